/*
 * Modal dialog for editing a text value in a multi-line box. Content set before the widgets exist
 * is kept in input and copied into the box when the dialog area is built. On OK the box text is
 * escaped and passed through the shell JSON parser's unquote, and only a successful parse replaces
 * input, so after Cancel getContent still returns the original text.
 */
package unnamed;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class MultilineEditorDialog extends ValueEditorDialog {
	/**
	 * All dialogs of this class share one parser instance.
	 */
	private static ShellJsonParser parser = new ShellJsonParser();
	protected Text text;
	protected String input = "";

	public MultilineEditorDialog(final Shell parentShell, final ValueCodec2 context) {
		super(parentShell, context);
	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	@Override
	protected void configureShell(final Shell shell) {
		super.configureShell(shell);
		shell.setText("Multiline Editor: " + "Text");
	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		final Composite composite = (Composite) super.createDialogArea(parent);
		composite.setLayout(GridLayoutBuilder.empty().setColumns(1).setEqualWidth(false).setSpacing(10, 10).setMargins(10, 10).create());

		text = new Text(composite, SWT.MULTI | SWT.WRAP | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);

		// The preferred size is 450 pixels wide and ten DPI-scaled line heights tall.
		text.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true)
				.setHints(450, SwtUtils.scaleForDpi(text.getLineHeight()) * 10).create());

		text.setText(input);

		text.addKeyListener(new SubmitKeyListener(this));

		return composite;
	}

	@Override
	protected void createButtonsForButtonBar(final Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	@Override
	public void setContent(final Object input) {
		// null input defaults to empty.
		if (null == input) {
			return;
		}

		this.input = input.toString();

		// the control may not have been created yet, so
		// set the text only if it exists.
		if (null != text) {
			text.setText(this.input);
		}
	}

	@Override
	public String getContent() {
		return input;
	}

	@Override
	protected void okPressed() {
		try {
			input = parser.unquote(StringEscapers.PLAIN_ESCAPER.escape(text.getText()));
		} catch (final JsonParseException e) {
			Dialogs.openInformation(getShell(), "Input Parse Error", "Invalid input: " +
					e.getMessage() + " at line " + e.getLine() + ", col " + e.getColumn());
			text.setSelection(e.getPosition());
			text.setFocus();
			return;
		}

		super.okPressed();
	}

	@Override
	protected void initializeBounds() {
		super.initializeBounds();
		// Setting the minimum to the first computed size keeps the resizable shell from shrinking
		// below its initial layout.
		getShell().setMinimumSize(getShell().getSize());
	}
}
