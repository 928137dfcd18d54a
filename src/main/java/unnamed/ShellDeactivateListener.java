/*
 * Closes the given shell as soon as it is deactivated, so focus moving away dismisses it.
 */
package unnamed;

import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.widgets.Shell;

final class ShellDeactivateListener extends ShellAdapter {
    final Shell shell;
    ShellDeactivateListener(Shell shell) {
        this.shell = shell;
    }
    @Override
    public void shellDeactivated(ShellEvent e) {
        shell.close();
    }

}
