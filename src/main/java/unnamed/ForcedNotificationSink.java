package unnamed;

/**
 * This sink wraps another sink, and forwards all notifications
 * emitted through this sink, except each notification is flagged
 * as 'forced'. This way it is possible to view notifications
 * that would otherwise be suppressed by the regular notification sink.
 */
final class ForcedNotificationSink implements NotificationSink {

    /**
     * Sets forced on every builder, so the dismissed-version check in NotificationBar is bypassed.
     */
    final NotificationSink delegate;

    ForcedNotificationSink(NotificationSink sink) {
        this.delegate = sink;
    }

    @Override
    public void publish(NotificationBuilder d) {
        this.delegate.publish(d.setForced());
    }

}
