/*
 * Edits the selected value, or adds a nested field, in the query tab bound to the owner's context,
 * depending on that tab's selection state.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ElementEditSelectListener extends SelectionAdapter
{
    ElementEditSelectListener(MainForm frm)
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
            // Expand permission is tested before collapse. With neither allowed, the click does
            // nothing.
            if (op.getAllowExpand())
                frm.editValue();
            else if (op.getAllowCollapse())
                frm.addNestedField();
        }
    }
    final MainForm owner;
}
