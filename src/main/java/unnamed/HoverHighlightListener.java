/*
 * Highlights a breadcrumb label while the pointer is over it by giving it a system shadow color as
 * background on enter.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.widgets.Label;

class HoverHighlightListener extends MouseTrackAdapter {
    final Label label;
    final BreadcrumbEntry owner;

    HoverHighlightListener(BreadcrumbEntry owner, Label label) {
        this.owner = owner;
        this.label = label;
    }

    @Override
    public void mouseEnter(MouseEvent event) {
        label.setBackground(
                label.getDisplay().getSystemColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW));
    }

    @Override
    public void mouseExit(MouseEvent event) {
        // Passing null restores the label's default background; this also clears the color left
        // behind by a press or release.
        label.setBackground(null);
    }
}
