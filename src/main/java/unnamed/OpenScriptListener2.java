package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Context-menu action that asks the owning editor to open a script.
 */
class OpenScriptListener2 extends SelectionAdapter{
	
	final ScriptContextMenuListener parent;
	
	OpenScriptListener2(ScriptContextMenuListener awesomeClass){
		this.parent = awesomeClass;
	}
	
	@Override
	public void widgetSelected(SelectionEvent b) {
		parent.editor.openScript();
	}
	
}
