/*
 * Flips the view's shared pause flag when the toolbar button is pressed, relabels the button to
 * offer the opposite action, and passes the new state to every current chart panel; panels built
 * later read the flag themselves.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

class PauseChartsListener extends SelectionAdapter {
    final ServerStatusView owner;
    final Button pauseButton;
    final Composite controlsComposite;

    PauseChartsListener(ServerStatusView owner, Button pauseButton, Composite controlsComposite) {
        this.owner = owner;
        this.pauseButton = pauseButton;
        this.controlsComposite = controlsComposite;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        owner.paused.set(!owner.paused.get());
        if (!owner.paused.get()) {
            pauseButton.setText("Pause Charts");
        } else {
            pauseButton.setText("Resume Charts");
        }
        // The toolbar is laid out again because the two labels differ in length.
        controlsComposite.layout(true, true);
        owner.chartPanels.values().forEach(panel -> {
            panel.setPaused(owner.paused.get());
        });
    }

}
