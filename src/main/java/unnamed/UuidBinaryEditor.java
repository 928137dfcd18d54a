/*
 * A composite for entering binary data as a UUID string, made of a text field, a hint label and a
 * link offering a random example. The style value picks the converter that maps between text and
 * bytes, and getValue and setValue go through it. Each edit of the text refreshes the hint and
 * generates a new example.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;

public class UuidBinaryEditor extends BinaryEditorBase {

    Text valueText;
    Label hintLabel;
    Link exampleLink;
    byte[] data;
    /**
     * Stays null for styles other than 3, 4 and 5. getValue then returns null, setValue does
     * nothing, and no example is shown.
     */
    UuidConverter format;

    public UuidBinaryEditor(Composite parent, int style) {
        super(parent, style);

        // The style selects the UUID representation
        switch (style) {
            case 3:
                format = new LegacyUuidConverter();
                break;
            case 4:
                format = new DashedUuidConverter();
                break;
            case 5:
                format = new PlainUuidConverter();
                break;
            default:
                break;
        }

        setLayout(GridLayoutBuilder.empty().setColumns(1).setEqualWidth(false)
                .setSpacing(10, 10).setMargins(0, 0).create());

        valueText = new Text(this, SWT.BORDER);

        valueText.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.TOP)
                .setSpan(1, 1).setGrab(true, true).create());
        // Clicking the example sets the text, which fires this listener again and replaces the
        // example with a fresh one.
        valueText.addModifyListener(event -> {
            updateHint();
            updateExampleLink();
        });

        hintLabel = new Label(this, SWT.NONE);
        hintLabel.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.TOP).setGrab(true, true).create());

        exampleLink = new Link(this, SWT.NONE);
        exampleLink.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.TOP)
                .setSpan(1, 1).setGrab(true, true).create());
        exampleLink.addSelectionListener(new ExampleLinkSelectionListener(this));

        // Fills the link once at construction, because the modify listener runs only after the
        // first edit.
        updateExampleLink();
    }

    private void updateExampleLink() {
        if (null == format) {
            return;
        }
        String example = format.randomUuid();

        // The example serves as both the href and the visible text, and the selection listener
        // copies the href into the field.
        exampleLink.setText(String.format("Use this example: <a href=\"%s\">%s</a>", example, example));
    }

    private void updateHint() {
        hintLabel.setText("Hint: " + format.describeInvalid(valueText.getText()));
    }

    @Override
    public byte[] getValue() {
        if (null == format) {
            return null;
        }
        return format.toBytes(valueText.getText());
    }

    @Override
    public void setValue(byte[] value) {

        if (null == format) {
            return;
        }

        try {

            // If the converter rejects the bytes with IllegalArgumentException, the text and data
            // keep their previous values.
            valueText.setText(format.toString(value));
            data = value;
        } catch (IllegalArgumentException ex) {

        }
    }
}
