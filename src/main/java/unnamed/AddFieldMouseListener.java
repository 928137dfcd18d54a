/*
 * Double-clicking a drop row's placeholder label adds a blank, string-typed Field2 to whichever
 * builder area owns that row.
 */
package unnamed;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Composite;

class AddFieldMouseListener extends org.eclipse.swt.events.MouseAdapter {
	final Composite area;
	final QueryBuilderComposite owner;

AddFieldMouseListener(QueryBuilderComposite owner, Composite parent) {
	super();
	this.owner = owner;
	this.area = parent;
}

@Override
public void mouseDoubleClick(MouseEvent e) {
	Field2 field = new Field2("", BsonType.STRING, "");
	// The areas are matched by identity, so a parent that is none of the three areas adds nothing.
	if (area == owner.whereArea) {
		owner.addWhereItem(field, true);
	} else if (area == owner.projectionArea) {
		owner.addProjectionItem(field);
	} else if (area == owner.sortArea) {
		owner.addSortItem(field);
	}
}
}
