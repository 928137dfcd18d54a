/*
 * Maps each named constant to a web or mail address. Every read through getUrl or toString passes
 * through onWebHost, so the system property 3t.webHost can move web addresses to another host
 * while keeping their path and query. The mail addresses have no http scheme, so they always come
 * back unchanged.
 */
package unnamed;

/**
 * Brand holds all product specific urls.
 */
public enum Brand {
    ANALYTICS_GIVE_US_FEEDBACK("https://vendor.example/feedback-support/?utm_source=feedback&utm_medium=app&utm_campaign=inapp"),
    ANALYTICS_HOWTO_AGGREGATION_QUERIES("https://vendor-io.example/blog/mongodb-aggregation-queries-easily-classic-app/?utm_source=MCHelpAggScreen&utm_medium=app&utm_campaign=inapp"),
    ANALYTICS_HOWTO_USE_INTELLISHELL("https://vendor-io.example/blog/getting-started-with-classic-app-intellishell/?utm_source=MCHelpIntelliShell&utm_medium=app&utm_campaign=inapp"),
    ANALYTICS_UUID_BEST_PRACTICES("http://blog.vendor-io.example/post/100751830478/best-practices-for-uuid-data-in-your-mongodb?utm_source=PropTabLUUID&utm_medium=app&utm_campaign=inapp"),

    T3("https://vendor.example"),
    PRODUCTS("https://vendor.example/buy"),
    PRODUCTS_RENEW("https://vendor.example/renew"),
    COMPARE_PRODUCTS("https://vendor.example/compare"),
    UPGRADE_LICENSE("https://vendor.example/upgrade"),
    DOWNLOAD_ENTERPRISE("https://vendor.example/enterprise"),
    DOWNLOAD_ALL_EDITIONS("https://vendor.example/download/"),
    GIVE_US_FEEDBACK("https://vendor.example/feedback-support/"),
    STUDIO_3T_OVERVIEW("https://vendor.example/"),

    SALES_EMAIL("sales@vendor.example"),
    SUPPORT_EMAIL("support@vendor.example"),

    TELEMETRY_LEARN_MORE("http://inapp.vendor-io.example/app/telemetry/learn-more/"),
    MAP_REDUCE("https://inapp.vendor-io.example/classic-app/map-reduce/manual/"),

    SHELL_METHOD_REFERENCE("http://inapp.vendor-io.example/classic-app/intellishell/shell-methods-reference/"),
    SQL_TUTORIAL("http://inapp.vendor-io.example/app/sql/how-to-query"),

    UNCACHED_BLOG_FEED("https://vendor.example/whats-new/category/blog/feed/"),
    CDN_BLOG_FEED("https://blog-feed.vendor-io.example/whats-new/category/blog/feed/"),

    UNCACHED_WHATS_NEW("https://vendor.example/whats-new/category/in-app-whats-new/feed/atom/"),
    CDN_WHATS_NEW("https://welcome-feed.vendor-io.example/whats-new/category/in-app-whats-new/feed/atom/"),

    OPERATOR_QUICK_REFERENCE("https://inapp.vendor-io.example/classic-app/aggregation/operator-quick-reference/"),
    AGGREGATION_TUTORIAL("https://inapp.vendor-io.example/classic-app/aggregation/tutorial/"),
    ;

    /**
     * The text as declared; callers only see it after onWebHost.
     */
    private String url;

    private Brand(String url) {
        this.url = url;
    }

    public String getUrl() {
        return onWebHost(url);
    }

    /**
     * A web address on the host named by the system property 3t.webHost (such as
     * "http://127.0.0.1:8080"), keeping its path and query, so that a test run calls this machine;
     * unchanged when the property is not set or the text is no web address.
     */
    public static String onWebHost(String url) {
        String host = System.getProperty("3t.webHost");
        if (host == null || host.isEmpty() || !url.matches("(?s)https?://.*")) {
            return url;
        }
        return host.replaceAll("/+$", "") + url.replaceFirst("^https?://[^/?#]*", "");
    }

    @Override
    public String toString() {
        // String concatenation and display of a constant therefore yield the possibly rewritten
        // address, not the constant name.
        return getUrl();
    }
}
