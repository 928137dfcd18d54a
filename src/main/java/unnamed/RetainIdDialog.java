/*
 * Message dialog with one checkbox for keeping the original document _id, worded for the target
 * when the direction is TARGET and for the source otherwise. The box starts from the static
 * SyncViewContainer.overwriteExisting. Pressing OK or the first button stores the box state in
 * this dialog and back into that static, so the next dialog opens with the same choice.
 */
package unnamed;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class RetainIdDialog extends MessageDialog	{

	private Button	retainIdButton;

	/**
	 * Starts from the shared flag, so closing with any other button leaves the previous choice as
	 * the result.
	 */
	private boolean	retainOriginalId	= SyncViewContainer.overwriteExisting;

	private final FieldSide direction;

	public RetainIdDialog(Shell parentShell, String dialogTitle, Image dialogTitleImage,
			String dialogMessage, int dialogImageType, String[] dialogButtonLabels,
			int defaultIndex, FieldSide direction) {
		// dialogImageType is not forwarded; NONE is passed, so no icon is shown.
		super(parentShell, dialogTitle, dialogTitleImage, dialogMessage, NONE, dialogButtonLabels,
				defaultIndex);
		this.direction = direction;
	}

	@Override
	protected void okPressed()	{
		this.retainOriginalId = this.retainIdButton.getSelection();
		SyncViewContainer.overwriteExisting = retainOriginalId;
		super.okPressed();
	}

	@Override
	protected void buttonPressed(int buttonId)	{
		// Index 0 is the first entry of dialogButtonLabels. The checkbox is read before
		// super.buttonPressed, which may close the dialog and dispose the button.
		if (buttonId == 0) {
			this.retainOriginalId = this.retainIdButton.getSelection();
			SyncViewContainer.overwriteExisting = retainOriginalId;
		}
		super.buttonPressed(buttonId);
	}

	@Override
	protected Control createCustomArea(Composite parent) {
		Composite composite = new Composite(parent, SWT.NULL);
		composite.setLayoutData(GridDataBuilder.fillAll().setGrab(true,false).create());
		GridLayout gl = GridLayoutBuilder.defaultSpacing().setColumns(1).create();
		composite.setLayout(gl);
		this.retainIdButton = new Button(composite, SWT.CHECK);
		this.retainIdButton.setText("Retain original "
				+ (this.direction == FieldSide.TARGET ? "target" : "source") + " document _id");
		this.retainIdButton.setLayoutData(GridDataBuilder.fillAll().setIndent(0, 15).create());
		this.retainIdButton.setSelection(SyncViewContainer.overwriteExisting);
		return composite;
	}

	public boolean getRetainOriginalId()	{
		return this.retainOriginalId;
	}

}
