/*
 * Editor for a setting whose values are AuthMode constants; each constant is shown by its getLabel
 * text, and everything else comes from AbstractEnumEditor.
 */
package unnamed;

import java.util.function.Supplier;

import org.eclipse.swt.widgets.Composite;

public
class EnumComboEditor extends AbstractEnumEditor<AuthMode>
{
    public EnumComboEditor(Composite parent, FieldDescriptor setting, Supplier valueSupplier)
    {
        super(parent, setting, valueSupplier);
    }

    @Override
    protected String labelFor(AuthMode value)
    {
        return value.getLabel();
    }
}
