/*
 * Turns MOD1+Z into undo and MOD1+Y into redo on the manager. It sets doit to false so the widget
 * does not also handle the key press.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class UndoKeyListener extends KeyAdapter {

	final UndoRedoManager manager;

	UndoKeyListener(UndoRedoManager undoRedoManager) {
		manager = undoRedoManager;
	}

	/**
	 * Trigger undo/redo if the keys were pressed.
	 */
	@Override
	public void keyPressed(KeyEvent e) {
		if ((e.stateMask & SWT.MOD1) > 0 && (e.keyCode == 'z')) {
			e.doit = false;
			manager.performUndo();
		} else if ((e.stateMask & SWT.MOD1) > 0 && (e.keyCode == 'y')) {
			e.doit = false;
			manager.performRedo();
		}
	}

}
