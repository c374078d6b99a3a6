package cn.norrovia.events;

/**
 * One dispatch of an event: its type, its data and whether a listener stopped it.
 */
public class ULEvent {
    public final String type;
    public final Object data;
    boolean stopped = false;

    public ULEvent(String type, Object data) {
        this.type = type;
        this.data = data;
    }

    /**
     * The listeners after the current one do not get this event.
     */
    public void stopImmediatePropagation() {
        stopped = true;
    }

    public interface EventCallBack {
        void callEvent(ULEvent event);
    }
}
