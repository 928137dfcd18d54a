package unnamed;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Saves the sash form's weights under the label when it is disposed.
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
      SwtUtils.saveSashWeights(this.owner, this.label);
   }
}
