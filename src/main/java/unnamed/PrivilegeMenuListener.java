/*
 * Rebuilds the privilege list's context menu each time it opens, so item states match the current
 * selection and dialog mode. Edit and remove are enabled only outside PanelMode.VIEW_2_6 with
 * exactly one Privilege selected, and explain needs exactly one Action2. Edit and remove go
 * through listeners that recheck the dialog's buttons, while explain receives the selection
 * captured here.
 */
package unnamed;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

class PrivilegeMenuListener extends MenuAdapter {

  final Menu menu;
  final RoleDialog owner;

  PrivilegeMenuListener(RoleDialog parent,  Menu menu) {
    owner = parent;
    this.menu = menu;
  }

  
@Override
  public void menuShown(MenuEvent event) {
    // Items from the previous showing are disposed first, or each opening would append another
    // full set.
    for (MenuItem item : menu.getItems()) {
      item.dispose();
    }

    IStructuredSelection selection = (IStructuredSelection) owner.privilegesViewer.getSelection();

    ActionMenuItem editItem = new ActionMenuItem(menu, SWT.NONE);
    editItem.setText("Edit Privilege...");
    editItem.setEnabled(!owner.mode.equals(PanelMode.VIEW_2_6)
      && selection.size() == 1 && selection.getFirstElement() instanceof Privilege);
    editItem.setAccelerator(SWT.CR);
    editItem.addSelectionListener(new EditPrivilegeListener2(this));

    ActionMenuItem removeItem = new ActionMenuItem(menu, SWT.NONE);
    removeItem.setText("Remove Privilege");
    removeItem.setEnabled(!owner.mode.equals(PanelMode.VIEW_2_6)
      && selection.size() == 1 && selection.getFirstElement() instanceof Privilege);
    removeItem.setAccelerator(SWT.DEL);
    removeItem.addSelectionListener(new RemovePrivilegeListener2(this));

    new MenuItem(menu, SWT.SEPARATOR);

    ActionMenuItem explainItem = new ActionMenuItem(menu, SWT.NONE);
    explainItem.setText("Explain Action");
    explainItem.setEnabled(selection.size() == 1 && selection.getFirstElement() instanceof Action2);
    explainItem.addSelectionListener(new ExplainActionListener(this, selection));
  }

}
