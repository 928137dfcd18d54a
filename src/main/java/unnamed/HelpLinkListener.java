/*
 * Link handler that opens the shell method reference URL from Brand with the system's associated
 * program; its editor field is stored but not used.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

class HelpLinkListener extends SelectionAdapter {
	
	final IndexPanel editor;
	
	HelpLinkListener(IndexPanel awesomeClass){
		this.editor = awesomeClass;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		Program.launch(Brand.SHELL_METHOD_REFERENCE.getUrl());
	}
	
}
