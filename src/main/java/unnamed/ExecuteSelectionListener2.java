/*
 * Menu handler that calls executeSelection() on the editor held by the owning context-menu
 * listener whenever its menu item is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExecuteSelectionListener2 extends SelectionAdapter {
	
	final ScriptContextMenuListener parent;
	
	ExecuteSelectionListener2(ScriptContextMenuListener awesomeClass){
		this.parent = awesomeClass;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		parent.editor.executeSelection();
	}
	
}
