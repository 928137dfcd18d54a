/*
 * Abstract SWT composite for binary editors: it keeps the subtype given at construction and
 * requires subclasses to get and set the raw bytes.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public abstract class BinaryEditorBase extends Composite {

    protected int subtype;

    public BinaryEditorBase(Composite parent, int subtype) {
        super(parent, SWT.NONE);
        this.subtype = subtype;
    }

    public int getSubtype() {
        return subtype;
    }

    public abstract byte[] getValue();

    public abstract void setValue(byte[] data);
}
