/*
 * Modal dialog where the user enters a license key into a multi-line text box, by typing or with
 * the Paste button. createDialogArea builds the two-column layout, and okPressed copies the text
 * into licenseKey before the dialog closes, so getLicenseKey gives the entered text after OK and
 * null after cancelling.
 */
package unnamed;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class LicenseImportDialog extends BaseDialog {

    /**
     * Create the dialog.
     * @param parentShell
     */
    public LicenseImportDialog(Shell parentShell) {
        super(parentShell);
        // open() blocks until the dialog is closed, so a caller can read getLicenseKey right after
        // it returns.
        this.setBlockOnOpen(true);
        // APPLICATION_MODAL blocks input to the application's other windows while this dialog is
        // open, and RESIZE lets the text box grow.
        this.setShellStyle(SWT.APPLICATION_MODAL | SWT.CLOSE | SWT.TITLE | SWT.RESIZE);
    }

    /**
     * Create contents of the dialog.
     * @param parent
     */
    @Override
    protected Control createDialogArea(Composite parent) {

        // use same icons as the parent...
        Image[] images = this.getParentShell().getImages();
        if (null != images) {
            this.getShell().setImages(images);
        }

        this.getShell().setText("License Management - Import new license");

        Composite container = (Composite) super.createDialogArea(parent);
        
        // Two columns: the prompt label and the Paste button share the first row, and the text box
        // spans both columns below them.
        container.setLayout(GridLayoutBuilder.empty()
                .setColumns(2)
                .setEqualWidth(false)
                .create());

        container.setLayoutData(GridDataBuilder.defaults()
                .setAlignment(SWT.FILL, SWT.FILL)
                .setGrab(true, true)
                .setMinimumSize(450, 250)
                .create());

        Label label = new Label(container, SWT.NONE);
        label.setText("Paste your license key into the box below:");

        Button pasteBtn = new Button(container, SWT.NONE);
        pasteBtn.setLayoutData(GridDataBuilder.defaults()
                .setAlignment(SWT.RIGHT, SWT.CENTER)
                .setSpan(1, 1)
                .setGrab(false, false)
                .create());
        pasteBtn.setText("&Paste");
        pasteBtn.addSelectionListener(new PasteFromClipboardListener(this, parent));

        text = new Text(container, SWT.BORDER | SWT.MULTI);
        // A Courier font at the height of the text box's current default font, so the key shows in
        // fixed width at the usual size.
        text.setFont(new Font(parent.getDisplay(), 
                new FontData("Courier",
                                text.getFont().getFontData()[0].getHeight(),
                                SWT.NONE)));
        text.setLayoutData(GridDataBuilder.defaults()
                .setAlignment(SWT.FILL, SWT.FILL)
                .setSpan(2, 1)
                .setGrab(true, true)
                .create());

        return container;
    }

    /**
     * Create contents of the button bar.
     * @param parent
     */
    @Override
    protected void createButtonsForButtonBar(Composite parent) {

        Button isDefaultBtn = createButton(parent, 
                                OK, 
                                IDialogConstants.OK_LABEL, 
                                true);

        createButton(parent, 
                CANCEL, 
                IDialogConstants.CANCEL_LABEL, 
                false);
        
        // OK is the default button and takes the initial focus.
        isDefaultBtn.setFocus();
    }

    @Override
    protected void okPressed() {

        // Copied out before super.okPressed, so the key stays available after the dialog's widgets
        // are gone.
        licenseKey = text.getText();

        super.okPressed();
    }

    /**
     * @return the user-provided license
     */
    public String getLicenseKey() {
        // Null unless OK was pressed.
        return licenseKey;
    }

    /** Local member references. */
    Text text;

    /** The resulting license data from the dialog. */
    private String licenseKey;
}
