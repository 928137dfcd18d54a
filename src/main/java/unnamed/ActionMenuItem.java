package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Subclass of {@link MenuItem} that adds an empty image on every platform
 * except Windows and renders the accelerator key sequence into the item text.
 */
public class ActionMenuItem extends MenuItem {

    /**
     * Factory method to create a menu item with appropriate settings.
     *
     * @param text    the text to display for the menu item.
     * @param parent  the parent menu.
     * @param handler a callback that should be called upon a selection event.
     * @return the created menu item.
     */
    public static ActionMenuItem create(String text, Menu parent, Listener handler) {
        // The text is set before any accelerator, so the raw text is already remembered when the
        // shortcut is rendered.
        ActionMenuItem menuItem = new ActionMenuItem(parent, SWT.PUSH);
        menuItem.setText(text);
        menuItem.applyPlatformImage();
        menuItem.addListener(SWT.Selection, handler);
        return menuItem;
    }

    /**
     * The raw text of this item, without the rendered accelerator key sequence.
     */
    private String text = "";

    /**
     * The last accelerator key sequence we tried to assign to this UI element.
     */
    private int accelerator = 0;

    /**
     * Forwards the parent and style flags to the parent class constructor.
     *
     * @param parent the parent menu to attach to.
     * @param style  the style flags for this control.
     */
    public ActionMenuItem(Menu parent, int style) {
        super(parent, style);
    }

    /**
     * Same as {@link #ActionMenuItem(Menu, int)}; the flag is ignored.
     *
     * @param parent the parent menu to attach to.
     * @param style  the style flags for this control.
     */
    public ActionMenuItem(Menu parent, int style, boolean checkSubclass) {
        this(parent, style);
    }

    /**
     * SWT rejects widget subclasses unless checkSubclass is overridden. Leaving it empty allows
     * this class.
     */
    @Override
    protected void checkSubclass() {
        // Allow subclassing of this SWT widget
    }

    /**
     * Sets a blank image on the menu item on all platforms except Windows.
     */
    public void applyPlatformImage() {
        // Other platforms get a blank 16x16 image. Windows items get no image.
        if (!Platform2.isWindows()) {
            setImage(ImageLoader2.getImage("/t3/utils/blank-16x16.png"));
        }
    }

    /**
     * Adds a separator to the parent menu right after this item, which must be the last one added.
     */
    public void addSeparator() {
        new MenuItem(getParent(), SWT.SEPARATOR);
    }

    @Override
    public void setAccelerator(int accelerator) {
        // Plain setAccelerator calls never reach the native item on Linux. There the shortcut only
        // appears in the rendered text.
        applyAccelerator(accelerator, false);
    }

    /**
     * Applies the given accelerator key sequence to this menu item and, on
     * Windows and Linux, renders it into the text of the item.
     *
     * @param accelerator          the key accelerator sequence to apply to this item.
     * @param fromPlatformCallback set to true to pass the accelerator to the
     *                             native item on Linux as well.
     */
    public void applyAccelerator(int accelerator, boolean fromPlatformCallback) {
        // Remember the accelerator
        this.accelerator = accelerator;

        // Call the parent if necessary
        if (fromPlatformCallback || !Platform2.isLinux()) {
            super.setAccelerator(accelerator);
        }

        // Render the accelerator into the text on Windows and Linux
        if (accelerator != 0 && (Platform2.isWindows() || Platform2.isLinux())) {
            // Build an accelerator string
            StringBuilder tooltip = new StringBuilder(text);
            // For SWT.CTRL | 'S' and the text "Save", Windows gives "Save\tCtrl+S" and Linux gives
            // "Save     (Ctrl+S)".
            if (Platform2.isWindows()) {
                tooltip.append('\t');
            } else if (Platform2.isLinux()) {
                tooltip.append("     (");
            }

            // Modifiers are always written in this order: Ctrl, Shift, Alt, Cmd.
            if ((accelerator & SWT.CTRL) != 0) {
                tooltip.append("Ctrl+");
            }

            if ((accelerator & SWT.SHIFT) != 0) {
                tooltip.append("Shift+");
            }

            if ((accelerator & SWT.ALT) != 0) {
                tooltip.append("Alt+");
            }

            if ((accelerator & SWT.COMMAND) != 0) {
                tooltip.append("Cmd+");
            }

            int key = accelerator & SWT.KEY_MASK;
            // Keys with KEYCODE_BIT set are named keys and are spelled out here. Plain characters
            // are handled in the else branch.
            if ((key & SWT.KEYCODE_BIT) != 0) {
                if (key == SWT.F1) {
                    tooltip.append("F1");
                } else if (key == SWT.F2) {
                    tooltip.append("F2");
                } else if (key == SWT.F3) {
                    tooltip.append("F3");
                } else if (key == SWT.F4) {
                    tooltip.append("F4");
                } else if (key == SWT.F5) {
                    tooltip.append("F5");
                } else if (key == SWT.F6) {
                    tooltip.append("F6");
                } else if (key == SWT.F7) {
                    tooltip.append("F7");
                } else if (key == SWT.F8) {
                    tooltip.append("F8");
                } else if (key == SWT.F9) {
                    tooltip.append("F9");
                } else if (key == SWT.F10) {
                    tooltip.append("F10");
                } else if (key == SWT.F11) {
                    tooltip.append("F11");
                } else if (key == SWT.F12) {
                    tooltip.append("F12");
                } else if (key == SWT.PAGE_DOWN) {
                    tooltip.append("PgDn");
                } else if (key == SWT.PAGE_UP) {
                    tooltip.append("PgUp");
                } else if (key == SWT.ARROW_RIGHT) {
                    tooltip.append("Right");
                } else if (key == SWT.ARROW_LEFT) {
                    tooltip.append("Left");
                }
            } else {

                // This is the backspace key
                if (key == SWT.BS) {
                    tooltip.append("Backspace");
                } else if (key == SWT.DEL) {
                    // This is the delete key
                    tooltip.append("Del");
                } else if (key == SWT.ESC) {
                    // This is the escape key
                    tooltip.append("Esc");
                } else if (key == SWT.SPACE) {
                    // This is the space bar
                    tooltip.append("Space");
                } else if (key == SWT.TAB) {
                    // This is the tab key
                    tooltip.append("Tab");
                } else if (key == SWT.CR) {
                    // This is the enter key
                    tooltip.append("Enter");
                } else {
                    // This is a regular character
                    tooltip.append((char) (key & 255));
                }
            }
            // Closes the parenthesis opened for Linux above.
            if (Platform2.isLinux()) {
                tooltip.append(')');
            }

            // Set the generated tooltip as the text of this menu item
            super.setText(tooltip.toString());
        }
    }

    /**
     * Sets the text, remembers it and re-renders the accelerator into the
     * item text if one has been set.
     */
    @Override
    public void setText(String text) {
        // The raw text must be stored before the accelerator is re-applied, because rendering
        // starts from this.text. Rendering itself calls super.setText, so the raw text never
        // contains the shortcut and it is never appended twice.
        super.setText(text);

        // Remember the raw text for reference
        this.text = text;

        // Reset the accelerator to update the menu item label text if necessary
        if (accelerator != 0) {
            // A value of 0 means no accelerator has been set, and the text is left as given.
            setAccelerator(accelerator);
        }
    }
}
