/*
 * Key listener that forwards every key press event unchanged to the tree editor's handleKey
 * method.
 */
package unnamed;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class KeyPressHandler extends KeyAdapter {
	final TreeEditor table;
	
	KeyPressHandler(TreeEditor table){
		this.table = table;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		this.table.handleKey(e);
	}
}
