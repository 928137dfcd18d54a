/*
 * SashForm whose sash width is rescaled once, at construction, through SwtUtils.scale.
 */
package unnamed;

import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;

public class ResizableSashForm extends SashForm {
    public ResizableSashForm(Composite parent, int style) {
        super(parent, style);

        SASH_WIDTH = SwtUtils.scale(SASH_WIDTH);
    }
}
