/*
 * Traverse listener for a date editor's text field. On Escape, if the evaluation tooltip is
 * showing, it cancels the traversal and deactivates the editor, which hides and disposes the
 * tooltip.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

/** Keyboard traversal adapter to dismiss tooltips on the ESC key.
 */
class DateTooltipTraverseListener implements TraverseListener {

  final DateValueConverter owner;

  DateTooltipTraverseListener(DateValueConverter owner) {
    this.owner = owner;
  }
  
  @Override
  public void keyTraversed(TraverseEvent e) {
    if (SWT.TRAVERSE_ESCAPE == e.detail) {
      if (null != owner.tooltip && owner.tooltip.getVisible()) {
        e.doit = false;
        owner.deactivate();
      }
    }
  }
}
