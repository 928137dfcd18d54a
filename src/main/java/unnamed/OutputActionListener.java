/*
 * Combo handler that looks up the chosen OutAction by selection index in the panel's parallel
 * outActions list, stores it as the panel's current action and refreshes which controls are
 * enabled.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OutputActionListener extends SelectionAdapter{
	
	final OptionsPanel panel;
	
	OutputActionListener(OptionsPanel awesomeClass){
		this.panel = awesomeClass;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		super.widgetSelected(e);
		panel.outAction = (OutAction)panel.outActions.get(panel.outActionCombo.getSelectionIndex());
		panel.updateEnabledState();
	}
	
}
