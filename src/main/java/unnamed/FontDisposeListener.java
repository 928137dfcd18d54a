/*
 * Disposes the bold font the dialog created once the shell is disposed. The isDisposed check
 * prevents a second dispose of the same font.
 */
package unnamed;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;

class FontDisposeListener implements DisposeListener {

	final Font font;
	final DBRefEditorDialog dialog;

	FontDisposeListener(DBRefEditorDialog dialog, Font font) {
		this.dialog = dialog;
		this.font = font;
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		if (null != font && !font.isDisposed()) {
			font.dispose();
		}
	}
}
