/*
 * Single-line editor that turns text into a value and back through a ValueEditor format. The
 * constructor builds the controls through the overridable buildControls, binds the format to the
 * text and reparses on focus loss. setValue formats a value into the text and records it as the
 * last good value, and getValue parses the text but falls back to that value when parsing fails.
 * ignoreFocus pauses the focus-loss handling while a modal dialog is shown.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class TextValueEditor extends ValueComposite {

    private final ValueEditor valueFormat;

    protected Text text;
    /**
     * Last value passed to setValue; getValue returns it when the current text does not parse.
     */
    protected Object lastValue;
    /**
     * Read by TextFocusLostListener; true while a parse error dialog is open.
     */
    protected boolean ignoreFocus = false;

    public TextValueEditor(Composite parent, ValueEditor valueFormat, ValueCodec2 valueTransformer,
            CellEditorFactory editorFactory) {
        super(parent, valueTransformer, editorFactory);
        this.valueFormat = valueFormat;

        // Must run before bindText and the focus listener, which need the text widget; subclasses
        // add controls by overriding it.
        buildControls();

        this.valueFormat.bindText(text);

        text.addFocusListener(new TextFocusLostListener(this));
        addDisposeListener((DisposeEvent ev) -> {
            if (!isDisposed() && this.valueFormat != null) {
                this.valueFormat.deactivate();
            }
        });
    }

    protected void buildControls() {
        setLayout(GridLayoutBuilder.empty().setColumns(1).setEqualWidth(false).setMargins(0, 0).create());

        text = new Text(this, SWT.BORDER);
        text.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true)
                .setHints(-1, SwtUtils.heightHint(text.getLineHeight())).create());

        text.setText("");
    }

    @Override
    public void setIgnoreFocus(boolean ignoreFocus) {
        this.ignoreFocus = ignoreFocus;
    }

    @Override
    public Object getValue() {
        Object value;
        try {
            // lets the checked parse exception be caught here
            if (false) {
                throw (JsonParseException) null;
            }
            value = getEditedValue();
        } catch (JsonParseException e) {
            // E.g. if the text is edited into something the format rejects, getValue still returns
            // the value last set, while getEditedValue throws.
            value = lastValue;
        }
        return value;
    }

    @Override
    public Object getEditedValue() {
        return valueFormat.getValue(text.getText());
    }

    @Override
    public void setValue(Object data) {
        if (null == data) {
            return;
        }
        // Records the value both as the composite's current value and as the fallback for
        // getValue.
        setCurrentValue(data);
        lastValue = data;
        // Setting the text fires the modify listeners bound by bindText, so onTextChanged runs
        // here as well.
        text.setText(valueFormat.formatValue(data));
    }

    @Override
    public Text getText() {
        return text;
    }

    @Override
    public boolean setFocus() {
        return text.setFocus();
    }
}
