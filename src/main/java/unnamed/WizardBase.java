/*
 * Base wizard that keeps its settings in a shared preference store and gives every page the same
 * blank default image. Pages are meant to be added through addConfigPage; the inherited addPage
 * still adds any page but logs a warning when it is not an AbstractWizardPage. Button labels come
 * from the standard JFace dialog constants and can be overridden, and createDialog or openDialog
 * show the wizard in a dialog.
 */
package unnamed;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

public abstract class WizardBase extends Wizard {
    /**
     * Shared by all wizards; getWizardSettings returns its "wizards" child node.
     */
    static final PropertyStore preferences = PropertyStores.getDefault().getNode("T3Wizard");
    /**
     * Loaded once for the class and returned for every page's default image.
     */
    private static final Image blankImage = ImageDescriptor.createFromFile(WizardDialog.class, "/t3/utils/blank-16x16.png").createImage();

    @Override
    @Deprecated
    public final void addPage(IWizardPage page) {
        // Only logs the problem; the page is added either way.
        if (!(page instanceof AbstractWizardPage)) {
            Logger.warn(new IllegalArgumentException("page should of type " + AbstractWizardPage.class.getSimpleName()));
        }

        super.addPage(page);
    }

    @Override
    public Image getDefaultPageImage() {
        return blankImage;
    }

    public void addConfigPage(AbstractWizardPage page) {
        super.addPage(page);
    }

    public WizardDialog createDialog(Shell shell) {
        return new WizardDialog(shell, this, true);
    }

    public int openDialog(Shell shell) {
        // Returns the dialog's open result.
        return createDialog(shell).open();
    }

    protected String getFinishLabel() {
        return IDialogConstants.FINISH_LABEL;
    }

    protected String getNextLabel() {
        return IDialogConstants.NEXT_LABEL;
    }

    protected String getBackLabel() {
        return IDialogConstants.BACK_LABEL;
    }

    protected String getCancelLabel() {
        return IDialogConstants.CANCEL_LABEL;
    }

    protected String getHelpLabel() {
        return IDialogConstants.HELP_LABEL;
    }

    protected PropertyStore getWizardSettings() {
        return preferences.getNode("wizards");
    }
}
