/*
 * Base for bordered SWT composites that keep the callbacks they were built with and an active flag
 * starting true; subclasses must implement clear.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public abstract class CompositeWithCallbacks extends Composite {
	protected final ViewCallbacks callbacks;
	protected boolean active = true;

	public CompositeWithCallbacks(Composite parent, ViewCallbacks callbacks ) {
		super( parent, SWT.BORDER );
		this.callbacks = callbacks;
	}

	public void setActive( boolean active ) {
		this.active = active;
	}

	public abstract void clear( boolean clearConnection );
}
