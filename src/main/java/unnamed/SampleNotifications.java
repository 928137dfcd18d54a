/*
 * Calls each public notification method of LicenseNotifications with fixed sample values so their
 * display can be checked. sampleAll finds the samples by reflection. It matches each
 * LicenseNotifications method that takes a NotificationSink to the method here with the same name,
 * and runs it against a forcing wrapper of the given sink.
 */
package unnamed;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.pmw.tinylog.Logger;

/**
 * Sample calls of the license notifications, for testing their display.
 * Each sample method bears the name of the notification method it calls.
 */
public class SampleNotifications {

    public static void boostNonCommercial(NotificationSink sink) {

            // Sample time strings are inserted into the message as given.
            LicenseNotifications.boostNonCommercial(sink,"12 days");

    }

    public static void boostedTrialEnding(NotificationSink sink) {

            LicenseNotifications.boostedTrialEnding(sink);

    }

    public static void boostPro(NotificationSink sink) {

            LicenseNotifications.boostPro(sink,"7 days");

    }

    public static void boostCore(NotificationSink sink) {

            LicenseNotifications.boostCore(sink,"4 days");

    }

    public static void trialEndingToday(NotificationSink sink) {

            LicenseNotifications.trialEndingToday(sink);

    }

    public static void trialEndingSoon(NotificationSink sink) {

            LicenseNotifications.trialEndingSoon(sink,"13 days");

    }

    public static void updatePeriodEnded(NotificationSink sink) {

            // The end date is set four days before now.
            LicenseNotifications.updatePeriodEnded(sink, DateTime.now().minusDays(4));

    }

    public static void licenseExpiry(NotificationSink sink) {

            // Each duration reaches a different licenseExpiry branch: 16 days reads 'in 2 weeks',
            // 5 days 'in 5 days', 1 day 'tomorrow', and 1 hour 'in less than 24 hours' with ERROR
            // severity. The first four calls use the update-period wording.
            LicenseNotifications.licenseExpiry(sink, false, Duration.standardDays(16));
            LicenseNotifications.licenseExpiry(sink, false, Duration.standardDays(5));
            LicenseNotifications.licenseExpiry(sink, false, Duration.standardDays(1));
            LicenseNotifications.licenseExpiry(sink, false, Duration.standardHours(1));

            LicenseNotifications.licenseExpiry(sink, true, Duration.standardDays(16));
            LicenseNotifications.licenseExpiry(sink, true, Duration.standardDays(5));
            LicenseNotifications.licenseExpiry(sink, true, Duration.standardDays(1));
            LicenseNotifications.licenseExpiry(sink, true, Duration.standardHours(1));

    }

    /**
     * This method can be used to display all possible notifications.
     */
    @Deprecated
    public static void sampleAll(NotificationSink sink) {

        // important: force all notifications,
        // otherwise one or more are ignored
        ForcedNotificationSink forcedSink = new ForcedNotificationSink(sink);

        // getMethods lists public methods only, so the private link helpers never match; inherited
        // Object methods take no NotificationSink and are skipped too.
        for (Method m : LicenseNotifications.class.getMethods()) {
            if (Arrays.stream(m.getParameterTypes()).anyMatch(c -> c.equals(NotificationSink.class))) {
                try {
                    // The sample is static, so the target is null. A name with no sample here
                    // throws NoSuchMethodException, which is logged below and skips only that one.
                    SampleNotifications.class.getMethod(m.getName(), NotificationSink.class).invoke(null, forcedSink);
                } catch (Exception ex) {
                    Logger.error(ex, "Could not invoke sample method for notification '" + m.getName() + "'.");
                }
            }
        }

    }

}
