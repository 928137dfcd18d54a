package unnamed;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

class FieldNameVerifyListener2
                implements VerifyListener
{
    // ~ Instance fields

    final RenameFieldDialog dialog;

    // ~ Constructors

    FieldNameVerifyListener2( RenameFieldDialog dialog )
    {
        this.dialog = dialog;
    }

    // ~ Methods

    @Override
    public void verifyText( VerifyEvent e )
    {
        // We do not support field names with dots
        if ( e.text.indexOf( '.' ) >= 0 ) {
            // e.text is the inserted text, so pasted text containing a dot is vetoed as a whole.
            e.doit = false;
        }
    }
}
