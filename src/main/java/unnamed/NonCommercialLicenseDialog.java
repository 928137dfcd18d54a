/*
 * Shows the license terms as a column of wrapped labels, some in bold, followed by a confirmation
 * checkbox, with the OK button disabled when it is created. The checkbox gets a
 * ButtonEnableListener, and the overridden getButton lets code in the package reach the OK button.
 * Opening the dialog first loads and saves the application settings, and the shell gets a
 * ShellDisposeListener tied to this dialog.
 */
package unnamed;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Non-commercial license dialog; the OK button stays disabled until the user
 * confirms non-commercial use
 */
public class NonCommercialLicenseDialog extends BaseDialog {
    /**
     * Bold variant of the dialog font, created in createDialogArea. It stays null when the
     * container font has no font data.
     */
    Font font = null;
    /**
     * Confirmation checkbox, assigned in createDialogArea.
     */
    Button confirmButton;

    public NonCommercialLicenseDialog(Shell parentShell) {
        super(parentShell);
    }

    // Opened up to the package, so the confirmation checkbox listener can enable the OK button.
    @Override
    protected Button getButton(int id) {
        return super.getButton(id);
    }

    @Override
    public int open() {
        // Settings are loaded and saved again before the dialog is built.
        AppSettings.load();
        AppSettings.getInstance().save();
        // Returns the superclass result, the return code the dialog closed with.
        return super.open();
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText("Non-Commercial License");
        shell.addDisposeListener(new ShellDisposeListener(this));
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite container = (Composite) super.createDialogArea(parent);

        // Only the first FontData entry is used: its name and height are kept and the style
        // becomes bold.
        FontData[] fontData = container.getFont().getFontData();
        if (fontData.length > 0) {
            // SWT fonts hold OS resources, so this one must be disposed once the dialog is gone.
            font = new Font(Display.getDefault(), fontData[0].getName(), fontData[0].getHeight(), SWT.BOLD);
        }
        // The 550-pixel width hint bounds how wide the wrapped labels grow, and the container
        // fills and grabs space in both directions.
        container.setLayoutData(GridDataBuilder.defaults()
                .setAlignment(SWT.FILL, SWT.FILL)
                .setHints(550, SWT.DEFAULT)
                .setGrab(true, true)
                .create());
        // One column, with 10-pixel spacing and 20-pixel margins.
        container.setLayout(GridLayoutBuilder.empty()
                .setColumns(1)
                .setEqualWidth(false)
                .setSpacing(10, 10)
                .setMargins(20, 20)
                .create());

        addLabel(container, true, "Are you working on a genuinely non-commercial project?");

        addLabel(container, false, "The Non-Commercial edition of Acme Workbench software may " +
                "not be used for commercial, non-profit, or revenue-generating activities. " +
                "It can only be used for non-commercial tasks (e.g. hobby projects, " +
                "education, academic projects, not-paid-for open-source development, etc)."
        );
        addLabel(container, false, "If you use Acme Workbench for commercial work, you " +
                "need a commercial license. As a rule of thumb, if you receive money for " +
                "the work for which you use Acme Workbench, be it directly via a salary or a " +
                "consulting fee, or indirectly via (current or potential or future) " +
                "revenue from your software, you are a commercial user."
        );
        addLabel(container, true, "What sort of cases are not covered by the Non-Commercial licence?");
        addLabel(container, false,
                " - You’re using Acme Workbench to work on your company’s project from home on your personal machine. \n" +
                        " - You’re a student and you occasionally use Acme Workbench for paid freelance work. \n" +
                        " - You’re using Acme Workbench for a side-project and you’re being paid for it, in full or in part.\n" +
                        " - You’re using Acme Workbench to work on a project for a not-for-profit organisation. \n" +
                        " - You’re using Acme Workbench for training purposes at a commercial (or not-for-profit) organisation.\n\n");
        addLabel(container, false,
                "In all such cases and variants thereof, the Non-Commercial licence is NOT sufficient. " +
                        "You will need to purchase an appropriate commercial licence for all these cases.");

        addLabel(container, true, "Not sure?");
        addLabel(container, false, "If you’re unsure whether you qualify for a Non-Commercial licence please get in touch via " + Brand.SALES_EMAIL + " and explain your situation and we can advise you whether a Non-Commercial licence is applicable in your case.");
        // An empty label serves as a spacer row before the checkbox.
        new Label(container, SWT.NONE);

        // SWT.WRAP lets the long confirmation text wrap within the width hint.
        confirmButton = new Button(container, SWT.CHECK | SWT.WRAP);
        confirmButton.setLayoutData(GridDataBuilder.defaults()
                .setAlignment(SWT.FILL, SWT.CENTER)
                .setGrab(true, false)
                .create());
        if (font != null)
            confirmButton.setFont(font);
        confirmButton.setText("I confirm that I will never use my Acme Workbench Non-Commercial licence for any project that has a wholly or partially commercial objective.");
        confirmButton.addSelectionListener(new ButtonEnableListener(this));

        return container;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        super.createButtonsForButtonBar(parent);
        // Buttons exist only after the superclass creates them, so the OK button is disabled right
        // afterwards. JFace builds the dialog area first, so confirmButton already exists at this
        // point.
        getButton(IDialogConstants.OK_ID).setEnabled(false);
    }

    /**
     * Adds a wrapping label that grabs horizontal space. Bold is applied only when the bold font
     * was created.
     */
    private void addLabel(Composite parent, boolean isBold, String text) {
        Label label = new Label(parent, SWT.WRAP);
        label.setLayoutData(GridDataBuilder.defaults()
                .setAlignment(SWT.LEFT, SWT.CENTER)
                .setGrab(true, false)
                .create());
        label.setText(text);
        if (isBold && null != font)
            label.setFont(font);
    }
}
