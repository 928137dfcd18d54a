/*
 * Writes a license result as indented label-value lines, one accept call per line, to a consumer
 * supplied at construction. It has one visit overload for each of four license kinds, each listing
 * different getters, and every overload returns null, so callers use it only for what it sends to
 * the consumer.
 */
package unnamed;

import java.util.function.Consumer;

final class LicenseInfoPrinter implements ResultVisitor {

	/**
	 * Raw Consumer: every call passes a String built by concatenation, so a null getter value
	 * appears as the text null.
	 */
	final Consumer consumer;

	LicenseInfoPrinter(Consumer consumer) {
		this.consumer = consumer;
	}

	@Override
	public Object visit(License license) {
		// Labels are padded to one width so values line up, e.g. the Quantity label followed by
		// getSeats.
		consumer.accept("       > License Holder:  " + license.getDisplayName());
		consumer.accept("       > License Key:     " + license.getKey());
		consumer.accept("       > Notes Fields:    " + license.getBillingRef());
		consumer.accept("       > Unique ID:       " + license.getCreatedAt());
		consumer.accept("       > Quantity:        " + license.getSeats());
		consumer.accept("       > Supported Until: " + license.getValidatedDate());
		consumer.accept("       > Valid From:      " + license.getStartDate());
		consumer.accept("       > Valid Until:     " + license.getEndDate());
		return null;
	}

	@Override
	public Object visit(TrialLicense evaluation) {
		consumer.accept("       > Expiration Date: " + evaluation.getExpiryDate());
		consumer.accept("       > Days Remaining:  " + evaluation.getDaysLeft());
		consumer.accept("       > Issue Date:      " + evaluation.getLastValidated());
		consumer.accept("       > Trial Duration:  " + evaluation.getMaxDays());
		consumer.accept("       > Is Expired:      " + evaluation.isExpired());
		consumer.accept("       > Is Renewed:      " + evaluation.isNotified());
		return null;
	}

	@Override
	public Object visit(NonCommercialLicense nonCommercial) {
		consumer.accept("       > Issue Date:      " + nonCommercial.getActivatedOn());
		consumer.accept("       > Days Used:       " + nonCommercial.getDaysElapsed());
		return null;
	}

	@Override
	public Object visit(NoLicense noLicense) {
		// Lacking any getters here, this kind yields a single marker line and no values.
		consumer.accept("       [NO LICENSE]");
		return null;
	}
}
