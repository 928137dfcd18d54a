/*
 * Adapts a Runnable to an SWT selection listener, running it on each widgetSelected;
 * DatabaseRegistry uses it for the preview arrows.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class RunnableSelectionAdapter2 extends SelectionAdapter {

    final Runnable action;

    RunnableSelectionAdapter2(Runnable toRun) {
        this.action = toRun;
    }

    @Override
    public void widgetSelected(SelectionEvent arg0) {
        action.run();
    }

}
