package unnamed;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Shell;

/**
 * Saves the shell's bounds when it is disposed, unless the close listener already did.
 */
final class ShellDisposeHandler implements DisposeListener {
   /**
    * One-element array so the creator and this listener share a mutable flag.
    */
   final boolean[] disposedFlag;
   final Shell shell;
   final String label;

   ShellDisposeHandler(final boolean[] disposedFlag, final Shell shell, final String label) {
      this.disposedFlag = disposedFlag;
      this.shell = shell;
      this.label = label;
   }

   @Override
   public void widgetDisposed(final DisposeEvent event) {
      if (this.disposedFlag[0]) {
         return;
      }
      SwtUtils.saveShellBounds(this.shell, this.label);
   }
}
