package unnamed;

import com.google.common.base.Preconditions;

/**
 * Result of a feature check: whether access is allowed, whether a trial notice is due, and the
 * texts for both.
 */
public class LicenseStatus {

    /** Message to show when access is not available. */
    public final String unavailableMessage;

    /** Title to show when access is not available. */
    public final String title;

    /** Message to show when the feature is only available through the current trial. */
    public final String trialMessage;

    /** Title to show when the feature is only available through the current trial. */
    public final String trialTitle;

    /** If this is false, the feature access is denied and the user must be informed. */
    public final boolean isAvailable;

    /** If this is true, the feature access is allowed but the user must be told that it
     * is only part of the current trial. */
    public final boolean showTrialDialog;

    public LicenseStatus(boolean isAvailable, boolean showTrialDialog,
                         String title, String unavailableMessage,
                         String trialTitle, String trialMessage) {
        // Every text must be non-null, even when it is not going to be shown.
        Preconditions.checkNotNull(unavailableMessage);
        Preconditions.checkNotNull(title);
        Preconditions.checkNotNull(trialMessage);
        Preconditions.checkNotNull(trialTitle);

        this.unavailableMessage = unavailableMessage;
        this.title = title;
        this.trialMessage = trialMessage;
        this.trialTitle = trialTitle;
        this.isAvailable = isAvailable;
        this.showTrialDialog = showTrialDialog;
    }
}
