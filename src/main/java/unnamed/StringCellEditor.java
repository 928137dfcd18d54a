/*
 * Dialog-backed text cell editor fixed to the BSON string type and built with the given factory.
 */
package unnamed;

import org.eclipse.swt.widgets.Composite;

public class StringCellEditor extends DialogTextCellEditor {

	public StringCellEditor(final Composite parent, final CellEditorFactory factory) {
		super(parent, BsonType.STRING, factory);
	}
}
