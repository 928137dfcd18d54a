package unnamed;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Cell editing via a read-only combo; the editor exchanges indexes into getValues(), not the
 * values themselves.
 */
public abstract class ComboEditingSupport extends EditingSupport {

	private final ComboBoxCellEditor editor;

	/**
	 * Creates a new instance of the EditingSupport for the combo box.
	 *
	 * @param viewer
	 * @param parent
	 *            the widget that owns the combo box
	 */
	public ComboEditingSupport(ColumnViewer viewer, Composite parent) {
		super(viewer);
		// The items come from getValues() when an edit starts: subclass fields are not set yet
		// while this constructor runs.
		editor = new ComboBoxCellEditor(parent, new String[0], SWT.READ_ONLY);
	}

	public ComboEditingSupport(TableViewer parent) {
		this(parent, parent.getTable());
	}

	public ComboEditingSupport(TreeViewer parent) {
		this(parent, parent.getTree());
	}

	protected ComboBoxCellEditor getComboEditor(Object element) {
		editor.setItems(getItems());
		return editor;
	}

	/**
	 * Checks, if the editor should be enabled for the subject.
	 *
	 * @param element
	 *            the domain object to check
	 * @return <code>true</code> if the subject may be edited,
	 *         <code>false</code> otherwise.
	 */
	protected boolean canEdit(Object element) {
		return true;
	}

	/**
	 * Return all values to be used in the combo box.
	 *
	 * @return Object[]
	 */
	protected abstract Object[] getValues();

	/**
	 * Translate a value into a label. The default implementation invokes
	 * toString(), but subclasses can override it to provide more specific
	 * labels.
	 *
	 * @param value
	 *
	 * @return String
	 */
	protected String toLabel(Object value) {
		// A null value here throws, so getValues() must not contain nulls.
		return value.toString();
	}

	/**
	 * Returns all values as Strings.
	 *
	 * @return String[]
	 */
	private String[] getItems() {
		Object[] objects = getValues();
		return Arrays.stream(objects).map(this::toLabel)
				.collect(Collectors.toList()).toArray(new String[objects.length]);
	}

	@Override
	protected final void setValue(Object element, Object value) {
		// The combo editor delivers the selected index as an Integer; it is mapped back to the
		// value object.
		applyValue(element, getValues()[(Integer) value]);
	}

	/**
	 * Returns the index of the given element in the values array
	 *
	 * @param element
	 * @return index
	 */
	protected abstract Integer toIndex(Object element);

	/**
	 * Set <b>value</b> as the data for <b>element</b>.
	 *
	 * @param element
	 * @param value
	 */
	protected abstract void applyValue(Object element, Object value);

	@Override
	protected Object getValue(Object element) {
		// Must return a valid index into getValues() for the combo to show a selection.
		return toIndex(element);
	}

	@Override
	protected CellEditor getCellEditor(Object element) {
		return getComboEditor(element);
	}
}
