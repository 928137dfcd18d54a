/*
 * Sets up the database menu each time it opens, from the database action state that the navigation
 * tree builds for its selection. Each flag-driven item needs an active owner context, focus on the
 * tree and its own flag. The paste caption shows the tree's clipboard. menuHidden removes the
 * copy, paste and drop shortcuts again, so those keys trigger these items only while the menu is
 * open.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.MenuItem;

class EditMenuListener2 extends MenuAdapter
{
    EditMenuListener2(MainForm frm, ActionMenuItem miCopyDataset,
        ActionMenuItem miPasteDataset, ActionMenuItem miInsertTable, ActionMenuItem miCloneTable,
        ActionMenuItem miTruncateTable, ActionMenuItem miRenameTable, ActionMenuItem miDropTable,
        ActionMenuItem miExportTable, ActionMenuItem miAlterTable,
        ActionMenuItem miMaintenanceTable, MenuItem miRefreshTable, ActionMenuItem miCloseTable,
        ActionMenuItem miSearchTable, MenuItem miSelectAllTable)
    {
        owner = frm;
        copyItem = miCopyDataset;
        pasteItem = miPasteDataset;
        cutItem = miInsertTable;
        renameItem = miCloneTable;
        dropItem= miTruncateTable;
        truncateItem = miRenameTable;
        exportItem = miDropTable;
        duplicateItem = miExportTable;
        indexItem = miAlterTable;
        viewItem = miMaintenanceTable;
        propertiesItem = miRefreshTable;
        filterItem = miCloseTable;
        sortItem = miSearchTable;
        selectAllItem = miSelectAllTable;
    }

    @Override
    public void menuShown(MenuEvent e)
    {
        FeatureFlags flags = owner.mainWindow.getNavigationTree().buildDatabaseActionState();
        // hasContent is stored as 1 or 0, and each check below compares it with 0. An inactive
        // context or an unfocused tree therefore disables every item up to sortItem, whatever the
        // flags say.
        int hasContent = owner.isContextActive() && owner.mainWindow.getNavigationTree().hasFocus() ? 1 : 0;
        copyItem.setAccelerator(SWT.MOD1 + 'C');
        copyItem.setEnabled(hasContent != 0 && flags.canCopy);
        pasteItem.setAccelerator(SWT.MOD1 + 'V');
        pasteItem.setEnabled(hasContent != 0 && flags.canPaste);
        // The caption is rebuilt from the clipboard's toString on every opening, even when paste
        // is disabled.
        pasteItem.setText("Paste " + owner.mainWindow.getNavigationTree().getClipboard().toString());
        cutItem.setEnabled(hasContent != 0 && flags.canExport);
        renameItem.setEnabled(hasContent != 0 && flags.canImport);
        // The drop caption is pluralized on the negation of multipleSelected, whether or not drop is
        // enabled.
        dropItem.setText("Drop " + StringUtils2.pluralize("Database", !flags.multipleSelected));
        // Del is attached here each time the menu opens and reset to 0 in menuHidden.
        dropItem.setAccelerator(SWT.DEL);
        dropItem.setEnabled(hasContent != 0 && flags.canDrop);
        // truncateItem and duplicateItem (add collection and add bucket) both depend on canAdd.
        truncateItem.setEnabled(hasContent != 0 && flags.canAdd);
        exportItem.setEnabled(hasContent != 0 && flags.canAddView);
        duplicateItem.setEnabled(hasContent != 0 && flags.canAdd);
        // Each of these items pairs with exactly one flag and also needs hasContent. For example,
        // indexItem follows canManageUsers and viewItem follows canManageRoles.
        indexItem.setEnabled(hasContent != 0 && flags.canManageUsers);
        viewItem.setEnabled(hasContent != 0 && flags.canManageRoles);
        propertiesItem.setEnabled(hasContent != 0 && flags.canEditStoredFunctions);
        filterItem.setEnabled(hasContent != 0 && flags.canShowDatabaseStats);
        sortItem.setEnabled(hasContent != 0 && flags.canShowCollectionStats);
        // Current operations is enabled whenever the active tab has a connection, even without tree
        // focus; otherwise it needs tree focus and the flag.
        selectAllItem.setEnabled(owner.context.getActiveControl() instanceof ConnectionSource ||
            owner.mainWindow.getNavigationTree().hasFocus() && flags.canShowCurrentOperations);
    }

    @Override
    public void menuHidden(MenuEvent e)
    {
        // An accelerator of 0 removes the shortcut. After the menu closes, MOD1+C, MOD1+V and Del
        // no longer trigger these three items.
        copyItem.setAccelerator(0);
        pasteItem.setAccelerator(0);
        dropItem.setAccelerator(0);
    }

    final MainForm owner;
    final ActionMenuItem copyItem;
    final ActionMenuItem pasteItem;
    final ActionMenuItem cutItem;
    final ActionMenuItem renameItem;
    final ActionMenuItem dropItem;
    final ActionMenuItem truncateItem;
    final ActionMenuItem exportItem;
    final ActionMenuItem duplicateItem;
    final ActionMenuItem indexItem;
    final ActionMenuItem viewItem;
    final MenuItem propertiesItem;
    final ActionMenuItem filterItem;
    final ActionMenuItem sortItem;
    final MenuItem selectAllItem;
}
