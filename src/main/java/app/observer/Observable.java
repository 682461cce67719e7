/*
 * Subscription contract delivering Firebase Event-wrapped values to observers.
 */
package app.observer;

import com.google.firebase.events.Event;

public interface Observable<T> {
    void subscribe(Observer<T> observer);

    interface Observer<T> {
        void onEvent(Event<T> event);
    }
}
