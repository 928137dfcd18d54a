/*
 * Copies each edit from a text value editor into the filter row's current value, then refreshes
 * the query text without running the query.
 */
package unnamed;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class TextModifyListener3 implements ModifyListener {
	final TextValueEditor editor;
	final QueryFilterRow owner;

TextModifyListener3(QueryFilterRow owner, TextValueEditor editor) {
	this.owner = owner;
this.editor = editor;
}

@Override
public void modifyText(ModifyEvent e) {
	owner.currentValue.setValue(this.editor.getCurrentValue());
	owner.callbacks.refresh();
}
}
