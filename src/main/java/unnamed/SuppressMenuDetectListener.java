package unnamed;

import org.eclipse.swt.events.MenuDetectEvent;
import org.eclipse.swt.events.MenuDetectListener;

/**
 * Attached to the welcome browser so right-clicks there show no native context menu.
 */
class SuppressMenuDetectListener implements MenuDetectListener {
    final BrowserWelcomeTab panel;

    SuppressMenuDetectListener(BrowserWelcomeTab panel) {
        this.panel = panel;
    }
    
    @Override
    public void menuDetected(MenuDetectEvent e) {
        // Don't show the context menu on the welcome page
        e.doit = false;
    }
}
