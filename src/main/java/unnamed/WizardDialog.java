/*
 * Extends the JFace wizard dialog in three places: the constructor sets the resize style, the
 * button bar gets the wizard's own labels, and Next and Finish only go ahead when the current
 * page's check passes.
 */
package unnamed;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog for a WizardBase: its buttons carry the wizard's labels, and a page of type
 * AbstractWizardPage is asked to performFinish before the dialog moves past it.
 */
public class WizardDialog extends org.eclipse.jface.wizard.WizardDialog {

	private final WizardBase wizard;

	public WizardDialog(Shell parentShell, WizardBase wizard, boolean resizable) {
		super(parentShell, wizard);
		this.wizard = wizard;
		if (resizable) {
			// When resizable, both resize and maximize are added; otherwise both bits are cleared
			// from the inherited style.
			setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MAX);
		} else {
			setShellStyle(getShellStyle() & ~(SWT.RESIZE | SWT.MAX));
		}
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		// This runs after super so that the buttons already exist; setLabel skips a button that
		// was not created and a label that is null.
		setLabel(IDialogConstants.FINISH_ID, wizard.getFinishLabel());
		setLabel(IDialogConstants.NEXT_ID, wizard.getNextLabel());
		setLabel(IDialogConstants.BACK_ID, wizard.getBackLabel());
		setLabel(IDialogConstants.CANCEL_ID, wizard.getCancelLabel());
		setLabel(IDialogConstants.HELP_ID, wizard.getHelpLabel());
	}

	private void setLabel(int id, String label) {
		Button button = getButton(id);
		if (button != null && label != null) {
			button.setText(label);
		}
	}

	private boolean finishCurrentPage() {
		IWizardPage page = getCurrentPage();
		// Pages of any other type always pass; a false from performFinish keeps the dialog on the
		// current page.
		return !(page instanceof AbstractWizardPage) || ((AbstractWizardPage) page).performFinish();
	}

	@Override
	protected void nextPressed() {
		if (finishCurrentPage()) {
			super.nextPressed();
		}
	}

	@Override
	protected void finishPressed() {
		if (finishCurrentPage()) {
			super.finishPressed();
		}
	}
}
