package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Refreshes the enabled state, captions and accelerators of the view/tab menu each time it opens,
 * from the focused panel's feature flags and the active query tab.
 */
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
        // Collection actions need an active tab and keyboard focus in the focused panel; otherwise
        // they stay disabled.
        boolean hasContent = owner.isTabActive() && owner.connection.getFocusedPanel().hasFocus();
        FeatureFlags viewFlags = owner.connection.getFocusedPanel().getViewFlags();
        FeatureFlags tableFlags = owner.connection.getFocusedPanel().getCollectionFlags();
        FeatureFlags itemFlags = owner.connection.getFocusedPanel().getOtherFlags();
        QueryTabsPanel frm = owner.connection.getQueryTabs(owner.activePane);
        DocumentPermissions op;
        // The caption names a view only when the view flags allow opening; both other branches
        // give the collection caption.
        if (viewFlags.open)
            owner.openTabItem.setText("&Open View Tab");
        else if (tableFlags.open || itemFlags.open)
            owner.openTabItem.setText("&Open Collection Tab");
        else
            owner.openTabItem.setText("&Open Collection Tab");
        // Permissions come from the active query tab only when the panel has no focus; in every
        // other case a DocumentPermissions built with true is used.
        if (!hasContent && frm != null)
            op = new DocumentPermissions(frm);
        else
            op = new DocumentPermissions(true);
        newItem.setEnabled(op.getAllowReload());
        // Accelerators are set on every show so they take effect while the menu is open;
        // menuHidden hands these items to restoreMenuState.
        newItem.setAccelerator(SWT.MOD1 + 'D');
        accelItem.setAccelerator(SWT.MOD1 + 'U');
        accelItem.setEnabled(op.getAllowSave());
        refreshItem.setAccelerator(SWT.F8);
        refreshItem.setEnabled(op.getAllowSave());
        // Export is offered for the query tab's download permission, or for a focused collection
        // with featureJ.
        saveItem.setEnabled(op.getAllowDownload() || (hasContent && tableFlags.featureJ));
        copyItem.setEnabled(hasContent && (tableFlags.featureZ || itemFlags.featureZ));
        copyItem.setAccelerator(SWT.MOD1 + 'C');
        pasteItem.setEnabled(hasContent && (tableFlags.featureKe || itemFlags.featureKe));
        renameItem.setEnabled(hasContent && tableFlags.featureKf);
        exportItem.setEnabled(hasContent && (tableFlags.featureKg ||
            itemFlags.featureKg || viewFlags.featureKg));
        importItem.setEnabled(hasContent && (tableFlags.featureKk || itemFlags.featureKk));
        // These two items may be null, so each is updated only when present.
        if (extraItemA != null)
            extraItemA.setEnabled(hasContent && (viewFlags.featureKm ||
                tableFlags.featureKm || itemFlags.featureKm));
        if (extraItemB != null)
            extraItemB.setEnabled(hasContent && (viewFlags.featureKl ||
                tableFlags.featureKl || itemFlags.featureKl));
        propertiesItem.setEnabled(hasContent && tableFlags.featureKs);
        // The clear caption is pluralized on the negation of featureKc; with featureKt off the
        // singular caption is used and the item is disabled.
        if (tableFlags.featureKt)
        {
            clearItem.setText("C&lear " + StringUtils2.pluralize("Collection",
                !tableFlags.featureKc));
            clearItem.setEnabled(hasContent);
        }
        else
        {
            clearItem.setText("C&lear Collection");
            clearItem.setEnabled(false);
        }
        // Collection drop takes precedence over view drop when both flag sets allow it.
        if (tableFlags.featureKb)
        {
            dropItem.setText("D&rop " + StringUtils2.pluralize("Collection",
                !tableFlags.featureKc));
            dropItem.setEnabled(hasContent);
        }
        else if (viewFlags.featureKb)
        {
            dropItem.setText("D&rop " + StringUtils2.pluralize("View",
                !viewFlags.featureKc));
            dropItem.setEnabled(hasContent);
        }
        else
        {
            dropItem.setText("D&rop Collection");
            dropItem.setEnabled(false);
        }
        // The Delete accelerator is set whatever the branch, even when the item is disabled.
        dropItem.setAccelerator(SWT.DEL);
    }

    @Override
    public void menuHidden(MenuEvent e)
    {
        // The listed items, including some owned by the form, are handed back to restoreMenuState
        // when the menu closes.
        MainForm.restoreMenuState(menu, new Object[] { newItem, accelItem,
            refreshItem, owner.copyTabItem, owner.openTabItem, owner.dropTabItem,
            owner.closeTabItem });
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
