/*
 * Sets up the document menu each time it opens, from the selection state of the query tab bound to
 * the owner's context. Seven items get their captions, shortcuts and enabled flags from ordered
 * permission checks. Six of them also need the tab to report a document id. menuHidden passes the
 * menu to MainForm.clearAcceleratorsExcept, so each opening sets its shortcuts again.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

class DocumentMenuListener extends MenuAdapter
{
    DocumentMenuListener(MainForm frm, Menu mnuDocument, MenuItem miRemoveDocument,
        MenuItem miExpand, MenuItem miCollapse, MenuItem miDelete, MenuItem miInsertElement,
        MenuItem miAdd, MenuItem miPack)
    {
        owner = frm;
        menu = mnuDocument;
        deleteItem = miRemoveDocument;
        removeItem = miExpand;
        copyItem = miCollapse;
        insertItem = miDelete;
        addItem = miInsertElement;
        moveItem = miAdd;
        editItem = miPack;
    }

    @Override
    public void menuShown(MenuEvent e)
    {
        // The menu is prepared before any item changes; menuHidden pairs this with clearAcceleratorsExcept.
        MainForm.setEnabledExcept(menu, true);
        QueryTabsPanel frm = owner.mainWindow.findQueryTab(owner.context);
        // With no query tab, the permissions come from DocumentPermissions(false) and hasContent
        // stays false. Every item that checks hasContent is then disabled.
        DocumentPermissions op = new DocumentPermissions(false);
        boolean hasContent = false;
        if (frm != null)
        {
            op = frm.getSelectionState();
            hasContent = frm.hasDocumentId();
        }
        // Update permission gives delete Shift+Del and gives the plain Del key to removeItem. The
        // sort branch gives Del to deleteItem instead.
        if (op.getAllowUpdate()) // document
        {
            deleteItem.setText("De&lete Document");
            deleteItem.setAccelerator(SWT.SHIFT + SWT.DEL);
            deleteItem.setEnabled(hasContent);
            removeItem.setAccelerator(SWT.DEL);
        }
        else if (op.getAllowSort())
        {
            deleteItem.setText("Remove Se&lected Items");
            deleteItem.setAccelerator(SWT.DEL);
            deleteItem.setEnabled(hasContent);
        }
        else
        {
            // With neither update nor sort allowed, delete keeps the Shift+Del shortcut but is
            // disabled.
            deleteItem.setAccelerator(SWT.SHIFT + SWT.DEL);
            deleteItem.setEnabled(false);
            removeItem.setAccelerator(SWT.DEL);
        }
        copyItem.setEnabled(op.getAllowDelete() && hasContent);
        copyItem.setAccelerator(SWT.MOD1 + 'J');
        insertItem.setEnabled(op.getAllowInsert());
        insertItem.setAccelerator(SWT.F3);
        addItem.setEnabled(hasContent);
        addItem.setAccelerator(SWT.MOD1 + 'K');
        // The caption follows the first match in the order rename, print, export. With none
        // allowed, the item is disabled even though hasContent enabled it just above.
        if (op.getAllowRename())
            addItem.setText("&Add Field/Value...");
        else if (op.getAllowPrint())
            addItem.setText("&Add Element...");
        else if (op.getAllowExport())
            addItem.setText("&Add Field (Column)...");
        else
            addItem.setEnabled(false);
        // Share wins over refresh when both are allowed, giving the field caption. With neither
        // allowed, the item is disabled and keeps whatever caption it had before.
        if (op.getAllowShare())
        {
            removeItem.setEnabled(hasContent);
            removeItem.setText("Re&move Field");
        }
        else if (op.getAllowRefresh())
        {
            removeItem.setText("Re&move Element");
            removeItem.setEnabled(hasContent);
        }
        else
        {
            removeItem.setEnabled(false);
        }
        // Move needs the select permission and a document id.
        moveItem.setEnabled(op.getAllowSelect() && hasContent);
        moveItem.setAccelerator(SWT.SHIFT + SWT.F2);
        editItem.setAccelerator(SWT.MOD1 + 'E');
        // Expand wins over collapse. Both branches also need a document id, and with neither
        // permission the item is disabled.
        if (op.getAllowExpand())
        {
            editItem.setEnabled(hasContent);
            editItem.setText("&Edit Value / Type...");
        }
        else if (op.getAllowCollapse())
        {
            editItem.setText("Add N&ew Value...");
            editItem.setEnabled(hasContent);
        }
        else
        {
            editItem.setEnabled(false);
        }
    }

    @Override
    public void menuHidden(MenuEvent e)
    {
        MainForm.clearAcceleratorsExcept(menu);
    }

    final MainForm owner;
    final Menu menu;
    final MenuItem deleteItem;
    final MenuItem removeItem;
    final MenuItem copyItem;
    final MenuItem insertItem;
    final MenuItem addItem;
    final MenuItem moveItem;
    final MenuItem editItem;
}
