package unnamed;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/**
 * Selects the whole number of parallel operations when the field gets the focus, so typing
 * replaces it.
 */
class ParallelOpsFocusListener extends FocusAdapter {
  final PreferencesDialog owner;

  ParallelOpsFocusListener(PreferencesDialog owner) {
    this.owner = owner;
  }

  @Override
  public void focusGained(FocusEvent event) {
    // Selecting all on focus lets a typed number replace the old one instead of being added to it.
    owner.parallelOpsText.selectAll();
  }
}
