package unnamed;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Shell;

/**
 * Logs a shell disposal unless the shared flag says it was already handled.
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
      SwtUtils.logShellDisposed(this.shell, this.label);
   }
}
