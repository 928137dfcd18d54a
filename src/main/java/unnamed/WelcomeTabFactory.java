package unnamed;

import org.eclipse.swt.widgets.Composite;
import org.pmw.tinylog.Logger;

public class WelcomeTabFactory {
    /**
     * Static, so after one failed browser creation every later call in this JVM returns the
     * fallback tab.
     */
    private static boolean welcomeFailed = false;

    public static WelcomeTab create(final Composite parent) {
        // If the user has chosen to disable ONLINE SERVICES, we just use the fallback welcome page.
        // If loading the Welcome Page previously failed, we also fall back to the simple version.
        if (welcomeFailed || !AppSettings.getInstance().isRichContentEnabled()) {
            return new FallbackWelcomeTab(parent);
        }
        
        // If the user has chosen to enable ONLINE SERVICES, we allow them to use the browser based version
        // of the Welcome Page.
        try {
            // The failure is caught as a Throwable because the constructor rethrows SWTError,
            // which is an Error, not an Exception.
            return new BrowserWelcomeTab(parent);
        } catch (Throwable e) {
            // If loading the welcome page has failed, we want to continue working normally from now on, so we use the
            // flag above to suppress future welcome page calls.
            welcomeFailed = true;
            Logger.error(e, "Unable to create welcome tab.");
            return new FallbackWelcomeTab(parent);
        }
    }
}
