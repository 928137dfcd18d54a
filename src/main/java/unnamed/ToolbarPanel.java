/*
 * A composite that stores the connection context and initialises DiffSide with this panel's
 * display when constructed.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;

public class ToolbarPanel extends Composite {
    private final ConnectionManager3 context;
    private ToolBar toolBar;

    public ToolbarPanel(Composite parent, ConnectionManager3 context) {
        super(parent, SWT.NONE);
        this.context = context;

        DiffSide.initialize(getDisplay());
    }
}
