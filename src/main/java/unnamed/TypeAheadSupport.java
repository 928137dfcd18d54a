package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;

/**
 * This class implements a type-ahead support that can be attached to a control
 * and grabs all keyboard entries to make suggestions and perform auto-complete
 * by further narrowing down the selection with incoming character events.
 */
public class TypeAheadSupport {

    /**
     * Initialize the instance and set up an event listener that grabs all
     * character inputs and tries to start matching them against all keys.
     *
     * @param control  the control to attach to.
     * @param accessor a utility to access the control's state to allow
     *                 reusing the same class with different UI element types.
     * @param items    this is the full list of allowed keys to check the input
     *                 against.
     */
    public TypeAheadSupport(
            Control control,
            ControlAccessor accessor,
            String[] items) {
        // Lowercased copies are made once here, so each key press matches case-insensitively. The
        // listener shares both arrays and the count fixed now.
        int count = items.length;
        String[] lowerCaseItems = new String[count];
        for (int i = 0; i < count; i++) {
            lowerCaseItems[i] = items[i].toLowerCase();
        }
        // Listens to KeyDown only. The listener lets non-letter keys pass to the control
        // unchanged.
        control.addListener(
                SWT.KeyDown,
                new TypeAheadListener(this, accessor, control, count, lowerCaseItems, items));
    }
}
