/*
 * Menu handler that calls saveAs() on the editor held by the owning context-menu listener when its
 * item is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SaveScriptAsListener extends SelectionAdapter{
	
	final ScriptContextMenuListener parent;
	
	SaveScriptAsListener(ScriptContextMenuListener awesomeClass){
		this.parent = awesomeClass;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		parent.editor.saveAs();
	}
	
}
