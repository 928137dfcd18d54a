/*
 * Focus handler that asks the editor's owner to update for the editor's shell each time the
 * watched control gains focus.
 */
package unnamed;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class FocusGainedListener extends FocusAdapter {
	
	final IndexPanel editor;
	
	FocusGainedListener(IndexPanel awesomeClass){
		this.editor = awesomeClass;
	}
	
	@Override
	public void focusGained(FocusEvent e) {
		editor.owner.updateShell(editor.getShell());
	}
	
}
