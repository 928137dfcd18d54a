/*
 * Text cell editor that turns input into a symbol using SymbolEvaluator.
 */
package unnamed;

import org.eclipse.swt.widgets.Composite;

public class SymbolCellEditor extends ConvertingTextCellEditor
{

    public SymbolCellEditor(Composite parent) {
        super(parent);
    }

    @Override
    protected ValueEditor createConverter() {
        return new SymbolEvaluator();
    }
}
