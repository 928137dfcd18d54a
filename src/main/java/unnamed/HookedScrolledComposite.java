/*
 * ScrolledComposite that passes each size computed by SWT to a Consumer held in a shared
 * AtomicReference. The reference can be set or cleared after construction, and null means no
 * callback. The size itself is returned unchanged.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

final class HookedScrolledComposite extends ScrolledComposite {
    final AtomicReference sizeListener;

    HookedScrolledComposite(Composite parent, int style, AtomicReference sizeListener) {
        super(parent, style);
        this.sizeListener = sizeListener;
    }

    public Point computeSize(int wHint, int hHint, boolean changed) {
        Point size = super.computeSize(wHint, hHint, changed);
        // The callback runs on every computeSize call, including repeated layout passes.
        if (this.sizeListener.get() != null) {
            ((Consumer) this.sizeListener.get()).accept(size);
        }

        return size;
    }
}
