/*
 * Adds files through the GridFS browser bound to the owner's context. The click is ignored when
 * findGridFsTab returns null for that context.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExportSelectListener extends SelectionAdapter
{
    ExportSelectListener(MainForm frm)
    {
        owner = frm;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        GridFsBrowser frm = owner.mainWindow.findGridFsTab(owner.context);
        if (frm != null)
            frm.addFiles();
    }

    final MainForm owner;
}
