/*
 * Maps each license kind to a fixed label string through the visitor interface: each visit
 * overload calls the matching label method. Any subclass of License without a more specific
 * overload gets "REGISTERED".
 */
package unnamed;

public final class LicenseLabels implements ResultVisitor {

	public String registeredLabel(final License license) {
		return "REGISTERED";
	}

	public String trialLabel(final TrialLicense license) {
		return "TRIAL";
	}

	public String nonCommercialLabel(final NonCommercialLicense license) {
		return "NON_COMMERCIAL";
	}

	public String noneLabel(final NoLicense license) {
		return "NONE";
	}

	@Override
	public Object visit(final NoLicense license) {
		return noneLabel(license);
	}

	@Override
	public Object visit(final NonCommercialLicense license) {
		return nonCommercialLabel(license);
	}

	@Override
	public Object visit(final TrialLicense trialLicense) {
		return trialLabel(trialLicense);
	}

	@Override
	public Object visit(final License license) {
		return registeredLabel(license);
	}
}
