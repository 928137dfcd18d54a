/*
 * Exposes only observer registration and notification of an Observable created in the constructor,
 * so callers cannot reach its other methods.
 */
package unnamed;

import java.util.Observable;
import java.util.Observer;

/** Generic observable object. */
public final class ObservableSource {

    private Observable observable;

    public ObservableSource() {
        observable = new ChangeNotifier(this);
    }

    public void notifyObservers() {
        observable.notifyObservers();
    }

    public void addObserver(Observer observer) {
        observable.addObserver(observer);
    }
}
