/*
 * Swaps a label's image while the mouse button is held: pressedImage on mouse down, normalImage on
 * mouse up.
 */
package unnamed;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Label;

final class PressedImageListener extends MouseAdapter {
    final Label label;
    final Image pressedImage;
    final Image normalImage;

    /**
     * The first image is the pressed one and the second the normal one; bindPressedImage relies on
     * this order.
     */
    PressedImageListener(Label label1, Image image1, Image image2) {
        this.label = label1;
        this.pressedImage = image1;
        this.normalImage = image2;
    }

    public void mouseDown(MouseEvent event) {
        label.setImage(pressedImage);
    }

    public void mouseUp(MouseEvent event) {
        label.setImage(normalImage);
    }
}
