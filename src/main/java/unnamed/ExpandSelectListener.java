/*
 * Shows the selected document as JSON in the query tab bound to the owner's context. When no tab
 * is found, the click does nothing.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExpandSelectListener extends SelectionAdapter
{
    ExpandSelectListener(MainForm frm)
    {
        owner = frm;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        QueryTabsPanel frm = owner.mainWindow.findQueryTab(owner.context);
        if (frm != null)
            frm.viewDocumentJson();
    }
    final MainForm owner;
}
