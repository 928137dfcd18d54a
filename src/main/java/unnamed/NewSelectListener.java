package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Database menu "Add GridFS Bucket...": adds a bucket to the database selected in the tree.
 */
class NewSelectListener extends SelectionAdapter
{
    NewSelectListener(MainForm frm)
    {
        owner = frm;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        TreeItem[] selection = owner.mainWindow.getNavigationTree().getSelection();
        if (selection.length > 0 && selection[0].getData() instanceof DatabaseNode)
            owner.mainWindow.backend.addGridFsBucket((DatabaseNode) selection[0].getData());
    }
    final MainForm owner;
}
