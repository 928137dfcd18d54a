/*
 * SSH auth panel variant that, after enabling or disabling its controls, sets the dialog's
 * SSL-only items from the SSL checkbox instead of from the requested state.
 */
package unnamed;

import org.eclipse.swt.widgets.Composite;

class OptionCheckboxGroup extends SshAuthPanel {

    final ConnectionDialog panel;

    OptionCheckboxGroup(ConnectionDialog o, Composite arg0) {
        super( arg0 );
        this.panel = o;
    }
    
    @Override
    protected void setControlsEnabled(boolean enabled) {
        super.setControlsEnabled(enabled);

        panel.setSslOnlyItemsEnabled(panel.useSslCheck.getSelection());
    }

}
