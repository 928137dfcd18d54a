/*
 * Observable whose notifyObservers(arg) first sets the changed flag, so each call reaches the
 * registered observers.
 */
package unnamed;

import java.util.Observable;

class ChangeNotifier extends Observable {
	ChangeNotifier(ObservableSource source) {
		super();
		this.source = source;
	}

	@Override
	public void notifyObservers(Object arg) {
		setChanged();
		super.notifyObservers(arg);
	}

	final ObservableSource source;
}
