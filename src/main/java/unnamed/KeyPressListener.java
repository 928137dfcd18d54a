/*
 * Key handler that re-parses the page size on Enter or keypad Enter and navigates to the current
 * page offset; other keys are ignored.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class KeyPressListener extends KeyAdapter {
	final AbstractDocumentsView docsView;
	
	KeyPressListener(AbstractDocumentsView docsView) {
		this.docsView = docsView;
	}
	
	@Override
	public void keyPressed(KeyEvent event) {
		if (event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR) {
			// Parsing first makes navigation use the newly entered size instead of the stored one.
			docsView.pageSize = docsView.parsePageSize();
			docsView.navigateToPage(docsView.pageOffset, docsView.pageSize);
		}
	}
}
