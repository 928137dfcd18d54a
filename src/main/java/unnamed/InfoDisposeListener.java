package unnamed;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

// unregisters the view from its operation starter on disposal...
class InfoDisposeListener implements DisposeListener {

    /**
     * Holds the view so that it can be unregistered when it is disposed.
     */
    InfoDisposeListener(StatusComposite owner) {
        this.owner = owner;
    }

    /**
     * @see DisposeListener#widgetDisposed(DisposeEvent)
     * @param e
     */
    @Override
    public void widgetDisposed(DisposeEvent e) {

        // The operation starter may be null; in that case there is nothing to unregister.
        if (owner.operationStarter != null) {
            owner.operationStarter.unregister(owner);
        }

    }

    final StatusComposite owner;
}
