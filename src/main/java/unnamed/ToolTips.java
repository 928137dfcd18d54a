package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolTip;

/**
 * Helpers for tooltips placed below a control.
 */
public class ToolTips {
	static final int OFFSET_X = 5;
	static final int OFFSET_Y = 5;
	static final int SHOW_DELAY_MS = 300;
	static final int HIDE_DELAY_MS = 1000;

	/**
	 * Create a new {@link ToolTip} with automatic positioning and no hiding.
	 * 
	 * @param control
	 * @param title
	 * @param message
	 * @return
	 */
	public static ToolTip create(Control control, String title, String message) {
		ToolTip toolTip = new ToolTip(control.getShell(), SWT.NONE);
		toolTip.setText(title);
		toolTip.setMessage(message);
		// Auto-hide is off, so the caller must hide or dispose the tooltip.
		toolTip.setAutoHide(false);
		position(toolTip, control);
		return toolTip;
	}

	/**
	 * Position a tooltip just below the given control.
	 * 
	 * @param toolTip
	 * @param control
	 */
	public static void position(ToolTip toolTip, Control control) {
		Point loc = control.getLocation();
		Point toolTipLoc;
		if (null != control.getParent()) {
			// The location is relative to the parent, so convert from there.
			toolTipLoc = control.getParent().toDisplay(loc);
		} else {
			toolTipLoc = control.toDisplay(loc);
		}
		// Shift the popup location from the top left to below.
		toolTipLoc.x += OFFSET_X;
		// Example: a control at display (100, 200) that is 25 pixels high puts the tooltip at
		// (105, 230).
		toolTipLoc.y += control.getSize().y + OFFSET_Y;
		toolTip.setLocation(toolTipLoc);
	}

}
