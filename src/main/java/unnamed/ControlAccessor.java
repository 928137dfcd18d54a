/*
 * Declares how callers read and set a control's text contents and its text selection range,
 * whatever the widget type.
 */
package unnamed;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

public interface ControlAccessor {
    String getControlContents(Control control);

    Point getSelection2(Control control);

    void setContents(Control control, String contents);

    void setSelection2(Control control, int start, int end);
}
