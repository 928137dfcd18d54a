/*
 * Each time the type menu opens, only the item matching the row's current type is checked. The
 * "Number" item matches the NUMBER type by its name, and other items match the type's string form.
 */
package unnamed;

import org.eclipse.swt.widgets.MenuItem;

class TypeMenuShownListener extends org.eclipse.swt.events.MenuAdapter {
	final QueryFilterRow owner;

TypeMenuShownListener(QueryFilterRow owner) {
	super();
	this.owner = owner;
}

@Override
public void menuShown(org.eclipse.swt.events.MenuEvent e) {
	MenuItem[] items = owner.typeMenu.getItems();
	for (int t=0; t<items.length; t++) {
		if (items[t].getText().equals("Number") && owner.valueType == BsonType.NUMBER) {
			items[t].setSelection(true);
		} else if (items[t].getText().equals(owner.valueType.toString())) {
			items[t].setSelection(true);
		} else {
			items[t].setSelection(false);
		}
	}
}
}
