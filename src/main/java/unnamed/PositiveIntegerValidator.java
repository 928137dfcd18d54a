/*
 * Dialog input check that accepts only whole numbers of 1 or more.
 */
package unnamed;

import org.eclipse.jface.dialogs.IInputValidator;

class PositiveIntegerValidator implements IInputValidator {
    final AppWindow window;

    PositiveIntegerValidator(AppWindow window) {
        this.window = window;
    }

    @Override
    public String isValid(String newText) {
		// The check returns null for valid input and an error message otherwise.
		try {
			int v = Integer.parseInt(newText);
			// For example, "0" or "-3" gets the minimum message.
			if (v <= 0) {
				return "At least 1 document needs to be loaded";
			} else return null;
		} catch (NumberFormatException e) {
			return "Invalid input";
		}
    }
}
