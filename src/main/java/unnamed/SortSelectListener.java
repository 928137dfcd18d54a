/*
 * Starts name editing through editSelectedName on the GridFS browser bound to the owner's context.
 * Nothing happens when findGridFsTab returns null for that context.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SortSelectListener extends SelectionAdapter
{
    SortSelectListener(MainForm frm)
    {
        owner = frm;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        GridFsBrowser frm = owner.mainWindow.findGridFsTab(owner.context);
        if (frm != null)
            frm.editSelectedName();
    }

    final MainForm owner;
}
