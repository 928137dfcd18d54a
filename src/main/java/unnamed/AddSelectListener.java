/*
 * Adds a field, an element or a table column to the query tab bound to the owner's context. The
 * click does nothing when no such tab is found.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddSelectListener extends SelectionAdapter
{
    AddSelectListener(MainForm frm)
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
            // Rename permission wins over print, and print wins over export. With none of the
            // three allowed, the click is ignored.
            if (op.getAllowRename())
                frm.addField();
            else if (op.getAllowPrint())
                frm.addFieldOrElement();
            else if (op.getAllowExport())
                frm.addTableColumn();
        }
    }
    final MainForm owner;
}
