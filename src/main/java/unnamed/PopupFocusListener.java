/*
 * Hides a popup shell as soon as it loses focus and schedules a ShellDisposer to dispose it on the
 * UI thread 1000 ms later.
 */
package unnamed;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class PopupFocusListener extends FocusAdapter {
    final Shell shell;

    PopupFocusListener(Shell shell1) {
        this.shell = shell1;
    }

    @Override
    public void focusLost(FocusEvent event) {
        shell.setVisible(false);
        Display.getDefault().timerExec(1000, new ShellDisposer(this));
    }
}
