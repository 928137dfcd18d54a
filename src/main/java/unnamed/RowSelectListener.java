/*
 * Calls viewFile on the GridFS browser bound to the owner's context. The click is ignored when
 * findGridFsTab returns null for that context.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RowSelectListener extends SelectionAdapter
{
    RowSelectListener(MainForm frm)
    {
        owner = frm;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        GridFsBrowser frm = owner.mainWindow.findGridFsTab(owner.context);
        if (frm != null)
            frm.viewFile();
    }

    final MainForm owner;
}
