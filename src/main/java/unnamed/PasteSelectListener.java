package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Control;

/**
 * Pastes into the focused panel, or else pastes a connection from a focused ConnectionSource
 * control.
 */
class PasteSelectListener extends SelectionAdapter
{
    PasteSelectListener(MainForm frm)
    {
        owner = frm;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        // The panel takes precedence; the pane's focus control is checked only when the panel
        // lacks focus.
        if (owner.connection.getFocusedPanel().hasFocus())
            owner.connection.getFocusedPanel().pasteFocused();
        else
        {
            Control dn = owner.activePane.getFocusControl();
            // Any other focused control makes this a no-op.
            if (dn instanceof ConnectionSource)
            {
                ConnectionSource cv = (ConnectionSource)dn;
                owner.connection.pasteConnection(owner.activePane,
                    cv.getClient(), cv.getDatabase(), cv.getNamespace());
            }
        }
    }

    final MainForm owner;
}
