package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Database menu "Current Operations": opens the current operations of the node selected in the
 * focused tree, or else of the connection, database and collection of the active tab.
 */
class PasteSelectListener extends SelectionAdapter
{
    PasteSelectListener(MainForm frm)
    {
        owner = frm;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        // The tree takes precedence; the active tab is used only when the tree lacks focus.
        if (owner.mainWindow.getNavigationTree().hasFocus())
        {
            TreeItem[] selection = owner.mainWindow.getNavigationTree().getSelection();
            if (selection.length == 0 || !(selection[0].getData() instanceof TreeNode))
                return;
            TreeNode node = (TreeNode)selection[0].getData();
            String database = null;
            String collection = null;
            if (node instanceof DatabaseNode)
                database = node.getName();
            else if (node instanceof ChildNode)
            {
                database = ((ChildNode)node).getDatabaseName();
                collection = node instanceof CollectionNode ? node.getName() : null;
            }
            owner.mainWindow.createCurrentOperations(owner.context,
                node.getConnection(), database, collection);
        }
        else
        {
            Control dn = owner.context.getActiveControl();
            // Any other focused control makes this a no-op.
            if (dn instanceof ConnectionSource)
            {
                ConnectionSource cv = (ConnectionSource)dn;
                owner.mainWindow.createCurrentOperations(owner.context,
                    cv.getClient(), cv.getDatabase(), cv.getNamespace());
            }
        }
    }

    final MainForm owner;
}
