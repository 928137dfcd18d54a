/*
 * Moves keyboard focus into the comments text whenever the folder's selection includes the
 * comments tab, so typing goes straight into it.
 */
package unnamed;

import java.util.Arrays;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TabItem;

class CommentsTabListener extends SelectionAdapter {

	final TabItem tab;
	final ResultView owner;

	CommentsTabListener( ResultView owner,TabItem tab) {
		this.owner = owner;
		this.tab = tab;
	}

	@Override
	public void widgetSelected( SelectionEvent e) {
		// Compares by identity against the one comments tab.
		if (Arrays.stream(owner.tabFolder.getSelection()).anyMatch( t -> t==tab))
		 {
			owner.commentsText.setFocus();
		}
	}
}
