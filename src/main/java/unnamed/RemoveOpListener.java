/*
 * Menu-item selection handler that asks the owning panel's task manager to remove the task it was
 * created for.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveOpListener extends SelectionAdapter {
    final Task operation;
    final OpTreePanel owner;

    RemoveOpListener(OpTreePanel owner, Task operation) {
        this.owner = owner;
        this.operation = operation;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        owner.controller.removeTask(operation);
    }
}
