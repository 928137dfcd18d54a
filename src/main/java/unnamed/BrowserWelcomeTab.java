package unnamed;

import com.google.common.html.HtmlEscapers;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.apache.commons.io.IOUtils;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

/**
 * The welcome page shown in an embedded browser, listing the recent connections and the latest blog posts.
 */
public class BrowserWelcomeTab extends WelcomeTab {
    static {
        // Both feeds are refreshed once, when the class loads, before any tab reads them in
        // buildWelcomeHtml or sendBlogPosts.
        ResourceRegistry.refreshCache(ResourceRegistry.getStableFeed());
        ResourceRegistry.refreshCache(ResourceRegistry.getPrimaryProvider());
    }

    /**
     * The browser control used for displaying the welcome page.
     */
    private final Browser browser;
    
    @Override
    public boolean setFocus() {
       super.setFocus();
       
       // Welcome browser.
       if(!SwtUtils.isDisposed(browser)) {
           browser.setFocus();
       }
       
       return true;
    }

    /**
     * Constructs a new welcome page.
     * 
     * @param parent the parent control
     */
    public BrowserWelcomeTab(final Composite parent) {
        super(parent, SWT.NONE);
        this.setLayout(GridLayoutBuilder.defaultSpacing().create());
        
        try {
            // If the native browser can't be created, the half-built composite is disposed and the
            // SWTError rethrown, so WelcomeTabFactory can fall back to the plain tab.
            this.browser = new Browser(this, SWT.NONE);
        }
        catch (SWTError e) {
            Logger.error(e, "Failed to initialize the Browser");
            dispose();
            throw e;
        }
        this.browser.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());
        // JavaScript must stay on: the page calls executeOnLoad and receives the updateBlogPosts
        // and updateRecentConnection calls.
        this.browser.setJavascriptEnabled(true);
        this.browser.addMenuDetectListener(new SuppressMenuDetectListener(this));
        
        // Create the function that will be called from javascript
        new BlogRefreshFunction(this, browser, "executeOnLoad");

        // Prevent external links opening inside the browser
        browser.addLocationListener(new WelcomeLocationListener(this));
    }

    @Override
    public void setConnection(ConnectionView connection) {
        super.setConnection(connection);
        // The page calls back into sendRecentConnections, which reads the connection view, so
        // nothing is loaded until a view is set.
        if (connection == null) {
            return;
        }
        
        // Turn the resource into an HTML string
        if(!SwtUtils.isDisposed(browser)) {
            String html = buildWelcomeHtml();
            // buildWelcomeHtml returns an empty string, not null, when the template can't be read,
            // so the page is then replaced by a blank one.
            if(html != null) {
                browser.setText(html);
            }
        }
    }
    
    /**
     * Loads the welcome page template and fills in the tab headers and the tab contents.
     * 
     * @return the welcome page as HTML string
     */
    private String buildWelcomeHtml() {
        // Each stable-feed entry becomes one tab, numbered from 1. With two entries the bar gets
        // links T1 and T2 to #tab1 and #tab2, and only the first link and pane are marked active.
        try {
            List<String> resources = (List<String>) ResourceRegistry.loader.getContent(ResourceRegistry.getStableFeed()).orElse(new ArrayList<>());

            final String template = IOUtils.toString(BrowserWelcomeTab.class.getResourceAsStream("/t3/dataman/welcome/index.html"),
                StandardCharsets.UTF_8);
            // we prepare two separate blocks - one that holds the page content for each tab,
            // and a second one with links that create the tab bar at the top of ui
            StringBuilder tabs = new StringBuilder();
            StringBuilder tabBar = new StringBuilder();
            for (int i = 0; i < resources.size(); i++) {
                String id = "" + (i+1);
                tabBar.append("<li role=\"presentation\"");
                if (i == 0) {
                    tabBar.append("class=\"active\"");
                }
                tabBar.append("><a href=\"#tab");
                tabBar.append(id);
                tabBar.append("\" aria-controls=\"tab");
                tabBar.append(id);
                tabBar.append("\" role=\"tab\" data-toggle=\"tab\">T");
                tabBar.append(id);
                tabBar.append("</a></li>");

                tabs.append("<div role=\"tabpanel\" class=\"tab-pane");
                if (i == 0) {
                    tabs.append(" active");
                }
                tabs.append("\" id=\"tab");
                tabs.append(id);
                tabs.append("\">");
                tabs.append(resources.get(i));
                tabs.append("</div>");
            }

            return template
                .replace("{{WELCOME_TAB_HEADERS}}", tabBar.toString())
                .replace("{{WELCOME_TABS}}", tabs.toString());
        } catch (IOException e) {
            Logger.error(e, "Unable to initialize welcome page.");
        }
        // Reached only after an IOException while reading the template.
        return "";
    }
    
    /**
     * Reads the blog entries and forwards them to the welcome page, which displays them.
     */
    final void sendBlogPosts() {
        // Builds one script call, updateBlogPosts([...]), from the primary provider's posts and
        // hands it to the UI thread with asyncExec, so it does not run at once.
        try {
            // Get the blog posts.
            List<BlogPost> posts = (List<BlogPost>) ResourceRegistry.loader.getContent(ResourceRegistry.getPrimaryProvider()).orElse(new ArrayList<>());

            // transform it into JavaScript
            StringBuilder buildBlogClosure = new StringBuilder();
            buildBlogClosure.append("updateBlogPosts([");
            for(BlogPost post : posts) {
                // Values end up inside single-quoted JavaScript strings, so quotes are escaped
                // first; title and date are HTML-escaped after that.
                String escapedTitle = StringEscapers.SINGLE_QUOTE_ESCAPER.escape(post.title);
                escapedTitle = HtmlEscapers.htmlEscaper().escape(escapedTitle);
                String escapedDate = StringEscapers.SINGLE_QUOTE_ESCAPER.escape(post.dateString);
                escapedDate = HtmlEscapers.htmlEscaper().escape(escapedDate);
                // A null URL is formatted by %s as the text null, giving url:'null'.
                String escapedUrl = post.url == null ? null : StringEscapers.SINGLE_QUOTE_ESCAPER.escape(post.url);
                buildBlogClosure.append(String.format("{title:'%s', url:'%s', dateString:'%s'},", escapedTitle, escapedUrl, escapedDate));
            }
            
            // Remove the trailing comma.
            if(posts.size() > 0) {
                // Drops the comma after the last entry; with no posts the script is
                // updateBlogPosts([]);.
                buildBlogClosure.setLength(buildBlogClosure.length() - 1);
            }
            buildBlogClosure.append("]);");

            // Must execute on the UI thread
            Display.getDefault().asyncExec(() -> {
                try {
                    // the browser may have been disposed in the meantime
                    if(SwtUtils.isDisposed(browser)) {
                        return;
                    }
                    browser.evaluate(buildBlogClosure.toString());
                } catch (Throwable e) {
                    // Any failure here, including a script error, disables the rich page through
                    // showBrowserError.
                    showBrowserError(e);
                }
            });
        }
        catch(Exception e) {
            // Errors while reading the feed are only logged, and no script is scheduled.
            Logger.error(e, "Could not parse blog feed.");
        }
    }
    
    /**
     * Forwards the list of recent connections to the welcome page, which displays them.
     */
    final void sendRecentConnections() {
        // Get the list of recent connections.
        Collection<ConnectionInfo> recentConnections = getConnection().getConnections();
                
        // Format is: [{guid:'...', description:'...', color:'rgb(r,g,b)'}, ...]

        StringBuilder recentConnectionsJs = new StringBuilder();
        // Calls evaluate directly, so unlike sendBlogPosts this must run on the UI thread. The
        // connection view must already be set.
        recentConnectionsJs.append("updateRecentConnection([");
        for(ConnectionInfo connection : recentConnections) {
            String escapedDescription = StringEscapers.SINGLE_QUOTE_ESCAPER.escape(connection.toLogString());
            escapedDescription = HtmlEscapers.htmlEscaper().escape(escapedDescription);
            Color color = connection.getColorStore().getColor();
            // A connection without a colour is sent as black; a colour of 255, 128, 0 becomes
            // rgb(255,128,0).
            String c = (color == null) ? "rgb(0,0,0)" : "rgb(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + ")";
            recentConnectionsJs.append(String.format(
                "{guid:'%s', description:'%s', color:'%s'},",
                connection.getId().toString(), escapedDescription, c));
        }
        
        // Remove the trailing comma.
        if(recentConnections.size() > 0) {
            // With no connections the script is updateRecentConnection([]);.
            recentConnectionsJs.setLength(recentConnectionsJs.length() - 1);
        }
        recentConnectionsJs.append("]);");

        // Call a Javascript command
        try {
            browser.evaluate(recentConnectionsJs.toString());
        }
        catch(Throwable e) {
            showBrowserError(e);
        }
    }
    
    /**
     * Turns off the rich welcome page setting and tells the user how to turn it back on.
     */
    private void showBrowserError(Throwable e) {
        Logger.error(e, "interaction with the browser component has failed.");
        AppSettings.getInstance().disableRichWelcomePage();
        MessageDialog.openInformation(
            this.getShell(), 
            "The Rich-Content Welcome Page will be disabled",
            "The Rich-Content Welcome Page has failed to load and will be disabled.\n\n" +
            "You can re-enable it by updating your \"Online\" settings in the \"Properties\" window.");
    }

    final void handleTarget(final String target) {
        if (target.equals("new")) {
            getConnection().connect();
        } else if (target.equals("clear")) {
            getConnection().clearRecent();
            sendRecentConnections();
        } else {
            try {
                // Telemetry is logged before parsing, so it is counted even when the target is not
                // a valid UUID.
                TelemetryReporter.INSTANCE.logOpenedConnectionFromWelcomePage();

                final UUID id = UUID.fromString(target);
                getConnection().connectById(id);
            } catch (IllegalArgumentException e) {
                // A malformed id is only logged; no connection is attempted.
                Logger.error(e, "Failed to parse the connection target.");
            }
        }
    }

    @Override
    public void refresh() {
        // Only the recent connections are re-sent; blog posts stay as they are.
        sendRecentConnections();
    }
}
