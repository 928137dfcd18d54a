/*
 * One line of a projection editor: a field text, an include/exclude combo and a delete button.
 * Edits, combo changes and deletion are reported to a ProjectionListener through small listener
 * classes. A text binder can fill the field from a chosen Field2, and toQueryFragment renders the
 * row as a JSON pair with 1 or 0.
 */
package unnamed;

import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class ProjectionRow extends Composite {

	protected final Text fieldText;
	protected final Combo includeCombo;

	/**
	 * Item order matters: index 0 is include and index 1 exclude, as IncludeChangeListener and
	 * toQueryFragment read the index.
	 */
	protected static final String INCLUDE_VALUE = "include";
	protected static final String EXCLUDE_VALUE = "exclude";

	public ProjectionRow(final Composite parent, final ProjectionListener listener,
			String field, boolean include) {
		super(parent, SWT.NONE);

		setLayoutData(
				GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).create());

		setLayout(GridLayoutBuilder.empty().setColumns(3)
				.setEqualWidth(false).setMargins(5, 0).setMarginsAll(0, 0, 0, 0).create());

		this.fieldText = new Text(this, SWT.BORDER);
		fieldText.setText(field);
		fieldText.setLayoutData(
				GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setSpan(1, 1).setGrab(true, false).create());
		// Listener added after setText, so the initial value does not fire onFieldChanged.
		fieldText.addModifyListener(new FieldTextChangeListener2(this, listener));

		this.includeCombo = new Combo(this, SWT.DROP_DOWN | SWT.READ_ONLY);
		includeCombo.setLayoutData(
				GridDataBuilder.defaults().setAlignment(SWT.CENTER, SWT.CENTER).setGrab(false, false).create());
		includeCombo.add(INCLUDE_VALUE);
		includeCombo.add(EXCLUDE_VALUE);

		if (include) {
			includeCombo.select(0);
			includeCombo.setText("include");
		} else {
			includeCombo.select(1);
			includeCombo.setText("exclude");
		}
		// Added after the initial selection, so it does not report the starting mode.
		includeCombo.addSelectionListener(new IncludeChangeListener(this, listener));

		final ToolBar toolbar = new ToolBar(this, SWT.FLAT);
		toolbar.setLayoutData(
				GridDataBuilder.defaults().setAlignment(SWT.RIGHT, SWT.CENTER).setGrab(false, false).create());

		final ToolItem deleteButton = new ToolItem(toolbar, SWT.PUSH);
		deleteButton.setImage(
				ImageLoader2.getImage("/t3/utils/fc/16x16/bullet_delete.png"));
		deleteButton.addSelectionListener(new RemoveRowListener2(this, listener));

		// Only the first chosen Field2 is used and an empty list changes nothing; the setText
		// fires the modify listener, reporting a field change.
		TextBinder.bind(fieldText, (Consumer<List>) list -> {
			if (list.size() > 0) {
				fieldText.setText(((Field2) list.get(0)).getFieldName());
			}
		});
	}

	public void focus() {
		fieldText.setFocus();
	}

	public void setInclude(boolean includeState) {
		// A request to include "_id" is ignored and the combo keeps its current choice.
		if (includeState && fieldText.getText().trim().equals("_id")) {
			return;
		}

		if (includeState) {
			includeCombo.select(0);
			includeCombo.setText(INCLUDE_VALUE);
		} else {
			includeCombo.select(1);
			includeCombo.setText(EXCLUDE_VALUE);
		}
	}

	/**
	 * Returns the JSON string representation of this row.
	 *
	 * @return The row as string
	 */
	public String toQueryFragment() {
		StringBuilder builder = new StringBuilder();
		// The field text goes in untrimmed; "name" with exclude gives "name": 0 in quotes.
		builder.append('\"');
		builder.append(fieldText.getText());
		builder.append("\": ");

		if (includeCombo.getSelectionIndex() == 0) {
			builder.append('1');
		} else {
			builder.append('0');
		}

		return builder.toString();
	}
}
