/*
 * Fills the license panel's four detail fields according to the kind of license visited. Each
 * visit overload passes to a handler, and every handler returns null. A full license shows the
 * customer, company, seat count or "Volume License", and an end date worded by trial status. A
 * trial shows only its expiry date, when it has one. Non-commercial and no license both clear all
 * four fields.
 */
package unnamed;

import java.text.DateFormat;
import java.util.Locale;

class LicenseDetailsUpdater implements ResultVisitor {
    final LicenseDetailsDialog dialog;

    LicenseDetailsUpdater(LicenseDetailsDialog dialog) {
        this.dialog = dialog;
    }

    public Void showLicenseDetails(License license) {
        dialog.panel.customerNameText.setText(license.getCustomerNameOrEmpty());
        dialog.panel.companyNameText.setText(license.getCustomerCompanyOrEmpty());
        if (license.isSiteLicense()) {
            dialog.panel.licensedUsersText.setText("Volume License");
        } else {
            // Adding an empty string turns the seat count into its decimal text: for example, 5
            // seats shows "5".
            dialog.panel.licensedUsersText.setText("" + license.getSeats());
        }
        // FULL style in the default locale writes the date out in the longest form, including the
        // weekday and the month name.
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.FULL, Locale.getDefault());
        // A trial is shown as ending at its end date. Any other license is shown as covering all
        // updates up to that date.
        if (license.isTrial()) {
            dialog.panel.expirationText.setText("Valid until " + dateFormat.format(license.getEndDate()));
        } else {
            dialog.panel.expirationText.setText("Valid for all updates until " + dateFormat.format(license.getEndDate()));
        }
        return null;
    }

    public Void showEvaluation(TrialLicense evaluation) {
        dialog.panel.customerNameText.setText("");
        dialog.panel.companyNameText.setText("");
        dialog.panel.licensedUsersText.setText("");

        // A missing expiry date leaves the field blank, so null is never passed to format.
        if (null != evaluation.getExpiryDate()) {
            DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.FULL, Locale.getDefault());
            dialog.panel.expirationText.setText("Free evaluation until " + dateFormat.format(evaluation.getExpiryDate()));
        } else {
            dialog.panel.expirationText.setText("");
        }

        return null;
    }


    /**
     * A non-commercial license has no details to show, so it is handled exactly like having no
     * license.
     */
    public Void showCleared(NonCommercialLicense nonCommercial) {
        return clearDetails(NoLicense.INSTANCE);
    }

    public Void clearDetails(NoLicense noLicense) {
        dialog.panel.customerNameText.setText("");
        dialog.panel.companyNameText.setText("");
        dialog.panel.licensedUsersText.setText("");
        dialog.panel.expirationText.setText("");

        return null;
    }

    /**
     * Each visit overload sends one license kind to its handler. The overload that runs matches
     * the visited object's type.
     */
    @Override
    public Object visit(NoLicense visitee) {
        return clearDetails(visitee);
    }

    @Override
    public Object visit(NonCommercialLicense visitee) {
        return showCleared(visitee);
    }

    @Override
    public Object visit(TrialLicense license) {
        return showEvaluation(license);
    }

    @Override
    public Object visit(License visitee) {
        return showLicenseDetails(visitee);
    }
}
