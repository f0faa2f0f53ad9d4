// Stand-in for the org.simple.eventbus event bus, not the real one: it has no subscribers, so
// post only logs the event's tag.
package org.simple.eventbus;

import android.util.Log;

public class EventBus {
    private static final EventBus DEFAULT = new EventBus();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void post(Object event, String tag) {
        Log.d("EventBus", "post " + tag + ": " + event);
    }
}
