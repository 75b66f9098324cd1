package sdk.event.bus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's one event bus. Listeners of an event run in order of priority, highest first (-1 is
 * the lowest in use); listeners of equal priority run in the order they were added.
 */
public class EventBus {

    private static final EventBus instance = new EventBus();

    private final Map<String, List<Listener>> listeners = new HashMap<>();

    private static class Listener {
        final int priority;
        final boolean once;
        final EventData.EventCallback callback;

        Listener(int priority, boolean once, EventData.EventCallback callback) {
            this.priority = priority;
            this.once = once;
            this.callback = callback;
        }
    }

    public static EventBus getInstance() {
        return instance;
    }

    public void addListener(String name, int priority, EventData.EventCallback callback) {
        add(name, new Listener(priority, false, callback));
    }

    /**
     * The listener is removed after its first delivery.
     */
    public void addListenerOnce(String name, int priority, EventData.EventCallback callback) {
        add(name, new Listener(priority, true, callback));
    }

    private synchronized void add(String name, Listener listener) {
        List<Listener> list = listeners.get(name);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(name, list);
        }
        int i = 0;
        while (i < list.size() && list.get(i).priority >= listener.priority) {
            i++;
        }
        list.add(i, listener);
    }

    /**
     * Delivers the event to its listeners and returns whether any listener received it.
     */
    public boolean post(String name, Object data) {
        List<Listener> snapshot;
        synchronized (this) {
            List<Listener> list = listeners.get(name);
            if (list == null || list.isEmpty()) {
                return false;
            }
            snapshot = new ArrayList<>(list);
        }
        EventData eventData = new EventData(name, data);
        boolean delivered = false;
        for (Listener listener : snapshot) {
            if (listener.once) {
                synchronized (this) {
                    if (!listeners.get(name).remove(listener)) {
                        continue;
                    }
                }
            }
            delivered = true;
            listener.callback.onEvent(eventData);
            if (eventData.stopped) {
                break;
            }
        }
        return delivered;
    }
}
