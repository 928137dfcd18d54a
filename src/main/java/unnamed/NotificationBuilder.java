/*
 * Wraps one Notification for chained setup. Each setter changes it in place and returns the
 * builder, and takeNotification hands it over and drops the reference, so setters must be called
 * before taking it. setAction and setSeverity reject null through Preconditions.
 */
package unnamed;

import com.google.common.base.Preconditions;

public class NotificationBuilder {

    private Notification notification;

    public NotificationBuilder(NotificationType source, String message) {
        this.notification = new Notification(source, message);
    }

    public Notification takeNotification() {
        Notification n = this.notification;
        this.notification = null;
        return n;
    }


    public NotificationBuilder setDismissable() {
        this.notification.dismissable = true;
        return this;
    }

    public NotificationBuilder setAction(Version action) {
        Preconditions.checkNotNull(action);
        this.notification.action = action;
        return this;
    }

    public NotificationBuilder setSeverity(Severity2 severity) {
        Preconditions.checkNotNull(severity);
        this.notification.severity = severity;
        return this;
    }

    public NotificationBuilder setForced() {
        this.notification.forced = true;
        return this;
    }

}
