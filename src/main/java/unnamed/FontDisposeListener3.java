/*
 * Frees the bold font that a breadcrumb entry creates for its label once the entry's container is
 * disposed, because a font created in code is not released together with the widgets using it.
 */
package unnamed;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;

class FontDisposeListener3 implements DisposeListener {
    final Font font;
    final BreadcrumbEntry owner;

    FontDisposeListener3(BreadcrumbEntry owner, Font font) {
        this.owner = owner;
        this.font = font;
    }

    @Override
    public void widgetDisposed(DisposeEvent event) {
        font.dispose();
    }
}
