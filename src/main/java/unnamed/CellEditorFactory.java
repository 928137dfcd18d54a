/*
 * Abstract factory for the editing widgets of one BSON type: a table cell editor, an inline value
 * control, a modal editor dialog, and a fallback control for when no type is given.
 */
package unnamed;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public abstract class CellEditorFactory {
	public abstract CellEditor createCellEditor(final BsonType columnType, final Composite parent);

	public abstract ValueComposite createControl(final BsonType type, final Composite parent);

	public abstract ValueEditorDialog createDialog(final BsonType type, final Shell parentShell);
	
	public abstract ValueComposite createDefaultControl(final Composite parent);
}
