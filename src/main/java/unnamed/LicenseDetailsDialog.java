/*
 * Shows a dialog with only an OK button that lists who the current license is for, in a two-column
 * grid of labels and read-only text fields. The four fields are created here but stored in the
 * owning LicensePanel's fields. The panel's license is then visited with a LicenseDetailsUpdater,
 * which fills those fields through dialog.panel. The fields must exist before the visit, which is
 * why it comes last.
 */
package unnamed;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

class LicenseDetailsDialog extends BaseDialog {
    /**
     * Holds the license whose details are shown, and receives the text fields that
     * LicenseDetailsUpdater writes to.
     */
    final LicensePanel panel;

    LicenseDetailsDialog(LicensePanel panel, Shell parent) {
        super(parent);
        this.panel = panel;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // The only button is OK. Marking it as the default lets Enter close the dialog.
        createButton(parent, IDialogConstants.OK_ID, "&OK", true);
    }

    @Override
    protected Control createDialogArea(Composite shell) {
        // Works on the composite returned by the base implementation and replaces its layout with
        // a two-column grid.
        Composite parent = (Composite) super.createDialogArea(shell);

        parent.setLayout(GridLayoutBuilder.empty().setColumns(2).setMarginsAll(10, 10, 10, 10).create());
        parent.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).setHints(450, -1).create());

        Label licenseLabel = new Label(parent, SWT.NONE);
        licenseLabel.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.LEFT, SWT.TOP).setGrab(false, false).create());
        licenseLabel.setText("This software is licensed for:");

        // The spacer fills the second column beside the heading, so each label and field pair
        // below starts its own row.
        new FixedSizeComposite(this, parent, 0);

        new Label(parent, SWT.NONE).setText("Customer name:");
        // Each opening of the dialog creates new fields and replaces the panel's references from
        // any earlier opening.
        panel.customerNameText = new Text(parent, SWT.BORDER);
        panel.customerNameText.setEditable(false);
        panel.customerNameText.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setSpan(1, 1).setGrab(true, false).create());

        new Label(parent, SWT.NONE).setText("Company name:");
        panel.companyNameText = new Text(parent, SWT.BORDER);
        panel.companyNameText.setEditable(false);
        panel.companyNameText.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setSpan(1, 1).setGrab(true, false).create());

        new Label(parent, SWT.NONE).setText("Expiration date:");
        panel.expirationText = new Text(parent, SWT.BORDER);
        panel.expirationText.setEditable(false);
        panel.expirationText.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setSpan(1, 1).setGrab(true, false).create());

        new Label(parent, SWT.NONE).setText("Licensed Users:");
        panel.licensedUsersText = new Text(parent, SWT.BORDER);
        panel.licensedUsersText.setEditable(false);
        panel.licensedUsersText.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setSpan(1, 1).setGrab(true, false).create());

        // get() throws NoSuchElementException if the panel holds no license. The panel's details
        // button is visible only while a non-null license is set.
        panel.license.get().accept(new LicenseDetailsUpdater(this));
        getShell().setText("View license details");
        // Packs after the fields are filled, so the computed size takes their text into account.
        parent.pack();
        return parent;
    }
}
