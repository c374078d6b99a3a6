/*
 * Drives the main screen's pay and ad panels the way a user would. Each control is found by
 * walking the view tree for a class and matching its text or hint. The test then checks the
 * toasts, the callback text shown just above the control's row, and how many results rpc gives for
 * each path.
 */
package com.torsavio.bx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.norrovia.events.ULEventDispatcher;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class ModuleCheckTest extends AppTestBase {

    /**
     * Walks the tree depth-first, parents before their children, and appends every match to found,
     * which is also the list it returns.
     */
    private static <T extends View> List<T> views(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    private static <T extends TextView> T find(View root, Class<T> type, String text) {
        for (T view : views(root, type, new ArrayList<T>())) {
            // The hint is read through String.valueOf, so a view with no hint gives the string
            // "null" instead of throwing.
            if (text.equals(view.getText().toString()) || text.equals(String.valueOf(view.getHint()))) return view;
        }
        return null;
    }

    /** The callback text: the view just above the row that holds control. */
    private static TextView callbackOf(View control) {
        // The control's parent is its row, and the row's parent is the panel. If the row is the
        // panel's first child, getChildAt(-1) gives null.
        ViewGroup panel = (ViewGroup) control.getParent().getParent();
        return (TextView) panel.getChildAt(panel.indexOfChild((View) control.getParent()) - 1);
    }

    @Test
    public void payPanelPaysKnownIdsAndShowsTheResults() {
        View root = startMain().findViewById(android.R.id.content);
        EditText payId = find(root, EditText.class, "请输入计费点");
        Button pay = find(root, Button.class, "点击支付");
        // With an empty id, the pay button only shows a toast.
        pay.performClick();
        assertEquals("请先输入计费点id", ShadowToast.getTextOfLatestToast());
        // An id that the panel does not know is rejected before any pay call is made.
        payId.setText("55");
        pay.performClick();
        assertEquals("该计费点不存在", ShadowToast.getTextOfLatestToast());
        payId.setText("101");
        pay.performClick();
        // The stub SDK answers pays as unpaid by default and posts that answer to the main looper,
        // so each check waits until after idle().
        idle();
        payId.setText("102");
        pay.performClick();
        idle();
        TextView callback = callbackOf(pay);
        // A single press shows only the latest result.
        assertEquals("unpaid", callback.getText().toString());
        // A long press shows every result so far, each one ended by a newline.
        callback.performLongClick();
        assertEquals("unpaid\nunpaid\n", callback.getText().toString());
        assertEquals(2, rpc("/c/payResult").size());
    }

    @Test
    public void advPanelShowsTheChosenTypeAndItsFailuresThenCloses() {
        View root = startMain().findViewById(android.R.id.content);
        Spinner type = views(root, Spinner.class, new ArrayList<Spinner>()).get(0);
        EditText param = find(root, EditText.class, "请输入广告参数");
        Button show = find(root, Button.class, "展示广告");
        show.performClick();
        assertEquals("请先选择广告类型", ShadowToast.getTextOfLatestToast());
        type.setSelection(2);
        param.setText("1006");
        show.performClick();
        // Two shows give one pauseSound call between them, and the callback text reports that the
        // ad is not ready.
        idle();
        show.performClick();
        assertEquals(1, rpc("/c/pauseSound").size());
        assertEquals("广告未加载就绪", callbackOf(show).getText().toString());

        // Closing the panel removes its ScrollView and unregisters both callback event types from
        // the shared dispatcher.
        find(root, Button.class, "关闭").performClick();
        assertTrue(views(root, ScrollView.class, new ArrayList<ScrollView>()).isEmpty());
        assertFalse(ULEventDispatcher.getInstance().eventsMap.containsKey("eventShowHxsdkAdvCallBack"));
        assertFalse(ULEventDispatcher.getInstance().eventsMap.containsKey("eventOpenHxsdkPayCallBack"));
    }
}
