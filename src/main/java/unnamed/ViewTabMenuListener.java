/*
 * Sets up the collection menu each time it opens. Three action states built by the navigation
 * tree, for views, collections and system collections, drive most items, and those items also need
 * an active owner context and tree focus. The first three items and export instead use permissions
 * built from the query tab bound to the owner's context. menuHidden passes the menu to
 * MainForm.clearAcceleratorsExcept, listing seven items, four of them held by the owner.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

class ViewTabMenuListener extends MenuAdapter
{
    ViewTabMenuListener(MainForm frm, ActionMenuItem miNewView, MenuItem miCloneView,
        MenuItem miReloadView, ActionMenuItem miExportView, ActionMenuItem miCopyView,
        ActionMenuItem miPasteView, ActionMenuItem miRenameView, ActionMenuItem miTruncateView,
        ActionMenuItem miOpenView, ActionMenuItem miQueryView, ActionMenuItem miDuplicateView,
        ActionMenuItem miPropertiesView, ActionMenuItem miClearView, ActionMenuItem miDropView,
        Menu mnuView)
    {
        owner = frm;
        newItem = miNewView;
        accelItem = miCloneView;
        refreshItem = miReloadView;
        saveItem = miExportView;
        copyItem = miCopyView;
        pasteItem = miPasteView;
        renameItem = miRenameView;
        exportItem = miTruncateView;
        importItem = miOpenView;
        extraItemA = miQueryView;
        extraItemB = miDuplicateView;
        propertiesItem = miPropertiesView;
        clearItem = miClearView;
        dropItem = miDropView;
        menu = mnuView;
    }

    @Override
    public void menuShown(MenuEvent e)
    {
        // hasContent is true only when the owner's context is active and the navigation tree has
        // focus.
        boolean hasContent = owner.isContextActive() && owner.mainWindow.getNavigationTree().hasFocus();
        FeatureFlags viewFlags = owner.mainWindow.getNavigationTree().buildViewActionState();
        FeatureFlags tableFlags = owner.mainWindow.getNavigationTree().buildCollectionActionState();
        FeatureFlags itemFlags = owner.mainWindow.getNavigationTree().buildSystemCollectionActionState();
        QueryTabsPanel frm = owner.mainWindow.findQueryTab(owner.context);
        DocumentPermissions op;
        // The view-tab caption wins when a view can be opened. Every other case sets the
        // collection-tab caption.
        if (viewFlags.open)
            owner.openCollectionTabItem.setText("&Open View Tab");
        else if (tableFlags.open || itemFlags.open)
            owner.openCollectionTabItem.setText("&Open Collection Tab");
        else
            owner.openCollectionTabItem.setText("&Open Collection Tab");
        // The query tab's isReadOnly check is used only when hasContent is false and a tab exists.
        // When the tree has focus in an active context, DocumentPermissions(true) is used even if
        // a query tab exists.
        if (!hasContent && frm != null)
            op = new DocumentPermissions(frm::isReadOnly);
        else
            op = new DocumentPermissions(true);
        // newItem, accelItem and refreshItem depend only on op, never on hasContent.
        newItem.setEnabled(op.getAllowReload());
        newItem.setAccelerator(SWT.MOD1 + 'D');
        accelItem.setAccelerator(SWT.MOD1 + 'U');
        accelItem.setEnabled(op.getAllowSave());
        refreshItem.setAccelerator(SWT.F8);
        refreshItem.setEnabled(op.getAllowSave());
        // Export is offered for the query tab's download permission, or for a focused collection
        // with canImport.
        saveItem.setEnabled(op.getAllowDownload() || (hasContent && tableFlags.canImport));
        // From here on each item needs hasContent. Most accept the flag from either the collection
        // or the system collection state; rename and properties accept only the collection state.
        copyItem.setEnabled(hasContent && (tableFlags.canCopy || itemFlags.canCopy));
        copyItem.setAccelerator(SWT.MOD1 + 'C');
        pasteItem.setEnabled(hasContent && (tableFlags.canAddIndex || itemFlags.canAddIndex));
        renameItem.setEnabled(hasContent && tableFlags.canEditValidator);
        exportItem.setEnabled(hasContent && (tableFlags.canAddView ||
            itemFlags.canAddView || viewFlags.canAddView));
        importItem.setEnabled(hasContent && (tableFlags.canShowCollectionStats || itemFlags.canShowCollectionStats));
        // The two extra items may be null, and each is skipped when it is.
        if (extraItemA != null)
            extraItemA.setEnabled(hasContent && (viewFlags.canAnalyzeSchema ||
                tableFlags.canAnalyzeSchema || itemFlags.canAnalyzeSchema));
        if (extraItemB != null)
            extraItemB.setEnabled(hasContent && (viewFlags.canCompare ||
                tableFlags.canCompare || itemFlags.canCompare));
        // Properties follows the collection rename flag alone.
        propertiesItem.setEnabled(hasContent && tableFlags.canRename);
        // The clear caption is pluralized on the negation of multipleSelected; with canClear off the
        // singular caption is used and the item is disabled.
        if (tableFlags.canClear)
        {
            clearItem.setText("C&lear " + StringUtils2.pluralize("Collection",
                !tableFlags.multipleSelected));
            clearItem.setEnabled(hasContent);
        }
        else
        {
            clearItem.setText("C&lear Collection");
            clearItem.setEnabled(false);
        }
        // Collection drop wins over view drop. With neither flag, the item shows the singular
        // collection caption and is disabled.
        if (tableFlags.canDrop)
        {
            dropItem.setText("D&rop " + StringUtils2.pluralize("Collection",
                !tableFlags.multipleSelected));
            dropItem.setEnabled(hasContent);
        }
        else if (viewFlags.canDrop)
        {
            dropItem.setText("D&rop " + StringUtils2.pluralize("View",
                !viewFlags.multipleSelected));
            dropItem.setEnabled(hasContent);
        }
        else
        {
            dropItem.setText("D&rop Collection");
            dropItem.setEnabled(false);
        }
        // Del is attached whether or not drop ends up enabled.
        dropItem.setAccelerator(SWT.DEL);
    }

    @Override
    public void menuHidden(MenuEvent e)
    {
        // The exemption list names the three items that depend only on the query tab, plus four
        // items held by the owner.
        MainForm.clearAcceleratorsExcept(menu, new Object[] { newItem, accelItem,
            refreshItem, owner.aggregationItem, owner.openCollectionTabItem, owner.mapReduceItem,
            owner.queryBuilderItem });
    }

    final MainForm owner;
    final ActionMenuItem newItem;
    final MenuItem accelItem;
    final MenuItem refreshItem;
    final ActionMenuItem saveItem;
    final ActionMenuItem copyItem;
    final ActionMenuItem pasteItem;
    final ActionMenuItem renameItem;
    final ActionMenuItem exportItem;
    final ActionMenuItem importItem;
    final ActionMenuItem extraItemA, extraItemB;
    final ActionMenuItem propertiesItem;
    final ActionMenuItem clearItem, dropItem;
    final Menu menu;
}
