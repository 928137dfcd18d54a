/*
 * A ScrolledComposite that passes every size it computes to the consumer in the shared reference,
 * if one is set, before returning it. Using a reference lets the consumer be installed after
 * construction.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

final class SizeReportingComposite extends ScrolledComposite {
	
	final AtomicReference<Consumer<Point>> sizeListener;
	
	SizeReportingComposite(Composite parent, int style, AtomicReference<Consumer<Point>> sizeListener) {
		super( parent, style);
		this.sizeListener = sizeListener;
	}
	
	
	@Override
	public Point computeSize( int wHint, int hHint, boolean changed) {
		Point point = super.computeSize( wHint, hHint, changed);
		// No consumer set means sizes are computed as usual.
		if (sizeListener.get() != null) {
			sizeListener.get().accept( point);
		}
		return point;
	}
}
