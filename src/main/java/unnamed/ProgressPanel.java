package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Text;

/**
 * View component that displays information about an initiated analysis task.
 * 
 *
 */
public class ProgressPanel extends Composite
{
	private final Text text;
	final ProgressBar progressBar;
	final Button cancelButton;
	final ResultsPanel owner;

	/**
	 * Constructs a ProgressPanel using the specified owner as a parent.
	 *
	 * @param owner
	 *            the parent panel
	 */
	ProgressPanel(ResultsPanel owner)
	{
		// The panel is created inside the owner's content area.
		super(owner.contentArea, SWT.NONE);

		this.owner = owner;

		// Focus on the panel or its text area is forwarded to the owner's listener.
		addFocusListener(owner.focusListener);
		GridLayout gridLayout = GridLayoutBuilder.empty().setColumns(2).create();

		this.setLayout(gridLayout);
		progressBar = new ProgressBar(this, SWT.NONE);

		progressBar.setLayoutData(GridDataBuilder.defaults()
			.setAlignment(SWT.FILL, SWT.CENTER)
			.setGrab(true, false)
			.setIndent(0, 5)
			.setSpan(2, 1)
			.create());

		text = new Text(this, SWT.READ_ONLY | SWT.BORDER | SWT.WRAP | SWT.V_SCROLL | SWT.MULTI);
		text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		text.addFocusListener(owner.focusListener);

		// An empty label fills the first column, so the button sits in the right-hand column.
		new Label(this, SWT.NONE);

		cancelButton = new Button(this, SWT.NONE);
		GridData gd = new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1);
		gd.widthHint = 75;
		cancelButton.setLayoutData(gd);
		cancelButton.setText("Cancel");
		cancelButton.addSelectionListener(new CancelButtonListener2(this));
	}

	/**
	 * Sets the current progress of the progress bar, assuming that this panel and the progress bar
	 * have not already been disposed.
	 *
	 * @param value
	 *            the value set to the progress bar
	 */
	void setProgress(int value)
	{
		// Progress updates may arrive after the panel closes, so disposed widgets are skipped.
		if (this.isDisposed() || SwtUtils.isDisposed(progressBar)) {
			return;
		}

		progressBar.setSelection(value);
	}

	/**
	 * Deletes the current contents of the text area associated with this panel and sets it to the specified
	 * value, assuming that the text area has not already been disposed.
	 *
	 * @param value
	 *            a String containing the new text contents
	 */
	void setStatusText(String value)
	{
		if (this.isDisposed() || SwtUtils.isDisposed(text)) {
			return;
		}

		text.setText(value);
	}

	/**
	 * Adds to the current contents of the text area associated with this panel, assuming that the text
	 * area has not already been disposed.
	 *
	 * @param value
	 *            a String containing the new text contents
	 */
	void appendText(String value)
	{
		if (this.isDisposed() || SwtUtils.isDisposed(text)) {
			return;
		}

		text.append(value);
	}
}
