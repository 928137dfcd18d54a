/*
 * Sets up the GridFS menu each time it opens. The open-GridFS item follows the tree's bucket
 * action state and tree focus. The six file items follow the selection flags of the GridFS browser
 * bound to the owner's context. Each file item gets its shortcut here on every opening, and
 * menuHidden passes the menu to MainForm.clearAcceleratorsExcept.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

class RowMenuListener extends MenuAdapter
{
    RowMenuListener(MainForm frm, ActionMenuItem activate,
        MenuItem miInsertTable, MenuItem miCloneTable, MenuItem miTruncateTable,
        MenuItem miExportTable, MenuItem miRenameTable, MenuItem miRemoveTable,
        Menu mnuTable)
    {
        owner = frm;
        activateItem = activate;
        firstItem = miInsertTable;
        secondItem = miCloneTable;
        thirdItem = miTruncateTable;
        fourthItem = miExportTable;
        deleteRowItem = miRenameTable;
        fifthItem = miRemoveTable;
        menu = mnuTable;
    }

    @Override
    public void menuShown(MenuEvent e)
    {
        FeatureFlags clp1 = owner.mainWindow.getNavigationTree().buildBucketActionState();
        GridFsBrowser frm = owner.mainWindow.findGridFsTab(owner.context);
        // When no GridFS browser is bound to the context, a freshly built ListFlags is used. The
        // six file items then take their enabled state from its defaults.
        ListFlags selState = new ListFlags();
        if (frm != null)
            selState = frm.selectionState();
        // Unlike the file items, this item ignores the browser and requires focus on the
        // navigation tree as well as the canOpenGridFs flag.
        activateItem.setEnabled(clp1.canOpenGridFs && owner.mainWindow.getNavigationTree().hasFocus());
        firstItem.setEnabled(selState.canView);
        firstItem.setAccelerator(SWT.F3);
        secondItem.setEnabled(selState.canRename);
        secondItem.setAccelerator(SWT.F2);
        thirdItem.setEnabled(selState.canEditMetaData);
        // The metadata shortcut comes from GridFsBrowser.EDIT_META_SHORTCUT, so the menu uses the
        // same key the browser defines.
        thirdItem.setAccelerator(GridFsBrowser.EDIT_META_SHORTCUT);
        fourthItem.setEnabled(selState.canSave);
        fourthItem.setAccelerator(SWT.MOD1 + 'S');
        deleteRowItem.setEnabled(selState.canRemove);
        deleteRowItem.setAccelerator(SWT.DEL);
        fifthItem.setEnabled(selState.canAdd);
        fifthItem.setAccelerator(SWT.MOD1 + 'O');
    }

    @Override
    public void menuHidden(MenuEvent e)
    {
        MainForm.clearAcceleratorsExcept(menu);
    }

    final MainForm owner;
    final ActionMenuItem activateItem;
    final MenuItem firstItem;
    final MenuItem secondItem;
    final MenuItem thirdItem;
    final MenuItem fourthItem;
    final MenuItem deleteRowItem;
    final MenuItem fifthItem;
    final Menu menu;
}
