/*
 * Adapts a plain SWT Text widget to ControlAccessor, reading and writing its contents and its
 * selection range. Every method casts the control, so any other Control type throws
 * ClassCastException.
 */
package unnamed;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class TextControlAccessor implements ControlAccessor {

	@Override
	public String getControlContents(Control control) {
		return ((Text) control).getText();
	}

	@Override
	public Point getSelection2(Control control) {
		// The Point holds the selection start in x and the end in y, which matches how
		// setSelection2 builds it.
		return ((Text) control).getSelection();
	}

	@Override
	public void setContents(Control control, String content) {
		((Text) control).setText(content);
	}

	@Override
	public void setSelection2(Control control, int start, int end) {
		((Text) control).setSelection(new Point(start, end));
	}
}
