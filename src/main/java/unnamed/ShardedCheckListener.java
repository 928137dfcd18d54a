/*
 * Checkbox handler that marks the options panel's owner as modified whenever the sharded-output
 * checkbox is toggled.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShardedCheckListener extends SelectionAdapter{
	
	final OptionsPanel panel;
	
	ShardedCheckListener(OptionsPanel awesomeClass){
		this.panel = awesomeClass;
	}

	@Override
	public void widgetSelected(SelectionEvent arg0) {
		panel.owner.setModified(true);
	}
	
}
