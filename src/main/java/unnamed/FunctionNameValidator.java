/*
 * Checks function names for a JFace input dialog, returning null when valid and an error message
 * otherwise.
 */
package unnamed;

import java.util.regex.Pattern;

import org.eclipse.jface.dialogs.IInputValidator;

public class FunctionNameValidator implements IInputValidator {
    /**
     * A letter or underscore, followed by letters, digits or underscores.
     */
    static Pattern pattern = Pattern.compile("^[_a-zA-Z][_a-zA-Z0-9]*$");

    public FunctionNameValidator() {
    }

    public String isValid(String name) {
        if (name.isEmpty()) {
            return "Function name cannot be empty...";
        } else {
            return pattern.matcher(name).matches() ? null : "The function name \"" + name + "\" is invalid...";
        }
    }
}
