/*
 * Holds one message for the bar: a non-null source type and text fixed at construction, plus
 * severity, action version, dismissable and forced values that NotificationBuilder sets in place.
 */
package unnamed;

import com.google.common.base.Preconditions;

public class Notification {

    // required
    private final NotificationType source;
    private final String message;

    // optional (with defaults)
    Severity2 severity = Severity2.INFO;
    /**
     * Defaults to the running product's info; the bar stores it on permanent dismissal and
     * suppresses later notices only while it stays equal.
     */
    Version action = AppLicenseManager.getProductInfo();
    boolean dismissable = false;
    public boolean forced = false;

    Notification(NotificationType source, String message) {
        Preconditions.checkNotNull(source);
        Preconditions.checkNotNull(message);
        this.source = source;
        this.message = message;
    }

    public Severity2 getSeverity() {
        return severity;
    }

    public Version getAction() {
        return action;
    }

    public NotificationType getSource() {
        return source;
    }

    public String getMessage() {
        return message;
    }

    public boolean isDismissable() {
        return dismissable;
    }

    public boolean isForced () {
        return forced;
    }

}
