/*
 * Works on the query tab bound to the owner's context and uses its selection state to choose
 * between deleting the whole document and removing the selected items.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DeleteSelectListener extends SelectionAdapter
{
    DeleteSelectListener(MainForm frm)
    {
        owner = frm;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        QueryTabsPanel frm = owner.mainWindow.findQueryTab(owner.context);
        if (frm != null)
        {
            DocumentPermissions op = frm.getSelectionState();
            // Update permission is checked before sort. With neither allowed, nothing is removed.
            if (op.getAllowUpdate()) // document
                frm.deleteDocument();
            else if (op.getAllowSort())
                frm.removeSelectedItems();
        }
    }
    final MainForm owner;
}
