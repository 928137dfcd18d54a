/*
 * An option with a check box followed by a single-line text field whose value is validated on
 * every edit and turns red when the validator reports an error. The field is enabled only while
 * the box is checked. Modify listeners are stored until the field exists and are then attached.
 * toOptionValue carries the current text.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class TextOption extends OptionField {
	protected String currentText = "";
	protected Text textBox;
	protected ValidationRule validator = null;
	/**
	 * Starts with the validation listener, so validation runs before any listener added later.
	 */
	protected final List modifyListeners = new ArrayList();

	public TextOption(String optionKey, String optionText, String helpKey, boolean isSelected) {
		super(optionKey, optionText, helpKey, isSelected);
		modifyListeners.add((ModifyListener) (e) -> updateValidation());
	}

	protected void updateValidation() {
		// Needs textBox, which is assigned in addExtraControls, so this must not run before
		// createButton.
		currentText = textBox.getText();
		final String rc = getValidationError();
		// A null colour returns the field to its default foreground; any non-empty error turns it
		// red.
		textBox.setForeground(rc.isEmpty() ? null : ColorCache.getColor(200, 10, 10));
	}

	@Override
	protected void addExtraControls(Composite rc) {
		textBox = new Text(rc, SWT.BORDER | SWT.SINGLE);
		textBox.setLayoutData(GridDataBuilder.fillAll().grab(true, false).create());
		// Runs inside createButton after the check state is set, so the field starts enabled only
		// for a checked option.
		textBox.setEnabled(button.getSelection());
		modifyListeners.forEach((Consumer<ModifyListener>) textBox::addModifyListener);
		button.addSelectionListener(new TextOptionSelectionAdapter(this));
		getNamer().bindText(textBox, "argumentTextBox");
		// Validates the initial text once, because no modify event has fired yet.
		updateValidation();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		textBox.setEnabled(enabled && button.getEnabled() && button.getSelection());
	}

	@Override
	public OptionValue toOptionValue() {
		return new OptionValue(optionKey, currentText);
	}

	public String getValidationError() {
		// An option that is unchecked, disabled or unsupported, or that has no validator, always
		// counts as valid and gets an empty string.
		if (getSelected() && validator != null) {
			return validator.getValidationError(currentText);
		}
		return "";
	}

	public void setValidator(ValidationRule validator) {
		this.validator = validator;
	}

	public void addModifyListener(final ModifyListener modifyListener) {
		modifyListeners.add(modifyListener);
		// Before the field exists, the listener is only stored; addExtraControls attaches all
		// stored listeners later, so none is attached twice.
		if (textBox != null) {
			textBox.addModifyListener(modifyListener);
		}
	}
}
