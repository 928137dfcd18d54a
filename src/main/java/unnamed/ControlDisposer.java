/*
 * Disposes a ResizableSashForm handed over through the raw Consumer interface, and its parent too
 * when that parent is a Shell.
 */
package unnamed;

import java.util.function.Consumer;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

class ControlDisposer implements Consumer {

    final TabManager group;
    ControlDisposer(TabManager group) {
        this.group = group;
    }

    public void disposeControl(ResizableSashForm control) {
        // a shell that only held this control goes with it
        final Composite parent = control.getParent();
        control.dispose();
        if (parent instanceof Shell) {
            parent.dispose();
        }
    }

    @Override
    public void accept(Object value) {
        // Any other argument type fails this cast with a ClassCastException.
        disposeControl((ResizableSashForm)value);
    }
}
