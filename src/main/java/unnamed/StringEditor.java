/*
 * Edits a String setting in a single-line bordered text field that stretches horizontally.
 * activate copies the stored value in, and save writes the field's text back.
 */
package unnamed;

import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class StringEditor extends SettingEditor {

	private Text text;

    public StringEditor(final Composite parent,
                        final FieldDescriptor desc,
                        final Supplier supp) {
        super(parent, desc, supp);
    }

	/**
	 * Create controls for this editor.
	 *
	 * @param parent parent container.
	 */
	@Override
	protected void createControl(final Composite parent) {
		this.text = new Text(parent, SWT.SINGLE | SWT.BORDER);
		this.text.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
	}

	@Override
	public void activate() {
		// get() must return a non-null String, since SWT's Text.setText rejects null.
		this.text.setText((String) get());
	}

	@Override
	public void save() {
		set(this.text.getText());
	}

}
