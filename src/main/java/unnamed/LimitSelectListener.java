/*
 * Removes files through the GridFS browser bound to the owner's context. The click does nothing
 * when findGridFsTab returns null for that context.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class LimitSelectListener extends SelectionAdapter
{
    LimitSelectListener(MainForm frm)
    {
        owner = frm;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        GridFsBrowser frm = owner.mainWindow.findGridFsTab(owner.context);
        if (frm != null)
            frm.removeFiles();
    }

    final MainForm owner;
}
