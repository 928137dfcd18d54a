/*
 * Turns a press and release on a breadcrumb label into a selection. Pressing darkens the label and
 * releasing lightens it again. If the last recorded pointer position is inside the label, the
 * entry's index and text go to the breadcrumb's selection listener.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Label;

class EntryClickListener extends MouseAdapter {
    final Label label;
    final Breadcrumb breadcrumb;
    final int index;
    final String entryLabel;
    final BreadcrumbEntry owner;

    EntryClickListener(BreadcrumbEntry owner, Label label, Breadcrumb breadcrumb, int index, String entryLabel) {
        this.owner = owner;
        this.label = label;
        this.breadcrumb = breadcrumb;
        this.index = index;
        this.entryLabel = entryLabel;
    }

    @Override
    public void mouseDown(MouseEvent e) {
        label.setBackground(
                label.getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
    }

    @Override
    public void mouseUp(MouseEvent e) {
        label.setBackground(label.getDisplay().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));

        // Check that we released the mouse inside the widget bounds
        Point size = label.getSize();
        // The position comes from the owner's move listener, not from this event. A coordinate at
        // or past the label's width or height counts as outside: with a 60x20 label, lastX 60
        // cancels the selection while lastX 59 selects.
        if (owner.lastX >= size.x || owner.lastY >= size.y) {
            return;
        }

        // Now issue the update for the breadcrumb selection node
        breadcrumb.selectionListener.onItemSelected(index, entryLabel);
    }
}
