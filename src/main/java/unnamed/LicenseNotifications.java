/*
 * Composes HTML messages about license, trial and update periods and publishes each one to the
 * given NotificationSink. Every public method takes the sink first. All but licenseExpiry choose
 * severity and dismissibility through the sink's default helpers, while licenseExpiry fills a
 * NotificationBuilder itself. Links point either at Brand constants or at a custom action URL that
 * LinkListener handles.
 */
package unnamed;

import org.joda.time.DateTime;
import org.joda.time.Duration;

/**
 * Builds the license, trial and update period notifications.
 */
public class LicenseNotifications {

    /**
     * Plain info and not dismissable, so the bar never filters it as dismissed; timeRemaining is
     * inserted as given, for example '12 days'.
     */
    public static void boostNonCommercial(NotificationSink sink, String timeRemaining) {
        String message = "You are running Studio 3T Core Non-Commercial. You also have " + timeRemaining +
            " left of free access to explore the premium features of Pro and Enterprise editions. " +
            productsLink("Upgrade now.");

        sink.info(NotificationType.LICENSE_BOOSTED_BY_TRIAL, message);
    }

    public static void boostedTrialEnding(NotificationSink sink) {
        String message =
            "Your 14-day free trial of all features of Studio 3T (Pro and Enterprise) will end today. " +
                "<a href=\"" + Brand.UPGRADE_LICENSE + "\">Upgrade your license now.</a>";

        sink.error(NotificationType.BOOSTED_TRIAL_ENDING_TODAY, message);
    }

    public static void boostPro(NotificationSink sink, String timeRemaining) {
        String message = "You are running Studio 3T Pro. You also have " + timeRemaining +
            " left of free access to explore the premium features of the Enterprise edition. " +
            productsLink("Upgrade now.");

        // Dismissable. A dismissal is stored per NotificationType and product version, so
        // dismissing this also hides boostCore, which shares LICENSE_BOOSTED_BY_TRIAL.
        sink.infoDismissable(NotificationType.LICENSE_BOOSTED_BY_TRIAL, message);
    }

    public static void boostCore(NotificationSink sink, String timeRemaining) {
        String message = "You are running Studio 3T Core. You also have " + timeRemaining +
            " left of free access to explore the premium features of Pro and Enterprise editions. " +
            productsLink("Upgrade now.");

        sink.infoDismissable(NotificationType.LICENSE_BOOSTED_BY_TRIAL, message);
    }

    /**
     * Error severity; the second link uses the custom action that LinkListener answers by opening
     * license activation.
     */
    public static void trialEndingToday(NotificationSink sink) {

        String message =
            "Your full access free trial will expire in less than 24 hours. " +
                productsLink("Request licence now.") +
                " " +
                nonCommercialLink("My current project is for non-commercial use.");

        sink.error(NotificationType.TRIAL_ENDING_TODAY, message);
    }

    public static void trialEndingSoon(NotificationSink sink, String timeRemaining) {

        String message =
            "Your full access free trial has " + timeRemaining + " remaining. " +
                productsLink("Request licence now.") +
                " " +
                nonCommercialLink("My current project is for non-commercial use.");

        sink.info(NotificationType.TRIAL_ENDING_SOON, message);
    }

    /**
     * LinkListener reads the host part of this URL to choose the action.
     */
    private static String nonCommercialLink(String text) {
        return "<a href=\"studio3t-action://confirmNonCommercial\">" + text + "</a>";
    }

    public static void updatePeriodEnded(NotificationSink sink, DateTime updatePeriodEnd) {
        // Passing null to renewLink shows the renewal URL itself as the link text.
        sink.error(NotificationType.UPDATE_PERIOD_ENDED,
            "Your update period has now ended. Please visit " + renewLink(null) +
                " to renew your license so you can benefit from all the new updates for the next twelve months.");

    }

    /**
     * Uses whole days, since getStandardDays truncates. Under one day gives ERROR severity, one
     * day gives 'tomorrow', two to thirteen give 'in N days', and fourteen or more give whole
     * weeks, so 16 and 20 days both read 'in 2 weeks'.
     */
    public static void licenseExpiry(NotificationSink sink, boolean license, Duration duration) {

        StringBuilder sb = new StringBuilder();
        long days = duration.getStandardDays();
        boolean forced = false;

        if (license) {
            sb.append("Your license will expire ");
        } else {
            sb.append("Your update period will end ");
        }

        if (days < 1) {
            sb.append("in less than 24 hours.");
            forced = true;
        } else if (days < 2) {
            sb.append("tomorrow.");
        } else if (days < 14) {
            sb.append("in ").append(days).append(" days.");
        } else {
            sb.append("in ").append(days / 7).append(" weeks.");
        }

        if (!license) {
            sb.append(" You will not be able to benefit from further software updates after your update period has ended.");
        }
        sb.append(" Please visit " + renewLink(null) + " to renew your license.");

        NotificationBuilder d = new NotificationBuilder(NotificationType.REGISTERED_LICENSE_EXPIRING_SOON, sb.toString());
        // This flag only picks the severity; the method does not call setForced.
        d.setSeverity(forced ? Severity2.ERROR : Severity2.INFO);

        // A license expiry is never dismissable, so the bar always shows it; an update-period
        // notice can be hidden per product version.
        if (!license) {
            d.setDismissable();
        }

        sink.publish(d);

    }

    /**
     * A null name shows the URL as the link text.
     */
    private static String productsLink(String name) {
        return "<a href=\"" + Brand.PRODUCTS + "\">" + (name != null ? name : Brand.PRODUCTS) + "</a>";
    }

    private static String renewLink(String name) {
        return "<a href=\"" + Brand.PRODUCTS_RENEW + "\">" + (name != null ? name : Brand.PRODUCTS_RENEW) + "</a>";
    }

}
