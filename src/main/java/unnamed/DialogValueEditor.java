/*
 * Editor whose value is changed only through a type-specific dialog, showing it in a read-only
 * text with a "..." button. The value is kept in a field rather than parsed from the text, and
 * each accepted change is pushed to registered modify listeners.
 */
package unnamed;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class DialogValueEditor extends ValueComposite {

    protected Text text;
    protected Button button;

    protected final BsonType type;

    /**
     * The text shows only the quoted formatted form, so getValue and getEditedValue both return
     * this field.
     */
    private Object value = null;

    protected ArrayList listeners = new ArrayList();

    public DialogValueEditor(Composite parent, BsonType type, ValueCodec2 valueTransformer, CellEditorFactory editorFactory) {
        super(parent, valueTransformer, editorFactory);
        this.type = type;

        setLayout(GridLayoutBuilder.empty().setColumns(2).setEqualWidth(false).setMargins(0, 0).create());

        text = new Text(this, SWT.BORDER);
        text.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false)
                .setHints(-1, SwtUtils.heightHint(text.getLineHeight())).create());
        // Read-only, so the value changes only through the dialog opened by the button.
        text.setEditable(false);
        text.setText("");

        button = new Button(this, SWT.CENTER | SWT.FLAT);
        button.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.RIGHT, SWT.CENTER).setGrab(false, false)
                .create());
        button.setText("..."); //$NON-NLS-1$
        button.setEnabled(type != BsonType.NULL);

        button.addSelectionListener(new DialogButtonListener(this, editorFactory, type));
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public Object getEditedValue() {
        return value;
    }

    @Override
    public void setValue(Object data) {
        // Null is ignored, so the value can't be cleared through this method.
        if (null == data) {
            return;
        }
        value = data;
        text.setText(context.formatValueQuoted(value));
        // Listeners receive a null event and must not read its fields.
        for (ModifyListener listener : (ArrayList<ModifyListener>) listeners) {
            listener.modifyText(null);
        }
    }

    public void addModifyListener(ModifyListener listener) {
        listeners.add(listener);
    }

    @Override
    public Text getText() {
        return text;
    }

    /**
     * Focus goes to the button, as the text can't be edited.
     */
    @Override
    public boolean setFocus() {
        return button.setFocus();
    }

}
