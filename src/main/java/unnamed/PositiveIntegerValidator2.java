/*
 * JFace input validator for a document count: null accepts, and any returned text is the error
 * shown. For example "5" passes, "0" fails and "x" is invalid.
 */
package unnamed;

import org.eclipse.jface.dialogs.IInputValidator;

class PositiveIntegerValidator2 implements IInputValidator {
  final AppWindow owner;

  PositiveIntegerValidator2(AppWindow app) {
    this.owner = app;
  }

  public String isValid(String input) {
    try {
      int i = Integer.parseInt(input);
      if (i <= 0) {
        return "At least 1 document needs to be loaded";
      }
    } catch (NumberFormatException nfe) {
      return "Invalid input";
    }
    return null;
  }
}
