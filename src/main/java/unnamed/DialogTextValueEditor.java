/*
 * Text value editor with a "..." button beside the text that opens a type-specific editor dialog.
 * The superclass constructor calls the overridden buildControls, which lays out two columns: a
 * text that grabs spare width and a button on the right. Clicks go to DialogTextButtonListener,
 * which reads the factory and type from this editor and writes an accepted result back through
 * setValue. Text editing, parsing and focus handling stay in TextValueEditor.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class DialogTextValueEditor extends TextValueEditor {

    protected Button button;

    protected final BsonType type;

    public DialogTextValueEditor(Composite parent, ValueEditor format, BsonType type, ValueCodec2 valueTransformer,
            CellEditorFactory factory) {
        super(parent, format, valueTransformer, factory);
        this.type = type;
        // the type is only known after buildControls() has run
        button.setEnabled(type != BsonType.NULL);
    }

    @Override
    protected void buildControls() {
        setLayout(GridLayoutBuilder.empty().setColumns(2).setEqualWidth(false).setMargins(0, 0).create());

        text = new Text(this, SWT.BORDER);
        text.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, true)
                .setHints(-1, SwtUtils.heightHint(text.getLineHeight())).create());

        text.setText("");

        button = new Button(this, SWT.CENTER | SWT.FLAT);
        button.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.RIGHT, SWT.CENTER).setGrab(false, false)
                .create());
        button.setText("..."); //$NON-NLS-1$
        // When reached from the superclass constructor this check sees a null type and enables the
        // button, so the constructor's later call is what decides the state.
        button.setEnabled(type != BsonType.NULL);

        button.addSelectionListener(new DialogTextButtonListener(this));
    }
}
