/*
 * Removes the selected field or element in the query tab bound to the owner's context.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveSelectListener extends SelectionAdapter
{
    RemoveSelectListener(MainForm frm)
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
            // Either share or refresh permission is enough. With neither allowed, the click does
            // nothing.
            if (op.getAllowShare() || op.getAllowRefresh())
                frm.removeSelected();
        }
    }
    final MainForm owner;
}
