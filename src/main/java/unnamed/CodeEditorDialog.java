/*
 * Edits a BSON Code value as plain text in a CodeEditor and returns a new Code built from the
 * edited text. setContent may run before or after the dialog area exists. updateDocument copies
 * the stored code into the document only once both are present, so either order fills the editor.
 */
package unnamed;

import org.bson.types.Code;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class CodeEditorDialog extends ValueEditorDialog {

	private CodeEditor codeText;

	// contains org.bson.types.Code
	private Object code;
	private IDocument document;

	public CodeEditorDialog(Shell parent, ValueCodec2 context) {
		super(parent, context);
	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Editor: Code");
	}

	@Override
	protected Control createDialogArea(Composite parent) {

		Composite dialogArea = (Composite) super.createDialogArea(parent);

		dialogArea.setLayout(//
				GridLayoutBuilder//
						.empty()//
						.setColumns(1)//
						.setEqualWidth(false)//
						.setSpacing(10, 10)//
						.setMargins(10, 10)//
						.create());

		codeText = new CodeEditor(dialogArea, SWT.NONE, 25);
		// The preferred size is 450 wide and ten scaled line heights tall.
		codeText.setLayoutData(GridDataBuilder//
				.defaults()//
				.setAlignment(SWT.FILL, SWT.FILL)//
				.setGrab(true, true)//
				.setHints(450, SwtUtils.scale(codeText.getLineHeight()) * 10)//
				.create());
		document = codeText.getDocument();

		updateDocument();
		return dialogArea;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	@Override
	public void setContent(Object content) {
		// Null content is ignored, so any earlier value is kept.
		if (null == content) {
			return;
		}
		code = content;
		updateDocument();
	}

	private void updateDocument() {
		if (null != document && null != code) {
			document.set(((Code) code).getCode());
		}
	}

	/**
	 * Builds a new Code from the current document text on every call, so createDialogArea must
	 * already have created the document.
	 */
	public Code getCode2() {
		return new Code(document.get());
	}

	@Override
	protected void initializeBounds() {
		super.initializeBounds();
		// the initial size is the smallest size allowed
		getShell().setMinimumSize(getShell().getSize());
	}

	@Override
	public Object getContent() {
		return getCode2();
	}
}
