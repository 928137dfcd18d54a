/*
 * Builds the wizard page that asks the user to pick a license model after a license or trial can
 * no longer be used. Each option button runs an action that ends in selectModel. selectModel
 * records the choice, refreshes the wizard and calls goNext. The Non-Commercial option first shows
 * a confirmation dialog. When the wizard saves the page, the pick is written to
 * LicenseRecord.request. Restoring the page clears the pick.
 */
package unnamed;

import java.io.Serializable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

public class LicenseChoicePage implements WizardPageContent {
    private final LicenseWizardModel licenseModel;
    private final WizardCallback callback;
    /**
     * Null until a button is pressed. It is also reset to null on restore and when the
     * non-commercial dialog returns anything but 0.
     */
    private LicenseType2 selectedModel = null;

    public LicenseChoicePage(LicenseWizardModel licenseModel, Composite parent, WizardCallback callback) {
        this.licenseModel = licenseModel;
        this.callback = callback;
        createControl(parent);
    }

    /**
     * The choice is stored before refresh and goNext run, so both act on the new value. A null
     * choice still triggers both calls.
     */
    private void selectModel(LicenseType2 model) {
        this.selectedModel = model;
        callback.refresh();
        callback.goNext();
    }

    @Override
    public String getTitle() {
        // The title depends on isLicenseExpired: a registered license that no longer fits this
        // version gets one message, and every other case gets the expired-trial message.
        if (licenseModel.isLicenseExpired) {
            return "Your registered license cannot be used with this version of " +
                    "Studio 3T.";
        } else {
            return "Your trial license has expired.";
        }
    }

    public void restoreFrom(LicenseRecord model) {
        // Ignores the record and discards any earlier pick, so the user must choose again each
        // time the page is restored.
        this.selectedModel = null;
    }

    public void storeTo(LicenseRecord model) {
        // Writes null when nothing was chosen or the non-commercial dialog was declined.
        model.request = selectedModel;
    }

    private void createControl(Composite parent) {
        Composite content = new Composite(parent, SWT.NONE);
        // Rows fill three columns: the icon plus a two-column intro, then a full-width blank link,
        // then one row per option (a two-column button beside its one-column description).
        content.setLayout(GridLayoutBuilder.empty().setColumns(1).setEqualWidth(false).setSpacing(5, 15).setMargins(15, 15).setColumns(3).create());
        // The 650 width hint gives the wrapping links a width to break their lines at.
        content.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL).setHints(650, -1).setGrab(true, true).create());

        Label whiteLabel2 = new Label(content, SWT.NONE);
        whiteLabel2.setImage(ImageLoader2.getImage("/t3/utils/fi/32x32/cross.png"));
        whiteLabel2.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.LEFT, SWT.TOP).setGrab(false, false).create());

        Link link1 = new Link(content, SWT.WRAP);
        link1.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setSpan(2, 1).setIndent(20, 0).setGrab(true, false).create());
        link1.setText("Thank you for evaluating Studio 3T. Please select your preferred license model.");

        // This empty full-width link only adds a spacer row between the intro and the options.
        new Link(content, SWT.WRAP).setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setSpan(3, 1).setIndent(0, 0).setGrab(true, false).create());
        SwtUtils.configureLink(link1);

        addOption(content,
                "Enter License Key",
                "I already have a license.",
                () -> selectModel(LicenseType2.Registered));

        // The trial option appears only when a trial is available. isFirstRun changes only its
        // wording (Renew versus Start), and both buttons record Trial.
        if (licenseModel.isTrialAvailable) {
            if (licenseModel.isFirstRun) {
                addOption(content,
                        "Renew Trial",
                        "I want to renew my trial and enjoy all features of Studio 3T Enterprise for another 14 days for free.",
                        () -> selectModel(LicenseType2.Trial));
            } else {
                addOption(content,
                        "Start Trial",
                        "I want to try all features of Studio 3T Enterprise for 14 days for free (this also allows commercial usage).",
                        () -> selectModel(LicenseType2.Trial));
            }
        }

        // The body contains an HTML anchor, so the description's Link widget shows the products
        // address as a clickable link.
        addOption(content,
                "Non-Commercial",
                "I am currently working on a non-commercial project and would like a free license for the project's duration.\n" +
                        "You can use the free non-commercial license only for personal projects that do not involve any paid-for work. " +
                        "If you\u2019re using our product and getting paid for the work you\u2019re completing with it, then we feel it is only right that our engineers who work hard to build Studio 3T should get paid too. " +
                        "So if you\u2019re working in any kind of commercial setting, part-time or full-time, you do need a commercial license. " +
                        "Our Core Freelancer single license is very affordable and available here: <a href=\"" + Brand.PRODUCTS + "\">" + Brand.PRODUCTS + "</a>.",
                () -> {
                    NonCommercialLicenseDialog dialog = new NonCommercialLicenseDialog(parent.getShell());
                    // A return code of 0 counts as acceptance and records NonCommercial. Any other
                    // code records null, but selectModel still refreshes the wizard and calls
                    // goNext.
                    int code = dialog.open();
                    if (0 == code)
                        selectModel(LicenseType2.NonCommercial);
                    else
                        selectModel(null);

                });
    }

    // Adds a button with its description that runs the given action when pressed
    private void addOption(Composite parent, String title, String body, Runnable action) {
        // The span of 2 plus the description's span of 1 makes each option fill exactly one
        // three-column row.
        Button whiteButton = new Button(parent, SWT.NONE);
        whiteButton.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.TOP).setSpan(2, 1).setGrab(false, false).create());
        whiteButton.setText(title);
        // Pressing the button runs the action on the UI thread. Every action passed in by
        // createControl ends in selectModel.
        whiteButton.addSelectionListener(new RunnableSelectionListener(this, action));

        Link link = new Link(parent, SWT.WRAP);
        // The 400 width hint lets the wrapping description break lines rather than widen the page.
        link.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setHints(400, -1).setSpan(1, 1).setIndent(20, 0).setGrab(true, false).create());
        link.setText(body);
        SwtUtils.configureLink(link);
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
