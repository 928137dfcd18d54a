/*
 * Handles the Delete key on the operation tree. The first selected item is resolved to its task,
 * which is then cancelled or removed through the task manager.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.TreeItem;

class OpTreeKeyListener extends KeyAdapter {
    final TaskManager controller;
    final OpTreePanel owner;

    OpTreeKeyListener(OpTreePanel owner, TaskManager controller) {
        this.owner = owner;
        this.controller = controller;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.keyCode == SWT.DEL) {
            TreeItem[] selection = owner.tree.getSelection();
            if (selection == null || selection.length == 0)
                return;

            Object selected = selection[0].getData();
            Task op;
            // A label item resolves to the task that owns it, so Delete on a label acts on that
            // task.
            if (selected instanceof Task)
                op = (Task) selected;
            else if (selected instanceof TaskLabel)
                op = ((TaskLabel) selected).parent;
            else
                return;

            // Running and pending tasks are cancelled. Finished tasks are removed only if they are
            // roots, so Delete on a finished child task does nothing.
            if (op.getState() == TaskState.RUNNING || op.getState() == TaskState.PENDING) {
                controller.cancelTask(op);
            } else if (op.isRoot()) {
                controller.removeTask(op);
            }
        }
    }
}
