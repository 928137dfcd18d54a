package unnamed;

import org.eclipse.swt.widgets.Composite;

/**
 * Base class of the welcome tab implementations.
 */
public abstract class WelcomeTab extends Composite {
    /**
     * Null until setConnection is called, so subclasses must handle a missing view.
     */
    private ConnectionView connection = null;
    
    /**
     * Constructs a new welcome tab.
     * 
     * @param parent the parent control
     * @param style the style
     */
    public WelcomeTab(Composite parent, int style) {
        super(parent, style);
    }
    
    protected ConnectionView getConnection() {
        return connection;
    }

    /* (non-Javadoc)
     * @see org.eclipse.swt.widgets.Control#setFocus()
     */
    @Override
    public boolean setFocus() {
        // Reports success whether or not focus actually moved.
        super.setFocus();
        return true;
    }
    
    /**
     * Refreshes the contents of this control.
     */
    public void refresh() {
        // Intentionally left blank.
    }

    public void setConnection(ConnectionView connection) {
        this.connection = connection;
    }
}
