/*
 * Menu handler that calls executeAtCursor() on the editor held by the owning context-menu listener
 * whenever its menu item is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExecuteStatementListener extends SelectionAdapter {
	
	final ScriptContextMenuListener parent;
	
	ExecuteStatementListener(ScriptContextMenuListener awesomeClass){
		this.parent = awesomeClass;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		parent.editor.executeAtCursor();
	}
	
}
