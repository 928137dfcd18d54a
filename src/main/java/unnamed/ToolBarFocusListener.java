/*
 * Focus handler attached to the panel's toolbar; focus there triggers the same activate call as
 * focus on the panel.
 */
package unnamed;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class ToolBarFocusListener extends FocusAdapter {
    final ResultsPanel owner;

    ToolBarFocusListener(final ResultsPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void focusGained(final FocusEvent event) {
        this.owner.activate();
    }
}
