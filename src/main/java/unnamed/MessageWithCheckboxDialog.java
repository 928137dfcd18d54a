/*
 * Extends the standard message dialog with a "don't show again" checkbox and a spacer in the
 * button bar, placed before the buttons. DontShowCheckboxListener keeps the checkbox state in
 * dontShowAgain, which starts false, so callers can read it through isDontShowAgain after the
 * dialog returns.
 */
package unnamed;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

class MessageWithCheckboxDialog extends MessageDialog {

	Button dontShowCheckbox;
	boolean dontShowAgain = false;

	MessageWithCheckboxDialog(Shell parentShell, String dialogTitle, Image dialogTitleImage,
			String dialogMessage, int dialogImageType, String[] dialogButtonLabels,
			int defaultIndex) {
		super(parentShell, dialogTitle, dialogTitleImage, dialogMessage,
				dialogImageType, dialogButtonLabels, defaultIndex);
	}

	@Override
	protected void createButtonsForButtonBar(Composite composite) {
		// span(2, 1) lets the button bar stretch across two parent columns so the checkbox and
		// spacer fit beside the buttons.
		composite.setLayoutData(GridDataBuilder.fillDefaults().align(4, 16777216).span(2, 1).grab(true, false)
				.create());

		this.dontShowCheckbox = new Button(composite, 32);
		this.dontShowCheckbox.setText("Don't show this message again");
		this.dontShowCheckbox.setLayoutData(GridDataBuilder.swtDefaults().create());
		this.dontShowCheckbox.addSelectionListener(new DontShowCheckboxListener(this));

		// This empty label grabs the spare width, pushing the buttons toward the right edge.
		new Label(composite, 0).setLayoutData(GridDataBuilder.fillDefaults().align(4, 16777216).grab(true, false)
				.create());

		// Make room for the checkbox and the spacer before the buttons
		GridLayout layout = (GridLayout)composite.getLayout();
		// The cast expects the bar to use a GridLayout. Unequal column widths keep the long
		// checkbox text from setting every button's width.
		layout.numColumns += 2;
		layout.makeColumnsEqualWidth = false;

		super.createButtonsForButtonBar(composite);
	}

	public boolean isDontShowAgain() {
		return this.dontShowAgain;
	}
}
