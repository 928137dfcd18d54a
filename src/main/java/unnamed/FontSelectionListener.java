/*
 * Opens a font dialog over the preferences dialog and, when a font is chosen, stores it in the
 * owner's editorFontData and passes it with the button to updateFontButton.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.FontDialog;
import org.eclipse.swt.widgets.Shell;

class FontSelectionListener extends SelectionAdapter {

	final PreferencesDialog owner;
	final FontData initialFont;
	final Button checkbox;

	FontSelectionListener(PreferencesDialog preferencesDialog, FontData defaultFont, Button editorFontButton) {
		owner = preferencesDialog;
		initialFont = defaultFont;
		checkbox = editorFontButton;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		Shell shell = owner.getShell();
		FontDialog dialog = new FontDialog(shell);
		// Preselects the font picked earlier, or the default font passed in if none has been
		// picked yet.
		dialog.setFontList(new FontData[] { owner.editorFontData == null ? initialFont : owner.editorFontData });
		FontData newFont = dialog.open();
		// A null result means the dialog was cancelled, so nothing changes.
		if (newFont != null) {
			owner.editorFontData = newFont;
			owner.updateFontButton(newFont, checkbox);
		}
	}

}
