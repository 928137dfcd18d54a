package unnamed;

import org.eclipse.swt.browser.LocationAdapter;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.program.Program;
import org.pmw.tinylog.Logger;

class WelcomeLocationListener extends LocationAdapter {
    final BrowserWelcomeTab panel;
    
    WelcomeLocationListener(BrowserWelcomeTab panel) {
        this.panel = panel;
    }
    
    @Override
    public void changing(LocationEvent event) {
        if (!event.location.equals("about:blank")) {
            event.doit = false;
        }
        Logger.debug("Browser: location listener: {0}", event);

        // web links are opened in the system browser
        if (event.location.startsWith("http://") || event.location.startsWith("https://")) {
            try {
                // A launch failure is only logged, because the in-browser navigation has already
                // been cancelled above.
                Program.launch(event.location);
            } catch (Exception e) {
                Logger.error(e, "Failed to open a link from the welcome page.");
            }
        }

        if (event.location.startsWith("three://")) {
            if (event.location.startsWith("three://connect/")) {
                panel.handleTarget(event.location.substring("three://connect/".length()));
            }
        }
    }
}
