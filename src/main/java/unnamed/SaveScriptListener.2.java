package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Context-menu action that saves the editor's current script.
 */
class SaveScriptListener extends SelectionAdapter {
	
	final ScriptContextMenuListener parent;
	
	SaveScriptListener(ScriptContextMenuListener awesomeClass){
		this.parent = awesomeClass;
	}
	
	@Override
	public void widgetSelected(SelectionEvent d) {
		parent.editor.save();
	}
	
}
