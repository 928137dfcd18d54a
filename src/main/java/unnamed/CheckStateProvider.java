/*
 * Shows a NamedItem's tri-state check as a plain checkbox, never grayed.
 */
package unnamed;

import org.eclipse.jface.viewers.ICheckStateProvider;

public class CheckStateProvider implements ICheckStateProvider {
    public CheckStateProvider() {
    }

    public boolean isChecked(Object element) {
        // MIDDLE counts as checked, because only FALSE clears the box.
        return !((NamedItem) element).getCheckState().equals(TriState.FALSE);
    }

    public boolean isGrayed(Object element) {
        return false;
    }

}
