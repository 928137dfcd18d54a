/*
 * Builds and shows a pop-up menu of three field-adding actions each time its widget is selected.
 * Each item's listener keeps this object and reaches the dialog through its owner field.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

class AddFieldsMenuListener extends SelectionAdapter {

    final FieldChooserDialog owner;
    /**
     * Button whose location decides where the pop-up menu appears.
     */
    final Button             anchorButton;

    AddFieldsMenuListener(FieldChooserDialog owner, Button anchorButton) {
        this.owner        = owner;
        this.anchorButton = anchorButton;
    }

    @Override public void widgetSelected(SelectionEvent selEvent) {

        // Pop-up a menu.
        Menu   menu         = new Menu(owner.getShell(), SWT.POP_UP);
        // A fresh menu owned by the dialog's shell is built on every selection, and items appear
        // in the order they are added.
        MenuItem addAllItem = new MenuItem(menu, SWT.PUSH);
        addAllItem.setText("&Add All Fields");
        addAllItem.addSelectionListener(new AddAllFieldsListener(this));
        MenuItem addLeafItem = new MenuItem(menu, SWT.PUSH);
        addLeafItem.setText("Add &Leaf Fields Only (omit parent fields)");
        addLeafItem.addSelectionListener(new AddLeafFieldsListener(this));
        MenuItem addTopLevelItem = new MenuItem(menu, SWT.PUSH);
        addTopLevelItem.setText("Add &Top-Level Fields Only");
        addTopLevelItem.addSelectionListener(new AddTopLevelFieldsListener(this));
        // Passes the button's own location through the button's toDisplay to get screen
        // coordinates for the menu.
        menu.setLocation(anchorButton.toDisplay(anchorButton.getLocation().x, anchorButton.getLocation().y));
        menu.setVisible(true);

    }

}
