package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Context-menu action that asks the owning editor to open a script.
 */
class OpenScriptListener extends SelectionAdapter{
	
	final ScriptContextMenuListener parent;
	
	OpenScriptListener(ScriptContextMenuListener awesomeClass){
		this.parent = awesomeClass;
	}
	
	@Override
	public void widgetSelected(SelectionEvent b) {
		parent.editor.openScript();
	}
	
}
