/*
 * Decides which license notification to send from a primary edition, handled as a trial, and a
 * secondary edition. trigger picks a path by whether the secondary is absent, inactive or active
 * and whether the trial is running, then sends trial, boost or expiry messages to the sink.
 */
package unnamed;

import com.google.common.base.Preconditions;

import org.joda.time.DateTime;
import org.joda.time.Duration;

public class LicenseExpiryNotifier {
	private final LicenseEdition primaryLicense;
	private final LicenseEdition secondaryLicense;
	private final NotificationSink notifier;

	public LicenseExpiryNotifier(LicenseEdition primary, LicenseEdition secondary, NotificationSink notifier) {
		Preconditions.checkNotNull(primary);
		Preconditions.checkNotNull(secondary);
		Preconditions.checkNotNull(notifier);

		primaryLicense = primary;
		this.notifier = notifier;
		secondaryLicense = secondary;
	}

	/**
	 * With no or an inactive secondary only trial messages are possible; with an active one, a
	 * running trial gives boost messages, otherwise an expiry reminder if registered.
	 */
	public void trigger() {
		final LicenseEdition primary = primaryLicense;
		final LicenseEdition secondary = secondaryLicense;

		if(secondary.isNone()) {
			if(!primary.isTrialActive())
				return;

			// The cast relies on isTrialActive being true only for a TrialLicense.
			notifyTrialLicense((TrialLicense)primary);
		} else if(!secondary.getStatus().isActive()) {
			if(!primary.isTrialActive())
				return;

			notifyTrialLicense((TrialLicense)primary);
		} else {
			if(!primary.isTrialActive()) {
				notifyIfRegistered(secondary);
				return;
			}

			notifyActiveLicense((TrialLicense)primary, secondary);
		}
	}

	private void notifyIfRegistered(LicenseEdition secondary) {
		if(secondary.isRegistered()) {
			scheduleReminder((License) secondary);
		}
	}

	private void scheduleReminder(License license) {
		if(!license.getStatus().isActive())
			return;

		// the license stays valid until the end of its last day
		final DateTime endDate = new DateTime(license.getEndDate()).plusHours(23).plusMinutes(59);

		final DateTime currentDate = new DateTime();
		final Duration remaining = new Duration(currentDate.getMillis(), endDate.getMillis());

		// getStandardDays truncates toward zero, so reminders start once fewer than 29 whole days
		// remain.
		long daysLeft = remaining.getStandardDays();
		if(daysLeft > 28)
			return;

		if(remaining.getMillis() < 0) {
			// After expiry the message is sent until 30 whole days have passed: 29.9 days late
			// gives -29 and is reported, 30.5 gives -30 and is not.
			if(daysLeft > Math.negateExact(30)) {
				LicenseNotifications.updatePeriodEnded(notifier, endDate);
			}
		} else {
			LicenseNotifications.licenseExpiry(notifier, license.isTrial(), remaining);
		}
	}

	private void notifyActiveLicense(TrialLicense primary, LicenseEdition secondary) {
		final String daysText = primary.getDaysLeftText();

		// Enterprise secondaries get no boost or reminder at all.
		if(secondary.getEditions().contains(Edition.ENTERPRISE)) {
			return;
		}

		// The trial-ending message is sent in addition to one of the boost messages below.
		if(primary.getDaysLeft() <= 0) {
			LicenseNotifications.boostedTrialEnding(notifier);
		}
		if(!secondary.isCommercial()) {
			LicenseNotifications.boostNonCommercial(notifier, daysText);
		} else if(secondary.getEditions().contains(Edition.PRO)) {
			LicenseNotifications.boostPro(notifier, daysText);
		} else {
			LicenseNotifications.boostCore(notifier, daysText);
		}

		if(secondary.isRegistered()) {
			scheduleReminder((License)secondary);
		}
	}

	private void notifyTrialLicense(TrialLicense primary) {
		if(primary.getDaysLeft() <= 0) {
			LicenseNotifications.trialEndingToday(notifier);
		} else {
			LicenseNotifications.trialEndingSoon(notifier, primary.getDaysLeftText());
		}
	}
}
