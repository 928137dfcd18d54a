/*
 * Edits a DBRef through three inputs: a collection name field, an id type combo with a
 * type-specific value editor, and an optional database name field. setContent supplies the
 * starting reference, which createDialogArea then uses to fill the fields. Choosing a type calls
 * refreshValueEditor through DBRefTypeSelectionListener, replacing the value editor made by the
 * CellEditorFactory. okPressed checks the required fields and only then replaces dbRef with a
 * newly built reference, which getDBRef and getContent return.
 */
package unnamed;

import com.google.common.base.Strings;
import com.mongodb.DBRef;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class DBRefEditorDialog extends ValueEditorDialog {

	/**
	 * Types in the order they are added to the combo, so a combo selection index is also an index
	 * into this array.
	 */
	BsonType[] types = null;

	Text refNameText;
	Combo typeCombo;
	Composite valueHolder;
	ValueComposite valueEditor;
	Text dbText;
	DBRef dbRef;

	protected final CellEditorFactory editorFactory;
	/**
	 * Finds the BSON type of an existing id. That type preselects the combo and decides whether
	 * the id can be shown in the chosen editor.
	 */
	private final BsonValueFormatter idTypeResolver = new BsonValueFormatter();

	public DBRefEditorDialog(Shell parent, ValueCodec2 context, CellEditorFactory editorFactory) {
		super(parent, context);
		this.editorFactory = editorFactory;
		this.types = context.getTypes();
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Editor: Database Reference (DBRef)");
	}

	@Override
	protected Control createDialogArea(Composite parent) {

		// Defaults for a new reference are empty texts and OBJECT_ID as the id type. An existing
		// reference overrides them, except that an id the resolver reports as NULL keeps
		// OBJECT_ID.
		String ref = "";
		String db = "";
		BsonType type = BsonType.OBJECT_ID;

		if (null != dbRef) {
			ref = dbRef.getCollectionName();
			if (dbRef.getDatabaseName() != null) {
				db = dbRef.getDatabaseName();
			}
			BsonType idType = idTypeResolver.typeOf(dbRef.getId());
			if (BsonType.NULL != idType) {
				type = idType;
			}
		}

		Composite dialogArea = (Composite) super.createDialogArea(parent);
		dialogArea.setLayoutData(GridDataBuilder//
				.defaults()//
				.setAlignment(SWT.FILL, SWT.FILL)//
				.setHints(500, SWT.DEFAULT)//
				.setGrab(true, true)//
				.create());
		dialogArea.setLayout(GridLayoutBuilder//
				.empty()//
				.setColumns(2)//
				.setEqualWidth(false)//
				.setSpacing(10, 10)//
				.setMargins(10, 10)//
				.create());
		// Plain Return is blocked so it does not press the default OK button from a text field.
		// Ctrl+Return still passes.
		dialogArea.addTraverseListener(new DBRefTraverseListener(this));

		Label boldLabel = new Label(dialogArea, SWT.NONE);
		// A bold copy of the label's font is made from its first FontData entry and disposed
		// together with the shell. With no font data, the label's own font is reused, and this
		// dialog never disposes that font.
		Font boldFont = null;
		{
			FontData[] boldFontData = boldLabel.getFont().getFontData();
			if (boldFontData.length > 0) {
				String boldFontName = boldFontData[0].getName();
				int boldFontHeight = boldFontData[0].getHeight();
				boldFont = new Font(getShell().getDisplay(), boldFontName, boldFontHeight, SWT.BOLD);
				getShell().addDisposeListener(new FontDisposeListener(this, boldFont));
			} else {
				boldFont = boldLabel.getFont();
			}
		}
		boldLabel.setFont(boldFont);
		boldLabel.setText("Required fields");
		boldLabel.setLayoutData(GridDataBuilder//
				.defaults()//
				.setAlignment(SWT.FILL, SWT.FILL)//
				.setSpan(2, 1)//
				.setGrab(true, false)//
				.create());

		Label nameLabel = new Label(dialogArea, SWT.NONE);
		nameLabel.setLayoutData(GridDataBuilder//
				.defaults()//
				.setAlignment(SWT.LEFT, SWT.CENTER)//
				.setSpan(2, 1)//
				.setGrab(false, false)//
				.create());
		nameLabel.setText("Name of the collection ($ref):");

		refNameText = new Text(dialogArea, SWT.BORDER);
		refNameText.setLayoutData(GridDataBuilder//
				.defaults()//
				.setAlignment(SWT.FILL, SWT.CENTER)//
				.setSpan(2, 1)//
				.setGrab(true, true)//
				.create());
		refNameText.setText(ref);

		Label valueDescriptionLabel = new Label(dialogArea, SWT.NONE);
		valueDescriptionLabel.setLayoutData(GridDataBuilder//
				.defaults()//
				.setAlignment(SWT.LEFT, SWT.CENTER)//
				.setSpan(2, 1)//
				.setGrab(false, false)//
				.create());
		valueDescriptionLabel.setText("The Id field in the referenced document ($id):");

		Label typeLabel = new Label(dialogArea, SWT.NONE);
		typeLabel.setLayoutData(GridDataBuilder//
				.defaults()//
				.setAlignment(SWT.LEFT, SWT.CENTER)//
				.setSpan(1, 1)//
				.setGrab(false, false)//
				.create());
		typeLabel.setText("Type:");

		typeCombo = new Combo(dialogArea, SWT.DROP_DOWN | SWT.READ_ONLY);
		typeCombo.setLayoutData(GridDataBuilder//
				.defaults()//
				.setAlignment(SWT.FILL, SWT.CENTER)//
				.setSpan(1, 1)//
				.setGrab(true, false)//
				.create());

		// Selects the item whose type matches the starting id type. If none matches, the combo has
		// no selection and refreshValueEditor shows no editor.
		for (BsonType tpe : types) {
			typeCombo.add(tpe.toString());
			if (tpe.equals(type)) {
				typeCombo.select(typeCombo.getItemCount() - 1);
			}
		}

		typeCombo.addSelectionListener(new DBRefTypeSelectionListener(this));

		Label valueLabel = new Label(dialogArea, SWT.NONE);
		valueLabel.setLayoutData(GridDataBuilder//
				.defaults()//
				.setAlignment(SWT.LEFT, SWT.CENTER)//
				.setSpan(1, 1)//
				.setGrab(false, false)//
				.create());
		valueLabel.setText("Value:");

		valueHolder = new Composite(dialogArea, SWT.NONE);
		valueHolder.setLayoutData(GridDataBuilder//
				.defaults()//
				.setAlignment(SWT.FILL, SWT.FILL)//
				.setHints(SWT.DEFAULT, 40)//
				.setGrab(true, true)//
				.create());
		valueHolder.setLayout(GridLayoutBuilder//
				.empty()//
				.setColumns(1)//
				.setEqualWidth(false)//
				.setMargins(0, 0)//
				.create());

		// Needs typeCombo and valueHolder, so it runs only after both exist.
		refreshValueEditor();

		new Label(dialogArea, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(GridDataBuilder//
				.defaults()//
				.setAlignment(SWT.FILL, SWT.FILL)//
				.setSpan(2, 1)//
				.setGrab(true, false)//
				.create());

		Label voptionalField = new Label(dialogArea, SWT.NONE);
		voptionalField.setFont(boldFont);
		voptionalField.setText("Optional field");
		voptionalField.setLayoutData(GridDataBuilder//
				.defaults()//
				.setAlignment(SWT.FILL, SWT.FILL)//
				.setSpan(2, 1)//
				.setGrab(true, false)//
				.create());

		Label dbLabel = new Label(dialogArea, SWT.NONE);
		dbLabel.setLayoutData(GridDataBuilder//
				.defaults()//
				.setAlignment(SWT.LEFT, SWT.CENTER)//
				.setSpan(2, 1)//
				.setGrab(false, false)//
				.create());
		dbLabel.setText("Name of the database ($db):");

		dbText = new Text(dialogArea, SWT.BORDER);
		dbText.setLayoutData(GridDataBuilder//
				.defaults()//
				.setAlignment(SWT.FILL, SWT.CENTER)//
				.setSpan(2, 1)//
				.setGrab(true, true)//
				.create());
		dbText.setText(db);

		return dialogArea;
	}

	/**
	 * Replaces the value editor after a type change. The old editor is disposed first, and with no
	 * selection nothing replaces it. The factory may return null for a type, in which case
	 * okPressed reports that $id is not set.
	 */
	final void refreshValueEditor() {
		if (null != valueEditor) {
			valueEditor.dispose();
			valueEditor = null;
		}
		int selectionIndex = typeCombo.getSelectionIndex();
		if (selectionIndex < 0) {
			return;
		}

		BsonType type = types[selectionIndex];
		valueEditor = editorFactory.createControl(type, valueHolder);
		if (null != valueEditor) {
			valueEditor.setLayoutData(GridDataBuilder//
					.defaults()//
					.setAlignment(SWT.FILL, SWT.CENTER)//
					.setHints(SWT.DEFAULT, 40)//
					.setGrab(true, true)//
					.create());
			// The existing id is shown only when its type equals the chosen one, so switching away
			// and back restores it. Otherwise the context's default value for the type is shown.
			if (dbRef != null && type.equals(idTypeResolver.typeOf(dbRef.getId()))) {
				valueEditor.setValue(dbRef.getId());
			} else {
				valueEditor.setValue(context.defaultFor(type));
			}
		}
		// The whole shell is laid out again so the new editor gets space inside valueHolder.
		getShell().layout(true, true);
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	@Override
	public void setContent(Object object) {
		// The cast needs a DBRef or null. Null leaves the fields at their defaults.
		dbRef = (DBRef) object;
	}

	@Override
	protected void okPressed() {
		// The collection name is required. The database name is optional, and an empty one builds
		// a DBRef without it. dbRef is only replaced once both checks pass, so a failed OK keeps
		// the starting reference.
		String refName = refNameText.getText();
		if (Strings.isNullOrEmpty(refName)) {
			Dialogs.showError(getShell(), "Error", "The $ref field was not set.");
			refNameText.setFocus();
			return;
		}

		String db = dbText.getText();
		if (null == valueEditor || null == valueEditor.getValue()) {
			Dialogs.showError(getShell(), "Error", "The $id field was not set.");
			return;
		}
		Object id = valueEditor.getValue();

		dbRef = Strings.nullToEmpty(db).isEmpty() ? new DBRef(refName, id) : new DBRef(db, refName, id);
		super.okPressed();
	}

	/**
	 * Before a successful OK, this is the reference that was given to setContent.
	 */
	public DBRef getDBRef() {
		return dbRef;
	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	@Override
	protected void initializeBounds() {
		super.initializeBounds();
		// the initial size is the smallest size allowed
		getShell().setMinimumSize(getShell().getSize());
	}

	@Override
	public Object getContent() {
		return getDBRef();
	}
}
