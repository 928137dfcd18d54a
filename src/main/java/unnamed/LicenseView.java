/*
 * Modal dialog that shows the currently effective license and lets the user import a new key.
 * show() builds the dialog, hands it to a LicenseKeyHandler, and then blocks in open() until the
 * user closes it. If an import was accepted meanwhile, the license manager is told to reload its
 * licenses. createDialogArea lays out a three-column grid of read-only fields, fills them from
 * AppLicenseManager.getEffectiveLicense(), and wires the import button and the link to listeners
 * that receive this dialog. importLicense forwards a new key to the listener set through
 * setImportListener.
 */
package unnamed;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class LicenseView extends TitleAreaDialog {

    /**
     * Set by importLicense when a key is accepted, and read by show() after the dialog closes to
     * decide whether to refresh licenses.
     */
    private boolean licenseImported;
    Text customerNameText;
    Text companyNameText;
    Text expirationText;
    Text usersText;
    Text editionsText;
    Text statusText;
    private Image titleImage;
    /**
     * Window icons in four sizes, held at index 0 to 3 and created in createDialogArea.
     */
    private ArrayList iconImages;
    Button importButton;
    /**
     * Receives each imported license key, so it must be set before importLicense runs.
     */
    private ProgressListener4 importListener;

    public LicenseView(Shell parentShell) {
        super(parentShell);
        setHelpAvailable(false);
        setBlockOnOpen(true);
    }

    /**
     * open() blocks because the constructor enables blocking, so the licenseImported check runs
     * only after the dialog is closed.
     */
    public static void show(Shell parentShell) {
        LicenseView view = new LicenseView(parentShell);
        // The handler is given the view before its widgets exist; create() below builds them.
        new LicenseKeyHandler().setView(view);
        view.licenseImported = false;
        view.create();
        view.open();
        if (view.licenseImported) {
            AppLicenseManager.refreshLicenses();
        }
    }

    protected boolean isResizable() {
        return true;
    }

    public void create() {
        // Centering and the minimum size must come after super.create(), which builds and packs
        // the shell; using the packed size as the minimum keeps the user from shrinking the dialog
        // below its content.
        super.create();
        centerOnParent();
        getShell().setMinimumSize(getShell().getSize());
    }

    protected Control createContents(Composite parent) {
        Control control = super.createContents(parent);
        // Packs the shell to the preferred size of the content that was just built.
        getShell().pack(true);
        return control;
    }

    protected Control createDialogArea(Composite parent) {
        getShell().addDisposeListener(new WidgetDisposeListener(this));
        // The four icons are loaded in increasing size and handed to the shell in that order, so
        // the platform can pick the one that fits.
        iconImages = new ArrayList(4);
        iconImages.add(ImageLoader2.getImage("/t3/common/lic/gui/license_16x16.png"));
        iconImages.add(ImageLoader2.getImage("/t3/common/lic/gui/license_32x32.png"));
        iconImages.add(ImageLoader2.getImage("/t3/common/lic/gui/license_48x48.png"));
        iconImages.add(ImageLoader2.getImage("/t3/common/lic/gui/license_64x64.png"));
        getShell().setImages(new Image[]{(Image) iconImages.get(0), (Image)
                iconImages.get(1), (Image) iconImages.get(2), (Image) iconImages.get(3)});
        getShell().setText("License Management");
        setTitle("License Management");
        setMessage("Review and edit your installed Examplesoft license.");
        Composite dialogAreaContainer = (Composite) super.createDialogArea(parent);
        Composite dialogAreaContentRoot = new Composite(dialogAreaContainer, 0);
        // Three columns: a blank spacer, a caption and a read-only value, repeated for each row
        // below.
        dialogAreaContentRoot.setLayout(GridLayoutBuilder.empty().setColumns(3).setEqualWidth(false).setMargins(10, 10).create());
        dialogAreaContentRoot.setLayoutData(GridDataBuilder.defaults().setAlignment(4, 4).setGrab(true, true).create());
        Label label = new Label(dialogAreaContentRoot, 0);
        label.setLayoutData(GridDataBuilder.defaults().setAlignment(16384, 16777216).setSpan(3, 1).setGrab(false, false).create());
        label.setText("This software is licensed for:");
        // The empty label fills the first column, so each caption and its value land in columns
        // two and three.
        new Label(dialogAreaContentRoot, 0);
        new Label(dialogAreaContentRoot, 0).setText("Customer name:");
        customerNameText = new Text(dialogAreaContentRoot, 2048);
        customerNameText.setEditable(false);
        customerNameText.setLayoutData(GridDataBuilder.defaults().setAlignment(4, 16777216).setSpan(1, 1).setGrab(true, false).create());
        new Label(dialogAreaContentRoot, 0);
        new Label(dialogAreaContentRoot, 0).setText("Company name:");
        companyNameText = new Text(dialogAreaContentRoot, 2048);
        companyNameText.setEditable(false);
        companyNameText.setLayoutData(GridDataBuilder.defaults().setAlignment(4, 16777216).setSpan(1, 1).setGrab(true, false).create());
        new Label(dialogAreaContentRoot, 0);
        new Label(dialogAreaContentRoot, 0).setText("Expiration date:");
        expirationText = new Text(dialogAreaContentRoot, 2048);
        expirationText.setEditable(false);
        expirationText.setLayoutData(GridDataBuilder.defaults().setAlignment(4, 16777216).setSpan(1, 1).setGrab(true, false).create());
        new Label(dialogAreaContentRoot, 0);
        new Label(dialogAreaContentRoot, 0).setText("Licensed users:");
        usersText = new Text(dialogAreaContentRoot, 2048);
        usersText.setEditable(false);
        usersText.setLayoutData(GridDataBuilder.defaults().setAlignment(4, 16777216).setSpan(1, 1).setGrab(true, false).create());
        new Label(dialogAreaContentRoot, 0);
        new Label(dialogAreaContentRoot, 0).setText("Licensed editions:");
        editionsText = new Text(dialogAreaContentRoot, 2048);
        editionsText.setEditable(false);
        editionsText.setLayoutData(GridDataBuilder.defaults().setAlignment(4, 16777216).setSpan(1, 1).setGrab(true, false).create());
        new Label(dialogAreaContentRoot, 0);
        new Label(dialogAreaContentRoot, 0).setText("License status:");
        statusText = new Text(dialogAreaContentRoot, 2114);
        statusText.setEditable(false);
        statusText.setLayoutData(GridDataBuilder.defaults().setAlignment(4, 16777216).setSpan(1, 1).setGrab(true, false).create());
        new Label(dialogAreaContentRoot, 0);
        // Each status change repacks the shell, so a longer status message stays fully visible.
        statusText.addModifyListener(event -> getShell().pack(true));
        // After the spacer label, the button row spans the remaining two columns.
        Composite buttonRoot = new Composite(dialogAreaContentRoot, 0);
        buttonRoot.setLayout(GridLayoutBuilder.empty().setColumns(2).setEqualWidth(false).setSpacing(15, 15).setMargins(0, 10).create());
        buttonRoot.setLayoutData(GridDataBuilder.defaults().setAlignment(4, 16777216).setSpan(2, 1).setGrab(false, true).create());
        importButton = new Button(buttonRoot, 0);
        importButton.setLayoutData(GridDataBuilder.defaults().setAlignment(4, 16777216).setSpan(1, 1).setGrab(false, false).create());
        importButton.setText("&Import new license");
        importButton.addSelectionListener(new ButtonActionListener(this));
        Link importMessageLink = new Link(buttonRoot, 64);
        importMessageLink.setLayoutData(GridDataBuilder.defaults().setAlignment(4, 16777216).setHints(400, -1).setSpan(1, 1).setGrab(true, false).create());
        importMessageLink.setText( String.format("Use this option to import your new license key.%nLicense keys can be obtained at <a href=\"" + Brand.PRODUCTS + "\">" + Brand.PRODUCTS + "</a>"));
        importMessageLink.addSelectionListener(new UrlLaunchListener(this));
        // Must run after all text fields exist, because showLicense writes into each of them.
        showLicense(AppLicenseManager.getEffectiveLicense());
        // The title image is created from a file here and kept in its own field, apart from the
        // icon list.
        titleImage = ImageDescriptor.createFromFile(LicenseView.class, "/t3/common/lic/gui/license_75x66.png").createImage();
        setTitleImage(titleImage);
        return dialogAreaContainer;
    }

    protected void createButtonsForButtonBar(Composite parent) {
        // Only an OK button is added, so this dialog has no cancel button.
        Button okBtn = createButton(parent, OK, IDialogConstants.OK_LABEL, true);
        okBtn.setFocus();
    }

    @Override
    protected Point getInitialSize() {
        // Scaled from a 640 by 440 base so the dialog keeps its proportions on high-DPI displays.
        return new Point(SwtUtils.scaleWidth(640), SwtUtils.scaleHeight(440));
    }

    /**
     * The inner dialog blocks; only an OK result sets the imported flag and forwards the key, so
     * cancelling leaves the state unchanged.
     */
    final void importLicense() {
        LicenseImportDialog dialog = new LicenseImportDialog(getShell());
        dialog.setBlockOnOpen(true);
        dialog.create();
        if (OK == dialog.open()) {
            String licenseKey = dialog.getLicenseKey();
            licenseImported = true;
            importListener.setMessage(licenseKey);
        }
    }

    public void setImportListener(ProgressListener4 importListener) {
        this.importListener = importListener;
    }

    public void reportError(String error) {
        showError(error, null);
    }

    /**
     * The throwable goes to Dialogs.showError along with the message; reportError passes null for
     * it.
     */
    public void showError(String error, Throwable description) {
        Dialogs.showError(getShell(), "Error", error, description);
    }

    //empty method
    void setImportEnabled(boolean enabled) {
    }

    public void showLicense(LicenseEdition licenseEdition) {
        // The fields are cleared first, so values from a previously shown license do not remain
        // when the new one lacks them.
        customerNameText.setText("");
        companyNameText.setText("");
        usersText.setText("");
        expirationText.setText("");
        editionsText.setText("");
        if (licenseEdition.isNone()) {
            statusText.setText("No license details");
            setImportEnabled(false);
        }
        else {
            statusText.setText(licenseEdition.getStatus().getTitle());
            // Passes this view to a LicenseViewUpdater through the license's accept method to fill
            // in the details.
            licenseEdition.accept(new LicenseViewUpdater(this));
        }
    }

    protected void centerOnParent() {
        // Skipped when either shell is missing, as before create() has built the dialog's shell.
        if (getParentShell() != null && getShell() != null) {
            Rectangle parentBounds = getParentShell().getBounds();
            Rectangle shellBounds = getShell().getBounds();
            // Example: a parent at x=100 with width 1000 and a dialog 600 wide give x = (1000 -
            // 600) / 2 + 100 = 300; y follows the same rule.
            int x = (parentBounds.width - shellBounds.width) / 2 + parentBounds.x;
            int y = (parentBounds.height - shellBounds.height) / 2 + parentBounds.y;
            getShell().setLocation(new Point(x, y));
        }
    }
}
