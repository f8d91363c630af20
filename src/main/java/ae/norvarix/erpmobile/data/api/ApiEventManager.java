/*
 * Keeps one lazily created shared instance with a list of registered listeners, and broadcasts a
 * deauthorize event to each listener in the order it subscribed.
 */
package ae.norvarix.erpmobile.data.api;

import java.util.ArrayList;
import java.util.List;

public class ApiEventManager {

    private static ApiEventManager instance;

    List<OnApiEventListener> listeners = new ArrayList<>();

    private ApiEventManager() {
    }

    public static ApiEventManager getInstance() {
        if (instance == null) {
            instance = new ApiEventManager();
        }
        return instance;
    }

    /**
     * The list allows duplicates, so a listener subscribed twice is notified twice, and one
     * unsubscribe call removes only one of those entries.
     */
    public void subscribe(OnApiEventListener onApiEventListener) {
        listeners.add(onApiEventListener);
    }

    public void unsubscribe(OnApiEventListener onApiEventListener) {
        listeners.remove(onApiEventListener);
    }

    public void notifyDeauthorize() {
        for (OnApiEventListener listener : listeners) {
            listener.onDeauthorize();
        }
    }




    public interface OnApiEventListener {
        void onDeauthorize();
    }
}
