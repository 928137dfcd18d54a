package unnamed;

import java.util.EnumSet;

/**
 * License view whose edition comes from its types.
 */
public interface LicenseEdition {
	LicenseEdition NONE = NoLicense.INSTANCE;

	default boolean isLicensed() {
		return false;
	}

	String getName();

	default boolean isTemporary() {
		return false;
	}

	Object accept(ResultVisitor visitor);

	EnumSet<Edition> getEditions();

	default boolean isEnterprise() {
		return this.getEdition() == Edition.ENTERPRISE;
	}

	default boolean isPro() {
		return this.getEdition() == Edition.PRO;
	}

	default boolean isCore() {
		return this.getEdition() == Edition.CORE;
	}

	/**
	 * Falls back to CORE when the types map to no edition, so isCore is then true.
	 */
	default Edition getEdition() {
		return (Edition) Editions.fromTypes(this.getEditions()).orElse(Edition.CORE);
	}

	default boolean isNone() {
		return false;
	}

	default boolean isRegistered() {
		return false;
	}

	/** Title and description of the license state; an inactive status means it can't be used. */
	TitledMessage getStatus();

	default boolean isTrial() {
		return false;
	}

	/** True only for a trial license that is still running. */
	default boolean isTrialActive() {
		return false;
	}

	/** True for a license that permits commercial use. */
	default boolean isCommercial() {
		return false;
	}

	/** True for a registered license that is in force. */
	default boolean isActivated() {
		return isRegistered() && getStatus().isActive();
	}

	/** True for a license that has no holder, seats or dates to show. */
	default boolean hasNoDetails() {
		return false;
	}

	/** False when nothing of this kind has been installed yet. */
	default boolean isInstalled() {
		return !isNone();
	}

	/** Registered users may turn off the update check; everyone else is always checked. */
	default boolean isUpdateCheckOptional() {
		return false;
	}

	/** The product the license is checked for. */
	default VersionInfo getProduct() {
		return AppLicenseManager.getManifestInfo();
	}

	/** Client certificates from files need an active license of a paid edition. */
	default boolean allowsCertificateFiles() {
		return !isNone() && getStatus().isActive() && getEdition() != Edition.CORE;
	}
}
