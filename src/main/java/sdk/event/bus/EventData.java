package sdk.event.bus;

/**
 * One delivery of a named event: the data it carries, and a flag a listener sets to keep the
 * listeners of lower priority from running.
 */
public class EventData {

    public final String name;
    public final Object data;
    boolean stopped = false;

    public EventData(String name, Object data) {
        this.name = name;
        this.data = data;
    }

    public void stopPropagation() {
        stopped = true;
    }

    public interface EventCallback {
        void onEvent(EventData eventData);
    }
}
