package unnamed;

import org.eclipse.swt.widgets.Text;

/**
 * Helpers that read integers from SWT text boxes and rewrite the box when its text is unusable.
 */
public class CountUtils 
{
    /**
     * Parses the text box as an int. If it does not parse, the text box is reset to the default and the default is returned.
     */
    public static int parseIntOrReset(Text textBox, int defaultValue)
    {
        // Empty or non-numeric text counts as a failure: the box shows the default, and the
        // default is returned.
        String newValue = textBox.getText();
        int value = defaultValue;
        try
        {
            value = Integer.parseInt(newValue);
        }
        catch (NumberFormatException e)
        {
            textBox.setText(String.valueOf(defaultValue));
        }
        return value;
    }
    
    /**
     * Like parseIntOrReset, but also sets the text box to max when the parsed value exceeds it.
     */
    public static int parseIntClampedMax(Text textBox, int defaultValue, int max)
    {
        String newValue = textBox.getText();
        int value = defaultValue;
        try
        {
            value = Integer.parseInt(newValue);
            // Only values strictly above max cause the box to be rewritten.
            if (value > max)
            {
                value = max;
                textBox.setText(String.valueOf(max));
            }
        }
        catch (NumberFormatException e)
        {
            textBox.setText(String.valueOf(defaultValue));
        }
        return value;
    }

    /**
     * Like parseIntOrReset, but also sets the text box to min or max when the parsed value falls outside that range.
     */
    public static int parseIntClampedRange(Text textBox, int defaultValue, int min, int max)
    {
        String newValue = textBox.getText();
        int value = defaultValue;
        try
        {
            value = Integer.parseInt(newValue);
            // Bounds are inclusive: only values strictly outside min..max are rewritten in the
            // box.
            if (value > max)
            {
                value = max;
                textBox.setText(String.valueOf(max));
            }
            else if (value < min)
            {
                value = min;
                textBox.setText(String.valueOf(min));
            }
        }
        catch (NumberFormatException e)
        {
            textBox.setText(String.valueOf(defaultValue));
        }
        return value;
    }

}
