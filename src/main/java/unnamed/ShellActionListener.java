/*
 * On each event, saves the shell's bounds through SwtUtils.saveShellBounds, keyed by message. It
 * then sets handled[0], so the creator holding that one-element array can see that the event
 * fired.
 */
package unnamed;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

final class ShellActionListener implements Listener {
    final Shell shell;
    final String message;
    final boolean[] handled;

    ShellActionListener(Shell shell, String message, boolean[] handled) {
        this.shell = shell;
        this.message = message;
        this.handled = handled;
    }

    public void handleEvent(Event e) {
        SwtUtils.saveShellBounds(this.shell, this.message);
        this.handled[0] = true;
    }
}
