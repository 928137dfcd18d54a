package unnamed;

/**
 * Notification messages come from various sources.
 * This enumeration captures all possible sources.
 */
public enum NotificationType {
    REGISTERED_LICENSE_EXPIRING_SOON,
    TRIAL_ENDING_TODAY,
    LICENSE_BOOSTED_BY_TRIAL,
    BOOSTED_TRIAL_ENDING_TODAY,
    TRIAL_ENDING_SOON,
    UPDATE_AVAILABLE,
    UPDATE_PERIOD_ENDED,
}
