package unnamed;

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Updates the panel's busy state whenever the tab selection changes.
 */
class TabSelectionListener3 extends SelectionAdapter {

	final CTabFolder folder;
	final IndexPanel owner;


	TabSelectionListener3 ( IndexPanel owner, CTabFolder folder ) {
		this.owner = owner;
		this.folder = folder;
	}

	@Override
	public void widgetSelected ( SelectionEvent e ) {
		CTabItem tab = folder.getSelection();
		if ( tab == null || tab.isDisposed() ) {
			// no live tab selected
			owner.owner.setRunStopClearEnabled( false, owner.getShell() );
		} else {
			// Only a documents view tab enables the result actions and updates the window; any other
			// tab disables them.
			if ( tab.getControl() instanceof AbstractDocumentsView ) {
				owner.owner.setRunStopClearEnabled( true, owner.getShell() );
				owner.owner.updateShell( owner.getShell() );
			} else {
				owner.owner.setRunStopClearEnabled( false, owner.getShell() );
			}
		}
	}

}
