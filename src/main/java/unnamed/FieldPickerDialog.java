/*
 * Shows a picker where the user types a field name or selects fields from a tree built from the
 * schema's fields, then returns the picks as Field2 objects. createDialogArea wires a text box and
 * a one-column tree whose viewer uses ContentProvider with setShowAll(true) and
 * FieldLabelProvider. Enter in either control, or a double-click on the tree, calls okPressed.
 * okPressed appends the typed field first, then the selected Field2 rows, to selectedFields for
 * getSelectedFields.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

public class FieldPickerDialog extends BaseDialog {

	protected final DocumentNode schema;

	/**
	 * Only okPressed appends here and nothing clears it. getSelectedFields returns this same list.
	 */
	protected List selectedFields = new ArrayList();

	protected Tree fieldTree;
	protected Text fieldNameText;
	protected Label fieldNameLabel;
	protected Label fieldTreeLabel;

	public FieldPickerDialog(Shell parentShell, DocumentNode schema) {
		super(parentShell);
		this.schema = schema;
		setTitle("Choose Field(s)");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite dialogArea = (Composite)super.createDialogArea(parent);

		// Sized like the collection picker: two thirds of the unscaled shell height, so for
		// example 600 becomes 400.
		dialogArea.setLayoutData(GridDataBuilder.fillDefaults().align(4, 4).grab(true, true)
				.hint(450, SwtUtils.unscaleY(getShell().getSize().y) * 2 / 3).create());

		this.fieldNameLabel = new Label(dialogArea, 0);
		this.fieldNameLabel.setText("Enter field name:");

		this.fieldNameText = new Text(dialogArea, 2048);
		this.fieldNameText.setLayoutData(GridDataBuilder.fillDefaults().align(4, 16777216).grab(true, false).create());
		this.fieldNameText.addKeyListener(new FieldInputKeyListener(this));

		this.fieldTreeLabel = new Label(dialogArea, 0);
		this.fieldTreeLabel.setText("Or choose field(s):");

		Composite treeComposite = new Composite(dialogArea, 0);
		treeComposite.setLayoutData(GridDataBuilder.fillDefaults().align(4, 4).grab(true, true).create());

		// 68354 is the collection table's style 68352 plus the 2 that dialog adds for
		// multi-selection, so several fields can be picked at once.
		this.fieldTree = new Tree(treeComposite, 68354);
		this.fieldTree.setLinesVisible(true);
		TreeColumn treeColumn = new TreeColumn(this.fieldTree, 0);
		treeColumn.setText("Fields");

		TreeColumnLayout treeColumnLayout = new TreeColumnLayout();
		treeColumnLayout.setColumnData(treeColumn, new ColumnWeightData(20));
		treeComposite.setLayout(treeColumnLayout);

		TreeViewer treeViewer = new TreeViewer(this.fieldTree);
		TreeViewerColumn treeViewerColumn = new TreeViewerColumn(treeViewer, treeColumn);

		ContentProvider contentProvider = new ContentProvider();
		contentProvider.setShowAll(true);

		treeViewer.setContentProvider(contentProvider);
		treeViewerColumn.setLabelProvider(new FieldLabelProvider(this));
		treeViewer.setInput(this.schema.getFields());

		this.fieldTree.addMouseListener(new FieldDoubleClickListener(this));
		this.fieldTree.addKeyListener(new FieldTreeKeyListener(this));

		this.fieldNameText.setFocus();

		return dialogArea;
	}

	@Override
	protected void createButtonsForButtonBar(Composite composite) {
		createButton(composite, 0, "Add", true);
		createButton(composite, 1, "Cancel", false);
	}

	@Override
	protected void okPressed() {
		if (!this.fieldNameText.getText().isEmpty()) {
			// A typed name always becomes a new Field2 of type STRING, whatever the schema holds
			// for that name.
			this.selectedFields.add(new Field2(this.fieldNameText.getText(), BsonType.STRING));
		}
		TreeItem[] fieldTreeItems = this.fieldTree.getSelection();
		if ((fieldTreeItems != null) && (fieldTreeItems.length > 0)) {
			for (TreeItem field : fieldTreeItems) {
				// Rows whose data is not a Field2 are skipped, so selecting only such rows adds
				// nothing from the tree.
				if ((field.getData() instanceof Field2)) {
					this.selectedFields.add((Field2)field.getData());
				}
			}
		}
		super.okPressed();
	}

	public List getSelectedFields() {
		return this.selectedFields;
	}
}
