/*
 * Confirmation dialog for synchronizing in one direction, built from the direction and three
 * counts passed in. Each non-zero count gets a pre-checked box: copy differing, copy unmatched,
 * and remove. When either copy box exists, a retain-_id box is added and seeded from the static
 * SyncViewContainer.overwriteExisting. okPressed copies each existing box into a boolean and
 * writes the retain choice back to the static. Cancel skips okPressed, so every copy and remove
 * flag stays false.
 */
package unnamed;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class SyncDialog extends BaseDialog	{

	private final FieldSide				direction;
	private final int					differingCount;
	private final int					unmatchedCount;
	private final int					removeCount;

	/**
	 * These stay false unless OK is pressed with the matching box present and checked.
	 */
	private boolean						copyDifferingSelected	= false;
	private boolean						copyUnmatchedSelected	= false;
	private boolean						removeSelected			= false;
	private Button						differingButton			= null;
	private Button						unmatchedButton			= null;
	private Button						removeButton			= null;
	private Button						retainIdButton			= null;
	private boolean						retainOriginalId;

	public SyncDialog(Shell shell, FieldSide direction, int numDiffering, int numUnmatched,
			int numRemove)	{
		super(shell);
		// Seeded here so the getter has a value even when no retain box is shown or the dialog is
		// cancelled.
		this.retainOriginalId = SyncViewContainer.overwriteExisting;
		this.direction = direction;
		this.differingCount = numDiffering;
		this.unmatchedCount = numUnmatched;
		this.removeCount = numRemove;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent)	{
		// create Synchronize and Cancel buttons
		createButton(parent, IDialogConstants.OK_ID, "&Synchronize", true);
		createButton(parent, IDialogConstants.CANCEL_ID, "Cancel", false);
	}

	@Override
	protected Control createDialogArea(Composite parent)	{
		Composite area = (Composite)super.createDialogArea(parent);
		area.setLayout(GridLayoutBuilder.empty().setColumns(1).setSpacing(5, 10).create());
		// A width hint of 450 pixels, with -1 leaving the height to the layout.
		area.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).setHints(450, -1).create());

		Label topLabel = new Label(area, SWT.NONE);
		topLabel.setLayoutData(GridDataBuilder.fillAll().setSpan(2, 1).create());
		topLabel.setText("Synchronize from "
				+ (this.direction == FieldSide.SOURCE ? "source to target:" : "target to source:"));

		boolean showRetainOriginalId = false;

		// A zero count creates no box and leaves its field null, which okPressed checks before
		// reading.
		if(this.differingCount > 0)	{
			this.differingButton = new Button(area, SWT.CHECK);
			this.differingButton.setSelection(true);
			this.differingButton.setText(
					"Copy " + this.differingCount
							+ TextUtils.pluralize(" differing document", this.differingCount));
			showRetainOriginalId = true;
		}

		if(this.unmatchedCount > 0)	{
			this.unmatchedButton = new Button(area, SWT.CHECK);
			this.unmatchedButton.setSelection(true);
			// The suffix names the side opposite the direction: SOURCE gives " with no target
			// match".
			this.unmatchedButton.setText("Copy " + this.unmatchedCount
					+ TextUtils.pluralize(" document", this.unmatchedCount)
					+ (this.direction == FieldSide.SOURCE ? " with no target match"
							: " with no source match"));
			showRetainOriginalId = true;
		}

		if(this.removeCount > 0)	{
			this.removeButton = new Button(area, SWT.CHECK);
			this.removeButton.setSelection(true);
			// Removal names the direction's own side, so SOURCE gives " with no source match", the
			// reverse of the unmatched-copy wording.
			this.removeButton.setText("Remove " + this.removeCount
					+ TextUtils.pluralize(" document", this.removeCount)
					+ (this.direction == FieldSide.SOURCE ? " with no source match"
							: " with no target match"));
		}

		// The retain box appears only if a copy box was created; a remove-only dialog has none and
		// keeps the seeded value.
		if(showRetainOriginalId)	{
			this.retainIdButton = new Button(area, SWT.CHECK);
			// The _id side is the opposite of the direction, so SOURCE shows "target".
			this.retainIdButton.setText("Retain original "
					+ (this.direction == FieldSide.SOURCE ? "target" : "source") + " document _id");
			this.retainIdButton.setLayoutData(GridDataBuilder.fillAll().setIndent(0, 15).create());
			this.retainIdButton.setSelection(SyncViewContainer.overwriteExisting);
		}

		area.getShell().setText("Synchronize Documents");
		area.pack();
		return area;
	}

	@Override
	protected void okPressed()	{
		// The widgets are read here, before super.okPressed closes the dialog and disposes them.
		if(this.differingButton != null)	{
			this.copyDifferingSelected = this.differingButton.getSelection();
		}
		if(this.unmatchedButton != null)	{
			this.copyUnmatchedSelected = this.unmatchedButton.getSelection();
		}
		if(this.removeButton != null)	{
			this.removeSelected = this.removeButton.getSelection();
		}
		if(this.retainIdButton != null)	{
			this.retainOriginalId = this.retainIdButton.getSelection();
			SyncViewContainer.overwriteExisting = this.retainOriginalId;
		}
		super.okPressed();
	}

	public boolean getCopyDifferingSelected()	{
		return this.copyDifferingSelected;
	}

	public boolean getCopyUnmatchedSelected()	{
		return this.copyUnmatchedSelected;
	}

	public boolean getRemoveSelected()	{
		return this.removeSelected;
	}

	public boolean getRetainOriginalId()	{
		return this.retainOriginalId;
	}

}
