/*
 * Receivers of notifications implement only publish. The default helpers build a
 * NotificationBuilder from a type and message, set WARNING or ERROR severity and optionally make
 * it dismissable, then publish it; info and infoDismissable keep the builder's INFO default.
 */
package unnamed;

public interface NotificationSink {

    public default void info(NotificationType source, String message) {
        publish(new NotificationBuilder(source, message));
    }

    public default void infoDismissable(NotificationType source, String message) {
        publish(new NotificationBuilder(source, message).setDismissable());
    }

    public default void warning(NotificationType source, String message) {
        publish(new NotificationBuilder(source, message).setSeverity(Severity2.WARNING));
    }

    public default void warningDismissable(NotificationType source, String message) {
        publish(new NotificationBuilder(source, message).setSeverity(Severity2.WARNING).setDismissable());
    }

    public default void error(NotificationType source, String message) {
        publish(new NotificationBuilder(source, message).setSeverity(Severity2.ERROR));
    }

    public void publish(NotificationBuilder d);

}
