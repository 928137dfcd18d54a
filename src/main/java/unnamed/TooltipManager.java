package unnamed;

import javafx.scene.Node;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolTip;

/**
 * Shows one tooltip at a time for the JavaFX charts, as an SWT tooltip at a screen position. A
 * new tooltip replaces the one shown.
 */
public final class TooltipManager {

	private static final TooltipManager INSTANCE = new TooltipManager();

	private ToolTip current;

	private TooltipManager() {
	}

	public static TooltipManager getInstance() {
		return INSTANCE;
	}

	/** Shows the text near the given screen position; the node is the one the tooltip is for. */
	public void show(Node node, String text, double screenX, double screenY) {
		Display display = Display.getDefault();
		// SWT widgets may only be used on the UI thread, so the work is posted there and show may
		// be called from another thread.
		display.asyncExec(() -> {
			// The old tooltip is removed first, so at most one is shown, even when no new one
			// follows.
			hide();
			Shell shell = display.getActiveShell();
			if (shell == null || text == null) {
				return;
			}
			current = new ToolTip(shell, SWT.NONE);
			current.setMessage(text);
			current.setAutoHide(true);
			// The cast drops fractions of a pixel.
			current.setLocation((int) screenX, (int) screenY);
			current.setVisible(true);
		});
	}

	/** Hides the tooltip shown, if any. */
	public void hide() {
		if (current != null && !current.isDisposed()) {
			current.dispose();
		}
		current = null;
	}
}
