/*
 * Menu handler that asks the editor of the owning context-menu listener to toggle line comments
 * when its item is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CommentListener extends SelectionAdapter {
	
	final ScriptContextMenuListener parent;
	
	CommentListener(ScriptContextMenuListener awesomeClass){
		this.parent = awesomeClass;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		parent.editor.toggleLineComment();
	}
	
}
