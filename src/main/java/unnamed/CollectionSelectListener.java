package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * File menu "Save Script": saves the script of the active editor tab.
 */
class CollectionSelectListener extends SelectionAdapter
{
    CollectionSelectListener(MainForm frm)
    {
        owner = frm;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        owner.mainWindow.saveScriptFor(owner.context);
    }
    final MainForm owner;
}
