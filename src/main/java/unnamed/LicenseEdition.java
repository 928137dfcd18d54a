package unnamed;

import java.util.EnumSet;

/**
 * License view whose edition comes from its types.
 */
public interface LicenseEdition {
	EmptyState EMPTY = EmptyState.INSTANCE;

	default boolean isLicensed() {
		return false;
	}

	String getName();

	default boolean isTemporary() {
		return false;
	}

	@SuppressWarnings("rawtypes")
	Object accept(LicenseListener listener);

	@SuppressWarnings("rawtypes")
	EnumSet getTypes();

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
		return (Edition) Editions.fromTypes(this.getTypes()).orElse(Edition.CORE);
	}

	default boolean isNone() {
		return false;
	}

	default boolean isRegistered() {
		return false;
	}

	LicenseStatus getStatus();
}
