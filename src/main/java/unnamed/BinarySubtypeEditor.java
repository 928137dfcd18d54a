/*
 * Editor whose only widget is an instruction label; it shows no bytes and offers no editing.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class BinarySubtypeEditor extends BinaryEditorBase {

    byte[] data;

    public BinarySubtypeEditor(Composite parent, int subtype) {
        super(parent, subtype);
        setLayout(GridLayoutBuilder.empty().setColumns(1).setEqualWidth(false).setSpacing(10, 10).setMargins(0,0).create());

        Label label = new Label(this, SWT.NONE);
        label.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.TOP).setSpan(1,1).setGrab(true,true).create());
        label.setText(String.format("Select the binary subtype from the list above or type in your custom value, e.g. 0x89%n" +
                "%n" +
                "Subtype Ids above 0x80 are reserved for the user space."));
    }

    @Override
    public byte[] getValue() {
        // Returns exactly what setValue last stored, or null if setValue was never called.
        return data;
    }

    @Override
    public void setValue(byte[] data) {
        this.data = data;
    }
}
