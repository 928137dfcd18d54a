/*
 * Every focus-gained event on the widget this listener is attached to becomes a call to the owning
 * editor's onFocus, with the event's details ignored.
 */
package unnamed;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/**
 * Forwards focus gains to the owning editor.
 */
class OwnerFocusAdapter extends FocusAdapter
{
    final ComparisonEditor owner;

                OwnerFocusAdapter(ComparisonEditor owner)
                {
                    super();
                    this.owner = owner;
                }

    @Override
    public void focusGained(FocusEvent e)
    {
        owner.onFocus();
    }
}
