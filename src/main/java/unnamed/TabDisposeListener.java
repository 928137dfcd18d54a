package unnamed;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Logs the disposal of a sash form tab, using the owner and the label.
 */
final class TabDisposeListener implements DisposeListener {
   final ResizableSashForm owner;
   final String label;

   TabDisposeListener(final ResizableSashForm owner, final String label) {
      this.owner = owner;
      this.label = label;
   }

   @Override
   public void widgetDisposed(final DisposeEvent event) {
      SwtUtils.logSashDisposed(this.owner, this.label);
   }
}
