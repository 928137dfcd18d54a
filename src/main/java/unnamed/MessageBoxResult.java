package unnamed;

/**
 * Plain result holder. Both fields default to 0 until set.
 */
public class MessageBoxResult {

    /**
     * The index of the button pressed in the message box.
     */
    public int buttonIndex;
    /**
     * For the extended message box which shows a combo above the buttons, this value holds the selection index of
     * the combo box.
     */
    public int selectedIndex;

}
