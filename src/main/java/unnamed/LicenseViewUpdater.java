/*
 * A visitor that fills a license view's text fields and enables or disables its import action
 * depending on the kind of license result it receives. A full license enables import and shows
 * customer, company, seats, expiry and editions. Trial, non-commercial and no-license results
 * disable import and clear or replace some of the fields. Each visit returns null as its Void
 * result.
 */
package unnamed;

import java.text.DateFormat;
import java.util.Locale;

class LicenseViewUpdater implements ResultVisitor {
    final LicenseView view;
    
    LicenseViewUpdater(LicenseView view) {
        this.view = view;
    }
    
    @Override
    public Void visit(License lic) {
        view.setImportEnabled(true);
        view.customerNameText.setText(lic.getCustomerNameOrEmpty());
        view.companyNameText.setText(lic.getCustomerCompanyOrEmpty());
        
        // Site licenses show a fixed label instead of the seat count.
        if(lic.isSiteLicense()) {
            view.usersText.setText("Volume License");
        } else  {
            view.usersText.setText("" + lic.getSeats());
        }
    
        // Uses the default locale's FULL date style, so the text depends on the machine's locale.
        final DateFormat df = DateFormat.getDateInstance(DateFormat.FULL, Locale.getDefault());
        
        // Trial and paid licenses differ only in the prefix; both format getEndDate.
        if(lic.isTrial())
            view.expirationText.setText("Valid until " + df.format(lic.getEndDate()));
        else
            view.expirationText.setText("Valid for all updates until " + df.format(lic.getEndDate()));
        
        StringBuilder sb = new StringBuilder();
        // Display names are joined with ", "; a license with no editions leaves the field empty.
        for(Edition e : lic.getEditions()) {
            if(sb.length() > 0)
                sb.append(", ");
            
            sb.append(e.getDisplayName());
        }
        view.editionsText.setText(sb.toString());
        
        return null;
    }

    @Override
    public Void visit(TrialLicense lic) {
        view.setImportEnabled(false);
        view.customerNameText.setText("");
        view.companyNameText.setText("");
        view.usersText.setText("");
        // Trial licenses always show the Enterprise edition name.
        view.editionsText.setText(Edition.ENTERPRISE.getDisplayName());
        
        // Without an expiry date, the expiration field is cleared.
        if(null != lic.getExpiryDate()) {
            final DateFormat df = DateFormat.getDateInstance(DateFormat.FULL, Locale.getDefault());
            view.expirationText.setText("Free evaluation until " + df.format(lic.getExpiryDate()));
        } else {
            view.expirationText.setText("");
        }
        
        return null;
    }
    

    @Override
    public Void visit(NonCommercialLicense err) {
        view.setImportEnabled(false);
        // Only status and editions are set here; customer, company, users and expiration keep
        // whatever an earlier visit wrote.
        view.statusText.setText(err.getStatus().getTitle());
        view.editionsText.setText(Edition.CORE.getDisplayName());
        return null;
    }

    @Override
    public Void visit(NoLicense noLicense) {
        // editionsText and statusText are not touched, so they keep their previous values.
        view.setImportEnabled(false);
        view.customerNameText.setText("");
        view.companyNameText.setText("");
        view.usersText.setText("");
        view.expirationText.setText("");
        
        return null;
    }

}
