/*
 * Edits a password setting in a masked text field, with a toolbar button that shows or hides the
 * typed characters. The superclass constructor must have run createControl, which builds the field
 * and button; the constructor then applies the mask and the first icon. activate fills the field
 * from the stored Password, and save wraps the field's characters in a new Password.
 * createPasswordEditor lets the same editor serve a plain char[] field.
 */
package unnamed;

import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Supplier;

import lombok.Getter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class PasswordEditor extends SettingEditor {

	private static String EYE_ICON_PATH = "/t3/utils/fc/connman/16x16/eye.png";

	private static String EYE_BLOCKED_ICON_PATH = "/t3/utils/fc/connman/16x16/eye-blocked_tn.png";

	/**
	 * A zero echo character tells SWT to show text unmasked. toggleEchoChar tests for it to learn
	 * the current state.
	 */
	private static final char NO_ECHO_CHAR = 0;

	/**
	 * Final and assigned only after super returns, so createControl cannot read it. That is why
	 * the mask is applied in the constructor.
	 */
	private final char echoChar;

	private Text textField;

	@Getter
	private ToolBar toolBar;

	private ToolItem toggleItem;

    public PasswordEditor(final Composite parent, FieldDescriptor desc, final Supplier supp) {
        super(parent, desc, supp);
        // Mac and Windows get a different mask character from other platforms, which use an
        // asterisk.
        if (Platform2.isMac() || Platform2.isWindows()) {
            this.echoChar = '\u25CF';
        } else {
            this.echoChar = '*';
        }
        // textField and toggleItem are assigned only in createControl, so they must already exist
        // here.
        this.toggleItem.setImage(ImageLoader2.getImage(EYE_ICON_PATH));
        this.textField.setEchoChar(this.echoChar);
    }

    /**
     * Reset password text.
     */
    public void reset() {
        // Clears only the field; the setting itself is written only by save.
        this.textField.setText("");
    }

    /**
     * Create controls for this editor.
     *
     * @param parent parent container.
     */
    @Override
    protected void createControl(final Composite parent) {

        final Composite box = new Composite(parent, SWT.NONE);
        box.setLayout(GridLayoutBuilder.defaultSpacing()
                         .setColumns(2)
                         .create());
        box.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());

        this.textField = new Text(box, SWT.SINGLE | SWT.BORDER);
        this.textField.setLayoutData(GridDataBuilder.fillAll()
                                    .setGrab(true, false)
                                    .create());

        this.toolBar = new ToolBar(box, SWT.FLAT);
        this.toolBar.setLayoutData(GridDataBuilder.defaults()
                                  .setAlignment(SWT.END, SWT.CENTER)
                                  .setGrab(false, false)
                                  .create());

        // A plain push button: its image, not a checked state, shows whether the text is masked.
        this.toggleItem = new ToolItem(this.toolBar, SWT.PUSH);
        this.toggleItem.addSelectionListener(new PasswordToggleListener(this));

    }

    final void toggleEchoChar() {
        // The eye icon goes with the masked field and the blocked-eye icon with plain text, so
        // each branch swaps both the echo character and the icon.
        if (this.textField.getEchoChar() == NO_ECHO_CHAR) {
            this.textField.setEchoChar(this.echoChar);
            this.toggleItem.setImage(ImageLoader2.getImage(EYE_ICON_PATH));
        } else {
            this.textField.setEchoChar(NO_ECHO_CHAR);
            this.toggleItem.setImage(ImageLoader2.getImage(EYE_BLOCKED_ICON_PATH));
        }
    }

    /**
     * Password hands its characters to setTextChars through a callback, so they reach the field as
     * a char array, not a String.
     */
    @Override
    public void activate() {
        ((Password) get()).withChars((Consumer<char[]>) this.textField::setTextChars);
    }

    /**
     * Each save wraps the field's current characters in a new Password.
     */
    @Override
    public void save() {
        set(new Password(this.textField.getTextChars(), true));
    }

    /**
     * Create a new editor.
     *
     * @param parent    parent container.
     * @param desc      descriptor instance.
     * @param supp supplier instance.
     * @return password editor instance.
     */
    public static PasswordEditor createPasswordEditor(final Composite parent, 
                                                      final FieldDescriptor desc, 
                                                      final Supplier supp) {
    	
        // Example: for a char[] field, the wrapper descriptor reports type Password. It reads by
        // wrapping the char[] from desc in a Password, writes by unwrapping the Password's chars
        // back into desc, and keeps the display name.
        final FieldDescriptor descriptor = 
            new FieldDescriptor(Password.class, 
                                (BiConsumer<Object, Password>) (o, df) -> df.withChars((Consumer<char[]>) cs -> desc.setValue(o, cs)), 
                                o -> new Password((char[]) desc.getValue(o)), 
                                desc.getDisplayName());
        return new PasswordEditor(parent, descriptor, supp);
    }

}
