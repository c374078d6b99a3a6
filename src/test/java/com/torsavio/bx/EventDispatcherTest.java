/*
 * Checks the singleton dispatcher's order. Listeners added out of order on one type must run
 * lowest priority number first, with ties kept in the order they were added, and none may run
 * after a listener that stops propagation. The @After step empties the shared map so that these
 * registrations do not carry into other tests.
 */
package com.torsavio.bx;

import static org.junit.Assert.assertEquals;

import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EventDispatcherTest {
    private final List<String> heard = new ArrayList<>();

    private void listen(String type, int priority, final String name, final boolean stop) {
        ULEventDispatcher.getInstance().addEventListener(type, priority, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                heard.add(name + ":" + event.data);
                if (stop) event.stopImmediatePropagation();
            }
        });
    }

    @After
    public void clear() {
        ULEventDispatcher.getInstance().eventsMap.clear();
    }

    @Test
    public void listenersRunByPriorityThenOrderUntilOneStops() {
        listen("e", 5, "late", false);
        listen("e", -1, "first", false);
        listen("e", 0, "second", false);
        listen("e", 0, "third", true);
        listen("e", 1, "never", false);
        listen("other", 0, "other", false);
        ULEventDispatcher.getInstance().dispatchEventWith("e", 7);
        // Late (priority 5) and never (priority 1) would come after third, but third stops
        // propagation; other listens on a different type.
        assertEquals(Arrays.asList("first:7", "second:7", "third:7"), heard);
    }
}
