/*
 * Edits a CodeWScope in two tabs: the code as text, and its scope as text rendered by the
 * context's type mapper. setContent and createDialogArea may come in either order, since
 * updateDocuments waits for both documents and the content. The scope text is parsed back into a
 * BSONObject only in okPressed. getCodeWScope combines that parsed scope with the current code
 * text.
 */
package unnamed;

import org.bson.BSONObject;
import org.bson.BasicBSONObject;
import org.bson.types.CodeWScope;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class CodeWScopeEditorDialog extends ValueEditorDialog {

	private Object content;

	private CodeEditor codeText;
	private CodeEditor scopeText;

	private IDocument codeDocument;
	private IDocument scopeDocument;

	/**
	 * The parsed scope. It stays null until okPressed succeeds, so getCodeWScope called before OK
	 * yields a null scope.
	 */
	private BSONObject scope = null;

	TabFolder tabFolder;
	TabItem scopeTab;

	public CodeWScopeEditorDialog(Shell parent, ValueCodec2 context) {
		super(parent, context);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Editor: Code with Scope");
	}

	@Override
	protected boolean isResizable() {
		return true;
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

		tabFolder = new TabFolder(dialogArea, SWT.NONE);
		tabFolder.setLayoutData(GridDataBuilder//
				.defaults()//
				.setAlignment(SWT.FILL, SWT.FILL)//
				.setGrab(true, true)//
				.create());

		TabItem codeTab = new TabItem(tabFolder, SWT.NONE);
		codeTab.setText("Code");

		Composite codeComposite = new Composite(tabFolder, SWT.NONE);
		codeTab.setControl(codeComposite);

		codeComposite.setLayout(//
				GridLayoutBuilder//
						.empty()//
						.setColumns(1)//
						.setEqualWidth(false)//
						.create());

		codeText = new CodeEditor(codeComposite, SWT.NONE, 25);
		codeText.setLayoutData(GridDataBuilder//
				.defaults()//
				.setAlignment(SWT.FILL, SWT.FILL)//
				.setGrab(true, true)//
				.setHints(450, SwtUtils.scale(codeText.getLineHeight() * 10))//
				.create());
		codeDocument = codeText.getDocument();

		scopeTab = new TabItem(tabFolder, SWT.NONE);
		scopeTab.setText("Scope");

		Composite scopeComposite = new Composite(tabFolder, SWT.NONE);
		scopeTab.setControl(scopeComposite);

		scopeComposite.setLayout(//
				GridLayoutBuilder//
						.empty()//
						.setColumns(1)//
						.setEqualWidth(false)//
						.create());

		scopeText = new CodeEditor(scopeComposite, SWT.NONE, 25);
		scopeText.setLayoutData(GridDataBuilder//
				.defaults()//
				.setAlignment(SWT.FILL, SWT.FILL)//
				.setGrab(true, true)//
				.setHints(450, SwtUtils.scale(scopeText.getLineHeight() * 10))//
				.create());
		scopeDocument = scopeText.getDocument();

		updateDocuments();
		return dialogArea;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	@Override
	public void setContent(Object content) {
		if (null == content) {
			return;
		}
		this.content = content;
		updateDocuments();
	}

	private void updateDocuments() {
		if (null == codeDocument || null == scopeDocument || null == content) {
			return;
		}

		// The cast assumes setContent received a CodeWScope.
		CodeWScope code = (CodeWScope) content;
		codeDocument.set(code.getCode());
		// This local shadows the field of the same name. The field keeps its value until
		// okPressed.
		BSONObject scope = code.getScope();
		// A missing scope is mapped as an empty BSONObject, so the Scope tab still gets the
		// mapper's text for an empty document.
		if (null == scope) {
			scope = new BasicBSONObject();
		}
		ColumnData cd = context.getTypeMapper().mapType(scope);
		scopeDocument.set(cd.text);
	}

	/**
	 * The scope only reflects the edited text after a successful okPressed.
	 */
	public CodeWScope getCodeWScope() {
		return new CodeWScope(codeDocument.get(), scope);
	}

	@Override
	protected void okPressed() {
		// Empty scope text becomes an empty BSONObject rather than a parse error. A
		// JsonParseException shows an error, switches to the Scope tab and returns without
		// closing, so the user can correct the text.
		try {
			if (scopeDocument.get().length() > 0) {
				scope = new JsonToBsonParser().parse(scopeDocument.get());
			} else {
				scope = new BasicBSONObject();
			}
		} catch (JsonParseException e) {
			Dialogs.openError(//
					getShell(), //
					"Error", //
					String.format("The provided Scope seems not to be a valid JSON document.%n%n" + "Please update the content of the Scope"), //
					e);
			tabFolder.setSelection(scopeTab);
			return;
		}
		super.okPressed();
	}

	@Override
	protected void initializeBounds() {
		super.initializeBounds();
		// the initial size is the smallest size allowed
		getShell().setMinimumSize(getShell().getSize());
	}

	@Override
	public Object getContent() {
		return getCodeWScope();
	}
}
