/*
 * Renames the selected field in the query tab bound to the owner's context. The click is ignored
 * when findQueryTab returns null for that context.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ClearSelectListener extends SelectionAdapter
{
    ClearSelectListener(MainForm frm)
    {
        owner = frm;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        QueryTabsPanel frm = owner.mainWindow.findQueryTab(owner.context);
        if (frm != null)
            frm.renameSelectedField();
    }
    final MainForm owner;
}
