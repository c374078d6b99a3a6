/*
 * Holds stateless factories for the views the panels assemble: columns, rows, black texts,
 * weighted edit fields and buttons. getModuleCommonText together with setInterceptListener gives
 * the scrolling callback text.
 */
package cn.norrovia.module.modulecheck;

import android.content.Context;
import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The plain views of the module-check panels.
 */
public class MCULModuleLayoutCreater {

    /**
     * A panel: a light column that stands apart from the game behind it.
     */
    public static LinearLayout getModuleCommonLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xFFECEFF1);
        // setPadding takes raw pixels, so the gap shrinks on denser screens.
        layout.setPadding(16, 16, 16, 16);
        return layout;
    }

    /**
     * The callback text, dark on white.
     */
    public static TextView getModuleCommonText(Context context) {
        // This placeholder stays until the first callback replaces the text.
        TextView textView = getSameText(context, "这里显示广告或者支付的回调信息(单击显示当前信息，长按显示历史信息)");
        textView.setBackgroundColor(Color.WHITE);
        // Past six lines the text scrolls, through the movement method set in
        // setInterceptListener.
        textView.setMaxLines(6);
        return textView;
    }

    /**
     * Lets a long text scroll in itself instead of the panel's column taking its touches.
     */
    public static void setInterceptListener(TextView textView) {
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Asks the ancestors, including the overlay's ScrollView, not to take this touch;
                // returning false lets the TextView still handle it and scroll.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    /**
     * A row.
     */
    public static LinearLayout getSameLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        return layout;
    }

    public static TextView getSameText(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.BLACK);
        return textView;
    }

    public static EditText getSameEdit(Context context, String hint, float weight, boolean singleLine) {
        EditText editText = new EditText(context);
        editText.setHint(hint);
        editText.setTextColor(Color.BLACK);
        editText.setSingleLine(singleLine);
        // Width 0 plus a weight makes the field share the row's free width; this works only inside
        // a horizontal LinearLayout, such as getSameLayout's row.
        editText.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight));
        return editText;
    }

    public static Button getSameButton(Context context, String text) {
        Button button = new Button(context);
        button.setText(text);
        return button;
    }
}
