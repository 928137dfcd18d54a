/*
 * Focus handler that calls activate on its ResultsPanel whenever the panel itself gains keyboard
 * focus.
 */
package unnamed;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class ActivateFocusListener extends FocusAdapter {
    final ResultsPanel owner;

    ActivateFocusListener(final ResultsPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void focusGained(final FocusEvent event) {
        this.owner.activate();
    }
}
