/*
 * Closes a component that holds a tab folder. Each close request either closes the selected tab
 * or, when there is no folder or no selection, closes the holder itself. A tab's control can
 * refuse through ClosableGuard or by failing validation, and the holder can refuse through its own
 * validation.
 */
package unnamed;

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Control;

public interface CloseableTabHolder extends ClosableGuard {

    CTabFolder getTabFolder();

    void dispose();

    @Override
    default boolean canClose() {

        final CTabFolder tabFolder = getTabFolder();
        if (tabFolder == null) {
            return tryCloseSelf();
        }

        final CTabItem selection = tabFolder.getSelection();
        if (selection == null) {
            return tryCloseSelf();
        }

        final Control selectedControl = selection.getControl();

        if (selectedControl instanceof ClosableGuard) {
            if (!((ClosableGuard) selectedControl).canClose()) {
                return false;
            }
        }

        if (selectedControl instanceof Validatable) {
            if (!((Validatable) selectedControl).isValid2()) {
                return false;
            }
        }

        // Only the selected tab is disposed. Returning false keeps the holder open, so later
        // requests close further tabs until none is selected.
        selection.dispose();
        return false;

    }

    /**
     * Returns true only after dispose(), and only if the holder is not Validatable or isValid2
     * passes.
     */
    default boolean tryCloseSelf() {

        if (this instanceof Validatable) {
            if (!((Validatable)this).isValid2()) {
                return false;
            }
        }

        dispose();
        return true;

    }

}
