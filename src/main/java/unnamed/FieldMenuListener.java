/*
 * Rebuilds the weight table's context menu each time it opens, offering a Remove Field item bound
 * to the Delete key.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TableItem;

class FieldMenuListener extends MenuAdapter {

    final Menu menu;
    final FilterPanel panel;

    FieldMenuListener(FilterPanel panel, Menu menu) {
        this.panel = panel;
        this.menu = menu;
    }

    @Override
    public void menuShown(MenuEvent event) {
        // Old items are disposed first. Without this, each showing would add another Remove Field
        // item.
        for (MenuItem menuItem : menu.getItems()) {
            menuItem.dispose();
        }

        final ActionMenuItem removeField = new ActionMenuItem(menu, SWT.NONE);
        removeField.setText("Remove Field");
        removeField.setAccelerator(SWT.DEL);
        final TableItem[] selection = panel.weightTable.getSelection();
        // Enabled only when at least one weight row is selected at the moment the menu opens.
        removeField.setEnabled(selection != null && selection.length > 0);
        removeField.addSelectionListener(new RemoveFieldSelectionListener(this));
    }

}
