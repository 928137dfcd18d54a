/*
 * Builds a wizard page where the user pastes or types a registration code into a multi-line,
 * monospaced box. The controls are built in the constructor, so the box exists before the wizard
 * saves or restores the shared LicenseRecord. Any change to the box, whether typed, pasted or
 * restored, asks the wizard to refresh. The code moves between the box and the record's
 * registrationCode field.
 */
package unnamed;

import java.io.Serializable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ImportLicensePage implements WizardPageContent {
    private final LicenseWizardModel licenseModel;
    private final WizardCallback callback;
    /**
     * Package-visible so that PasteSelectionListener2 can write clipboard text straight into it.
     */
    Text text;

    public ImportLicensePage(LicenseWizardModel licenseModel, Composite parent, WizardCallback callback) {
        this.licenseModel = licenseModel;
        this.callback = callback;
        createControl(parent);
    }

    @Override
    public String getTitle() {
        return "Import an existing license.";
    }

    /**
     * Overwrites the box with the stored code. SWT fires a modify event on setText, so a restore
     * also triggers callback.refresh.
     */
    public void restoreFrom(LicenseRecord record) {
        if (text == null)
            return;

        // TextUtils.asString takes the stored code here, which may be null.
        text.setText(TextUtils.asString(record.registrationCode));
    }

    public void storeTo(LicenseRecord record) {
        // Stores the text exactly as entered, untrimmed. The value is null only if the box was
        // never created.
        record.registrationCode = text != null ? text.getText() : null;
    }

    private void createControl(Composite parent) {
        final Composite content = new Composite(parent, SWT.NONE);
        content.setLayout(GridLayoutBuilder.empty().setColumns(2).setEqualWidth(false).create());
        content.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).setMinimumSize(450, 250).create());

        Label label;

        // The button is created before the label, so it takes the first grid column and the label
        // sits beside it in the second.
        Button pasteButton = new Button(content, SWT.NONE);
        label = new Label(content, SWT.NONE);
        label.setText("Paste your license key into the box below:");
        label.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.LEFT, SWT.CENTER).setIndent(20, 0).create());

        // Created third, so it starts the next row. With a span of 2, it fills the full width
        // below.
        text = new Text(content, SWT.BORDER | SWT.MULTI);
        pasteButton.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.LEFT, SWT.CENTER).create());
        pasteButton.setText("&Paste");
        pasteButton.addSelectionListener(new PasteSelectionListener2(this, parent));
        // The height is taken from the box's current font, so only the face changes, to Courier,
        // and the key's characters line up.
        text.setFont(new Font(parent.getDisplay(), new FontData("Courier", text.getFont().getFontData()[0].getHeight(), SWT.NORMAL)));
        text.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL).setSpan(2, 1).setGrab(true, true).create());

        text.addModifyListener(e -> callback.refresh());
    }

    @Override
    public void saveModel(Serializable model) {
        // The model must be a LicenseRecord, or this cast throws ClassCastException.
        storeTo((LicenseRecord) model);
    }

    @Override
    public void restoreModel(Serializable model) {
        restoreFrom((LicenseRecord) model);
    }
}
