package unnamed;

import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.BrowserFunction;

/**
 * Registered under the given name so the page's JavaScript can call it; each call pushes recent
 * connections first, then blog posts.
 */
class BlogRefreshFunction extends BrowserFunction {
    final BrowserWelcomeTab panel;
    
    BlogRefreshFunction(BrowserWelcomeTab panel, Browser browser, String name) {
        super(browser, name);
        this.panel = panel;
    }
    
    @Override
    public Object function(Object[] arguments) {
        // Send the most recent connections as well as the latest blog posts to the Welcome Page.
        panel.sendRecentConnections();
        panel.sendBlogPosts();
        return null;
    }
}
