package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class TypeAheadListener implements Listener {
    final ControlAccessor accessor;
    final Control control;
    final int count;
    final String[] lowerCaseItems;
    final String[] items;
    final TypeAheadSupport owner;

    TypeAheadListener(TypeAheadSupport owner, ControlAccessor accessor, Control control, int count,
            String[] lowerCaseItems, String[] items) {
        this.owner = owner;
        this.accessor = accessor;
        this.control = control;
        this.count = count;
        this.lowerCaseItems = lowerCaseItems;
        this.items = items;
    }

    @Override
    public void handleEvent(Event event) {
        // Only handle key down events
        if (event.type != SWT.KeyDown) {
            return;
        }

        // Only letters take part in the type-ahead
        if (!Character.isLetter(event.character)) {
            return;
        }

        // Get the current contents up to the caret against which we want to check the
        // key event
        String contents = accessor.getControlContents(control);
        // Only the text before the caret counts. Math.min keeps the cut inside the contents.
        int caretPos = accessor.getSelection2(control).x;
        String inputString = contents.substring(0, Math.min(caretPos,
                contents.length()));

        // Append the typed character
        inputString += event.character;
        // Example: contents "Mongo", caret 2 and typed 'N' give "mon", which matches "MongoDB".
        inputString = inputString.toLowerCase();

        for (int i = 0; i < count; i++) {
            // Without a match doit stays true, and the letter is typed normally.
            if (lowerCaseItems[i].startsWith(inputString)) {
                // Copy the key to the contents and place the caret accordingly
                accessor.setContents(control, items[i]);
                // The control then holds "MongoDB" with the selection set from 3, the typed
                // length, to 7, the item length.
                accessor.setSelection2(control, Math.min(inputString.length(),
                        items[i].length()), items[i].length());

                // Do not add the typed key as it has been included
                event.doit = false;
            }
        }
    }
}
