/*
 * Selection handler that, on each click, calls save on the editor held by the
 * ScriptContextMenuListener given at construction.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SaveScriptListener2 extends SelectionAdapter {
	
	final ScriptContextMenuListener parent;
	
	SaveScriptListener2(ScriptContextMenuListener awesomeClass){
		this.parent = awesomeClass;
	}
	
	@Override
	public void widgetSelected(SelectionEvent d) {
		parent.editor.save();
	}
	
}
