/*
 * Text cell editor whose value conversion uses a new NumberValueConverter each time the base class
 * asks for one.
 */
package unnamed;

import org.eclipse.swt.widgets.Composite;

public class MultilineCellEditor extends ConvertingTextCellEditor {

	public MultilineCellEditor(final Composite parent) {
		super(parent);
	}

	@Override
	protected ValueEditor createConverter() {
		return new NumberValueConverter();
	}
}
