/*
 * Builds small information popups: a flat toolbar button with an info icon, whose listener calls
 * openPopupNear. That method creates a shell with a wrapped label, then moves it to the first of
 * four spots around the control that fits on the control's monitor. Losing focus hides each popup
 * and later disposes it. Helpers for label image swapping and a zero-margin grid layout are also
 * here.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class PopupHelper {

    public static String INFO_ICON_PATH = "/t3/utils/fi/16x16/information-3t.png";

    /**
     * Left-aligned toolbar; the popup text s and width go to PopupButtonListener, which fixes the
     * height at 200.
     */
    public static ToolBar createInfoButton(Composite parent, String s, int width) {
        ToolBar b = new ToolBar(parent, SWT.FLAT);
        b.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.LEFT, SWT.CENTER).setGrab(false, false).create());
        ToolItem item1 = new ToolItem(b, SWT.PUSH);
        item1.setImage(ImageLoader2.getImage(INFO_ICON_PATH));
        item1.addSelectionListener(new PopupButtonListener(parent, s, width, b));
        return b;
    }

    public static void bindPressedImage(Label label, Image image1, Image image2) {
        label.setImage(image1);
        // PressedImageListener takes the pressed image first, so image2 shows while the mouse is
        // down and image1 returns after release.
        label.addMouseListener(new PressedImageListener(label, image2, image1));
    }

    private static Shell createPopupShell(Shell parent, int x, int y, int width, int height, String s) {
        Shell shell = new Shell(parent, 4096);
        shell.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
        shell.setLayout(GridLayoutBuilder.empty().setColumns(1).setEqualWidth(false).create());
        shell.setSize(SwtUtils.convertWidth(width), SwtUtils.convertHeight(height));
        shell.setLocation(x, y);

        Label label = new Label(shell, SWT.WRAP);
        label.setText(s);
        label.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
        // The width hint makes the label wrap at width; pack(true) below then sizes the shell to
        // this content, replacing the size set above.
        label.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.LEFT, SWT.FILL).setHints(width, -1).setSpan(1, 1).setGrab(true, true).create());

        shell.addFocusListener(new PopupFocusListener(shell));
        shell.pack(true);
        return shell;
    }

    public static Shell openPopupNear(Shell parent, String title, int width, int height, Control control) {
        Rectangle bounds = control.getBounds();
        // topLeft is the control's corner in display coordinates, so it can be compared with
        // monitor bounds.
        Point topLeft = control.getParent().toDisplay(control.getLocation());
        Monitor monitor = null;
        for (Monitor monitor1 : parent.getDisplay().getMonitors()) {
            if (monitor1.getBounds().contains(topLeft)) {
                monitor = monitor1;
                break;
            }
        }

        Point place1 = new Point(topLeft.x + bounds.width, topLeft.y);
        Shell shell = createPopupShell(parent, place1.x, place1.y, width, height, title);

        // When no monitor contains the control's corner, the popup stays right of the control,
        // top-aligned.
        if (null == monitor) {
            return shell;
        }

        int popupWidth = shell.getBounds().width;
        int popupHeight = shell.getBounds().height;

        // Try positions around the control until one fits on the control's monitor
        Point place2 = new Point(topLeft.x + bounds.width, topLeft.y);
        Point place2Corner = new Point(place2.x + popupWidth, place2.y + popupHeight);
        // First choice, right of the control and top-aligned, taken when its bottom-right corner
        // lies on the monitor.
        if (monitor.getBounds().contains(place2Corner)) {
            shell.setLocation(place2);
            return shell;
        }

        // Second choice, left of the control and top-aligned; the test point is that placement's
        // bottom-right corner. Example: a 24x24 control at 1800,50 with a 300x120 popup on a
        // 1920x1080 monitor fails the first test because 2124,170 is off screen, but 1800,170
        // fits, so the popup moves to 1500,50.
        Point place3 = new Point(topLeft.x, topLeft.y + popupHeight);
        Point place3Corner = new Point(place3.x - popupWidth, place3.y - popupHeight);
        if (monitor.getBounds().contains(place3)) {
            shell.setLocation(place3Corner);
            return shell;
        }


        // Third choice, right of the control with bottoms aligned; only its top-right corner is
        // checked.
        Point place4 = new Point(topLeft.x + bounds.width, topLeft.y - popupHeight + bounds.height);
        Point place4Corner = new Point(place4.x + popupWidth, place4.y);
        if (monitor.getBounds().contains(place4Corner)) {
            shell.setLocation(place4);
            return shell;
        }

        // Last choice, left of the control with bottoms aligned; only its top-left corner is
        // checked.
        Point place5 = new Point(topLeft.x - popupWidth, topLeft.y - popupHeight + bounds.height);
        if (monitor.getBounds().contains(place5)) {
            shell.setLocation(place5);
            return shell;
        }

        // If nothing fits, the shell keeps the right-side, top-aligned spot from createPopupShell.
        return shell;
    }

    public static GridLayout createGridLayout(int num) {
        return GridLayoutBuilder.empty().setColumns(num).setEqualWidth(false).setMargins(0, 0).setMarginsAll(0, 0, 0, 0).create();
    }

    /**
     * Like createInfoButton but right-aligned, with a popup height the caller chooses, and the
     * toolbar is not returned.
     */
    public static void createPopupButton(Composite parent, String s, int width, int height) {
        ToolBar b = new ToolBar(parent, SWT.FLAT);
        b.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.RIGHT, SWT.CENTER).setGrab(false, false).create());
        ToolItem item1 = new ToolItem(b, SWT.PUSH);
        item1.setImage(ImageLoader2.getImage("/t3/utils/fi/16x16/information-3t.png"));
        item1.addSelectionListener(new PopupSizedButtonListener(parent, s, width, height, b));
    }
}
