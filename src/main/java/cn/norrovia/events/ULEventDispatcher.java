/*
 * Process-wide event bus: listeners are stored per type in priority buckets, and a dispatch calls
 * them in order until one stops the event.
 */
package cn.norrovia.events;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

/**
 * Events by type. Listeners run from the lowest priority number up, and in the order they were
 * added within one priority.
 */
public class ULEventDispatcher {
    private static final ULEventDispatcher instance = new ULEventDispatcher();

    /**
     * Maps type to priority to listeners; the TreeMap keeps priorities ascending.
     */
    public final HashMap<String, TreeMap<Integer, ArrayList<ULEvent.EventCallBack>>> eventsMap = new HashMap<>();

    public static ULEventDispatcher getInstance() {
        return instance;
    }

    public synchronized void addEventListener(String type, int priority, ULEvent.EventCallBack callBack) {
        TreeMap<Integer, ArrayList<ULEvent.EventCallBack>> listeners = eventsMap.get(type);
        if (listeners == null) {
            listeners = new TreeMap<>();
            eventsMap.put(type, listeners);
        }
        ArrayList<ULEvent.EventCallBack> callBacks = listeners.get(priority);
        if (callBacks == null) {
            callBacks = new ArrayList<>();
            listeners.put(priority, callBacks);
        }
        callBacks.add(callBack);
    }

    public void dispatchEventWith(String type, Object data) {
        ArrayList<ULEvent.EventCallBack> callBacks = new ArrayList<>();
        // Listeners are copied under the lock and called outside it, so a listener may add
        // listeners without blocking, and those join later dispatches only. Example: listeners
        // added at 5, 0, then 0 run as the two 0s in the order added, then 5.
        synchronized (this) {
            TreeMap<Integer, ArrayList<ULEvent.EventCallBack>> listeners = eventsMap.get(type);
            if (listeners == null) return;
            for (ArrayList<ULEvent.EventCallBack> list : listeners.values()) {
                callBacks.addAll(list);
            }
        }
        ULEvent event = new ULEvent(type, data);
        for (ULEvent.EventCallBack callBack : callBacks) {
            callBack.callEvent(event);
            if (event.stopped) return;
        }
    }
}
