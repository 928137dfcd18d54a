package unnamed;

import org.eclipse.swt.widgets.Composite;

/**
 * The container of the editor theme choice in the preferences; registered with the theme under
 * "DarkThemeSelector" so theme rules can style it and the controls inside it.
 */
public class DarkThemeSelector extends Composite {

  public DarkThemeSelector(final Composite parent, final int style) {
    // Adds nothing to Composite; it exists to be a distinct type.
    super(parent, style);
  }
}
