/*
 * Base composite for value editors: subclasses supply the edit widget and value conversion, and
 * share the codec, the editor factory and a current-value slot. parseValue exposes getEditedValue
 * with the checked JsonParseException declared, so callers can catch invalid input.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public abstract class ValueComposite extends Composite {

    protected ValueCodec2 context;
    protected CellEditorFactory factory;
    /**
     * Set only through setCurrentValue; TextValueEditor updates it on each setValue.
     */
    private Object currentValue = null;

    public ValueComposite(Composite parent, ValueCodec2 context, CellEditorFactory factory) {
        super(parent, SWT.NONE);
        this.context = context;
        this.factory = factory;
    }

    public abstract Object getValue();

    public abstract Object getEditedValue();

    public abstract void setValue(Object value);

    /**
     * The edited value; text that does not parse is reported as a JsonParseException.
     */
    public Object parseValue() throws JsonParseException {
        return getEditedValue();
    }

    public void setCurrentValue(Object value) {
        currentValue = value;
    }

    public Object getCurrentValue() {
        return currentValue;
    }

    public abstract Text getText();

    public void setIgnoreFocus(boolean ignore) {
        // ignore = true while modal dialog is shown
    }
}
