package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Database menu "Add / Edit Stored Functions": opens the stored functions of the selection.
 */
class ImportSelectListener extends SelectionAdapter
{
    ImportSelectListener(MainForm frm)
    {
        owner = frm;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        owner.mainWindow.openDocumentSelected();
    }
    final MainForm owner;
}
