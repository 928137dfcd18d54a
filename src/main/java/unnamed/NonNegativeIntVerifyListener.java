package unnamed;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Text;

/**
 * A validator that allows the user to enter non-negative integers.
 */
public class NonNegativeIntVerifyListener implements VerifyListener
{
    @Override
    public void verifyText(VerifyEvent verifyEvent)
    {
        // Only allow the field to be empty or contain a (non-negative) integer
        Text textBox = (Text) verifyEvent.getSource();
        String currentTextBoxText = textBox.getText();
        // Builds the text as it would read after the edit: the range start..end is replaced by the
        // typed text.
        String newText = currentTextBoxText.substring(0, verifyEvent.start) + verifyEvent.text + currentTextBoxText.substring(verifyEvent.end);

        // Empty text is allowed so the user can clear the box.
        if (newText.isEmpty())
        {
            return;
        }

        int newInt = -1;
        try
        {
            // A lone "-" and values beyond Integer.MAX_VALUE fail to parse and are rejected.
            newInt = Integer.parseInt(newText);
        }
        catch (NumberFormatException e)
        {
            verifyEvent.doit = false;
            return;
        }

        if (newInt < 0)
        {
            verifyEvent.doit = false;
        }
    }
}
