/*
 * Pressing Enter in the tree explores the selected node, or the root, once a result is shown;
 * other keys are ignored.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class TreeEnterKeyListener extends KeyAdapter {

    final SchemaResultPage page;

    TreeEnterKeyListener(SchemaResultPage page) {
        this.page = page;
    }

	@Override
	public void keyPressed(KeyEvent e) {
		if (e.keyCode != SWT.CR) {
			return;
		}
		if (page.result == null) return;
		page.exploreSelected();
	}
}
