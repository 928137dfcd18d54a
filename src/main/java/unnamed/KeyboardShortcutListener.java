/*
 * Maps key presses on the file table to owner actions. Keys are tested in order, so the first
 * match wins, and each handled key sets doit to false so that SWT skips its default handling. MOD1
 * with c, o or s copies, adds or saves.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

@SuppressWarnings("restriction")
class KeyboardShortcutListener extends KeyAdapter {

  final GridFsBrowser owner;

  KeyboardShortcutListener(GridFsBrowser owner) {
    this.owner = owner;
  }

  @Override
  public void keyPressed(KeyEvent e) {
    if (e.keyCode == SWT.F3) {
      e.doit = false;
      owner.viewFile();
    } else if (e.keyCode == SWT.F2) {
      e.doit = false;
      owner.editSelectedName();
    } else if (e.keyCode == SWT.DEL) {
      e.doit = false;
      owner.removeFiles();
    } else if (e.keyCode == 'c' && (e.stateMask & SWT.MOD1) > 0) {
      e.doit = false;
      owner.copySelectedValues();
    } else if (SwtUtils.matchesShortcut(e, GridFsBrowser.EDIT_META_SHORTCUT)) {
      e.doit = false;
      owner.editMetaData();
    } else if (e.keyCode == 'o' && (e.stateMask & SWT.MOD1) > 0) {
      e.doit = false;
      owner.addFiles();
    } else if (e.keyCode == 's' && (e.stateMask & SWT.MOD1) > 0) {
      e.doit = false;
      owner.saveToDisk();
    } else if (e.keyCode != SWT.CR && e.keyCode != SWT.KEYPAD_CR) {
      owner.handleKeyPressed(e);
    } else if (owner.focusedKey() == GridFsField.METADATA 
        && ArrayUtils.hasSingleElement(owner.fileTable.getSelection())) {
      // Enter on the metadata column edits the metadata of a single selected file
      e.doit = false;
      owner.editMetaData();
    }
  }

}
