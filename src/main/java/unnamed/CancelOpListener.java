/*
 * Menu-item selection handler that asks the owning panel's task manager to cancel the task it was
 * created for.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CancelOpListener extends SelectionAdapter {
    final Task operation;
    final OpTreePanel owner;

    CancelOpListener(OpTreePanel owner, Task operation) {
        this.owner = owner;
        this.operation = operation;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        owner.controller.cancelTask(operation);
    }
}
