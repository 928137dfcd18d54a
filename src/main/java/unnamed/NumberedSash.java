/*
 * Labels each ResizableSashForm with a creation number and an orientation word.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class NumberedSash extends ResizableSashForm {

    protected static int sashCount = 0;

    /**
     * Takes the current count and then increments it, so the first sash is #0; e.g. a third sash
     * with SWT.VERTICAL set prints "Horizontal Sash #2".
     */
    private int counter = sashCount++;

    public NumberedSash(Composite parent, int style) {
        super(parent, style);
    }

    @Override
    public String toString() {
        return (((this.getOrientation() & SWT.VERTICAL) > 0)? "Horizontal": "Vertical") + " Sash #" + counter;
    }

}
