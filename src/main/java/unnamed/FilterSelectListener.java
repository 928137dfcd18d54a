/*
 * Edits file metadata through the GridFS browser bound to the owner's context. Nothing happens
 * when findGridFsTab returns null for that context.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FilterSelectListener extends SelectionAdapter
{
    FilterSelectListener(MainForm frm)
    {
        owner = frm;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        GridFsBrowser frm = owner.mainWindow.findGridFsTab(owner.context);
        if (frm != null)
            frm.editMetaData();
    }

    final MainForm owner;
}
