/*
 * Shows background tasks as an SWT tree. Each task gets an item with a status icon and a title,
 * plus one child item per label, and child tasks nest under their parent's item. Callers use
 * addOperation, updateOperation and removeOperation to keep the tree in step. itemsByData maps
 * each task and label to its item, so these calls find items without walking the tree. The Delete
 * key and a pop-up menu, rebuilt on each showing, let the user copy text, cancel active tasks or
 * remove finished root tasks through the manager.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Queue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.pmw.tinylog.Logger;

public class OpTreePanel extends Composite {

    /**
     * The key listener reads the selection through this field.
     */
    Tree tree;
    final TaskManager controller;

    /**
     * Maps Task and TaskLabel objects to their TreeItems. Entries are added in addOperation and
     * dropped in removeOperation, and a missing entry means the item was never created or has
     * already been removed.
     */
    private HashMap itemsByData = new HashMap();

    public OpTreePanel(Composite composite, TaskManager controller) {
        super(composite, SWT.NONE);
        this.controller = controller;

        final GridLayout parentLayout = GridLayoutBuilder.empty().setColumns(1).create();
        this.setLayout(parentLayout);

        tree = new Tree(this, SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
        tree.setLinesVisible(false);
        final GridData gridData
                = GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).create();
        tree.setLayoutData(gridData);

        tree.addKeyListener(new OpTreeKeyListener(this, controller));

        // The menu belongs to the shell and starts empty; OpTreeMenuListener fills it each time it
        // is shown.
        Menu menu = new Menu(getShell(), SWT.POP_UP);
        tree.setMenu(menu);
        menu.addMenuListener(new OpTreeMenuListener(this, menu));
    }

    public void clear() {
        // Candidates are collected first, because removing a task disposes items while
        // tree.getItems() is being walked.
        List<Task> toRemove = new ArrayList<>();
        for (TreeItem item : tree.getItems()) {
            if (item.getData() instanceof Task) {
                Task operation = (Task) item.getData();
                // Only top-level items are examined, and only running tasks are kept; pending,
                // finished and failed ones are removed.
                if (operation.getState() != TaskState.RUNNING)
                    toRemove.add(operation);
            }
        }
        for (Task operation : toRemove) {
            controller.removeTask(operation);
        }
    }

    void addOperation(Task operation) {
        // Once the tree is disposed the call does nothing, so a task added after the panel closes
        // has no item.
        if (SwtUtils.isDisposed(tree))
            return;

        TreeItem item;
        // Root tasks are inserted at index 0, so the newest is at the top. A child whose parent
        // has no item also falls back to the top level.
        if (operation.parent == null) {
            item = new TreeItem(tree, 0, 0);
        } else {
            TreeItem parent = (TreeItem) itemsByData.get(operation.parent);
            if (parent != null) item = new TreeItem(parent, 0);
            else item = new TreeItem(tree, 0, 0);
        }

        // Summary-only tasks show their status line next to the title, and all other tasks show
        // only the title.
        if (operation.isSummaryOnly())
            item.setText(titleWithStatus(operation.title, operation));
        else
            item.setText(operation.title);

        item.setImage(statusIcon(operation));

        item.setData(operation);
        itemsByData.put(operation, item);

        for (TaskLabel label : operation.labels) {
            TreeItem labelItem = new TreeItem(item, 0);
            // The default label of a cancellable task carries the status line. The extra-label
            // branch writes the plain label text for now, and updateOperation later replaces it
            // with the elapsed time.
            if (operation.defaultLabel == label && operation.isCancellable()) {
                labelItem.setText(titleWithStatus(label.text, operation));
            } else if (operation.extraLabel == label) {
                labelItem.setText(label.text);
            } else
                labelItem.setText(label.text);
            labelItem.setData(label);
            itemsByData.put(label, labelItem);
        }
        // The new item is expanded and selected, and the tree scrolls if needed to make it
        // visible.
        item.setExpanded(true);
        tree.setSelection(item);
    }

    /**
     * Children are removed depth-first before the task itself so that their map entries are
     * cleared too. Disposing the parent item alone would leave those entries pointing at disposed
     * items.
     */
    void removeOperation(Task op) {
        for (Task child : op.children) {
            removeOperation(child);
        }

        TreeItem item = (TreeItem) itemsByData.get(op);
        // An unknown task, such as one added after the tree was disposed, is ignored.
        if (item == null)
            return;

        item.dispose();
        itemsByData.remove(op);
        // The label items were disposed together with the task's item, so only their map entries
        // remain to drop.
        for (TaskLabel label : op.labels) {
            itemsByData.remove(label);
        }
    }

    /**
     * Picks a 12x12 icon from the task's state, using an error variant when hasProblemInTree is
     * true. A finished task with a failed descendant shows the plain error icon instead. A state
     * not covered by the switch returns null, so the item shows no image.
     */
    private static Image statusIcon(Task operation) {
        final String d = "/t3/utils/fc/background/12x12/";
        switch (operation.getState()) {
            case PENDING:
                if (operation.hasProblemInTree())
                    return ImageLoader2.getImage(d + "hourglass_on_error.png");
                else
                    return ImageLoader2.getImage(d + "hourglass.png");

            case RUNNING:
                if (operation.hasProblemInTree())
                    return ImageLoader2.getImage(d + "running_on_error.png");
                else
                    return ImageLoader2.getImage(d + "running.png");

            case DONE:
                if (operation.hasFailedDescendant())
                    return ImageLoader2.getImage(d + "error.png");
                else if (operation.hasProblemInTree()) {
                    return ImageLoader2.getImage(d + "error_on_ok.png");
                } else {
                    return ImageLoader2.getImage(d + "ok.png");
                }

            case ERROR:
                return ImageLoader2.getImage(d + "error.png");
        }
        return null;
    }

    void updateOperation(Task operation) {
        TreeItem item = (TreeItem) itemsByData.get(operation);
        // Updates can arrive for tasks that never got an item, so a missing item is logged and
        // skipped.
        if (item == null) {
            Logger.debug("Couldn't find tree item for background op");
            return;
        }
        // The map can still hold an item whose widget has been disposed, so the item is checked
        // before use.
        if (item.isDisposed())
            return;

        if (operation.isSummaryOnly())
            item.setText(titleWithStatus(operation.title, operation));
        else
            item.setText(operation.title);

        item.setImage(statusIcon(operation));

        // Label items are looked up, not rebuilt. A label added after addOperation therefore has
        // no item and is skipped with a debug log.
        for (TaskLabel label : operation.labels) {
            TreeItem labelItem = (TreeItem) itemsByData.get(label);
            if (labelItem == null) {
                Logger.debug("Couldn't find tree item for background op description");
                continue;
            }

            // These are the same rules as in addOperation, except that the extra label now shows
            // the task's elapsed time instead of its text.
            if (operation.defaultLabel == label && operation.isCancellable())
                labelItem.setText(titleWithStatus(label.text, operation));
            else if (operation.extraLabel == label)
                labelItem.setText(operation.getElapsedText());
            else
                labelItem.setText(label.text);
        }
    }

    /**
     * Appends the status line after one space, or uses the status line alone when the title is
     * empty. For example, Export with status 50% gives Export 50%.
     */
    private static String titleWithStatus(String title, Task operation) {
        if (!title.isEmpty()) title += " ";
        title += operation.getStatusLine();
        return title;
    }

    /**
     * Called each time the pop-up opens. Existing items are disposed first so they never pile up,
     * and an empty selection or one without a task leaves the menu empty.
     */
    final void populateMenu(Menu menu) {
        MenuItem[] items = menu.getItems();
        for (MenuItem mi : items) mi.dispose();

        TreeItem[] selection = tree.getSelection();
        if (selection == null || selection.length == 0)
            return;

        Object selected = selection[0].getData();
        Task op;
        if (selected instanceof Task)
            op = (Task) selected;
        else if (selected instanceof TaskLabel)
            op = ((TaskLabel) selected).parent;
        else
            return;

        {
            ActionMenuItem mi = new ActionMenuItem(menu, SWT.PUSH);
            mi.setText("Co&py");
            mi.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/copy.png"));

            // The listener keeps the selection array taken here, so it copies the item that was
            // selected when the menu opened.
            mi.addSelectionListener(new CopyTextListener(this, selection));
        }

        {
            ActionMenuItem mi = new ActionMenuItem(menu, SWT.PUSH);
            mi.applyPlatformImage();
            mi.setText("Copy &All");
            mi.addSelectionListener(new CopyAllListener(this));
        }

        // Cancel appears for running or pending tasks and is enabled only while the task is
        // visible. Remove appears only for finished root tasks, matching the Delete key rules in
        // OpTreeKeyListener.
        if (op.getState() == TaskState.RUNNING || op.getState() == TaskState.PENDING) {
            new MenuItem(menu, SWT.SEPARATOR);
            {
                ActionMenuItem mi = new ActionMenuItem(menu, SWT.PUSH);
                mi.setText("&Cancel");
                mi.setAccelerator(SWT.DEL);
                mi.applyPlatformImage();
                mi.addSelectionListener(new CancelOpListener(this, op));
                mi.setEnabled(op.isVisible());
            }
        } else if (op.isRoot()) {
            {
                ActionMenuItem mi = new ActionMenuItem(menu, SWT.PUSH);
                mi.setText("&Remove");
                mi.applyPlatformImage();
                mi.setAccelerator(SWT.DEL);
                mi.addSelectionListener(new RemoveOpListener(this, op));
            }
        }
        // The task then appends its own items after the standard ones.
        op.populateMenu(menu);
    }

    /**
     * Collects the text of every item, one per line, in depth-first pre-order. For example, roots
     * A and B, where A has children A1 and A2, give A, A1, A2, B.
     */
    final void copyAll() {
        StringBuilder allText = new StringBuilder();

        java.util.List<TreeItem> itemsToDo = new ArrayList<>();
        if (tree.getItems() != null)
            itemsToDo.addAll(Arrays.asList(tree.getItems()));

        while (!itemsToDo.isEmpty()) {
            TreeItem item = itemsToDo.remove(0);
            allText.append(item.getText());
            allText.append('\n');
            TreeItem[] children = item.getItems();
            if (children != null) {
                // Add them to the front of the queue in reverse so they remain in order
                for (int i = children.length - 1; i >= 0; i--) {
                    itemsToDo.add(0, children[i]);
                }
            }
        }
        String allTextStr = allText.toString();
        // Nothing is copied when the tree has no items.
        if (!allTextStr.isEmpty())
            ClipboardUtil.copyText(allTextStr);
    }

    /**
     * Searches breadth-first for the item whose data is this exact task object, then selects it
     * and scrolls to it. A null task, or one with no item, changes nothing.
     */
    void selectOperation(Task task) {
        if (task == null)
            return;

        TreeItem[] items = tree.getItems();
        if (items == null)
            return;

        Queue<TreeItem> itemsToLook = new ArrayDeque<>();
        for (TreeItem item : items) {
            itemsToLook.add(item);
        }
        while (itemsToLook.size() > 0) {
            TreeItem next = itemsToLook.poll();
            if (next.getData() == task) {
                tree.select(next);
                tree.showItem(next);
                return;
            }
            for (TreeItem item : next.getItems()) {
                itemsToLook.add(item);
            }
        }
    }
}
