package unnamed;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Menu;

/**
 * The listener interface for receiving events related to a table.
 */
public interface TableListener extends FocusListener {
    /**
     * All methods default to no-op, so implementers override only the events they need.
     */
    @Override
    default void focusGained(FocusEvent e) {

    }

    @Override
    default void focusLost(FocusEvent e) {
    }

    default void mouseDoubleClick(MouseEvent e) {

    }

    default void keyPressed(KeyEvent e) {
    }

    default void selectionChanged() {
    }

    /**
     * Invoked when a menu is shown.
     *
     * @param menu the menu
     */
    default void menuShown(Menu menu) {
    }

    /**
     * Invoked when a menu is hidden.
     *
     * @param menu the menu
     */
    default void menuHidden(Menu menu) {
    }
}
