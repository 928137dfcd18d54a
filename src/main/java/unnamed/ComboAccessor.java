/*
 * Implements ControlAccessor for SWT Combo controls, reading and writing their text and text
 * selection; each method casts the control to Combo, so passing any other control fails with a
 * ClassCastException.
 */
package unnamed;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;

public class ComboAccessor implements ControlAccessor {
    @Override
    public String getControlContents(Control control) {
        return ((Combo)control).getText();
    }

    @Override
    public Point getSelection2(Control control) {
        return ((Combo)control).getSelection();
    }

    @Override
    public void setContents(Control control, String contents) {
        Combo combo = (Combo)control;
        // Text that exactly matches an existing item selects that item; any other text is written
        // directly.
        int index = combo.indexOf(contents);
        if (index != -1) {
            combo.select(index);
        } else {
            combo.setText(contents);
        }

    }

    @Override
    public void setSelection2(Control control, int start, int end) {
        ((Combo)control).setSelection(new Point(start, end));
    }
}
