/*
 * Builds a menu of preset colors plus a custom-color entry. addColumnMenu-style entry point
 * addColorMenu adds a "Choose Color" cascade item and hands its new submenu to populateColorMenu.
 * That method adds one push item per entry in colorChoices, then a separator and a "Custom
 * Color..." item. Preset items pass their fixed color to the consumer through
 * ColorConsumerListener, while the custom item goes through ColorDialogAdapter, which also gets
 * the supplier.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.apache.commons.math3.util.Pair;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class ColorMenus {
    /**
     * Ordered name and color pairs shown in the menu; the "Default" entry carries a null color,
     * which goes to createColorTile and the listener like any other.
     */
    public static List colorChoices = Arrays.asList(new Pair[]{new Pair("Default", null),
            new Pair("Red", ColorCache.getColor(231, 52, 70)),
            new Pair("Gold", ColorCache.getColor(188, 154, 102)),
            new Pair("Green", ColorCache.getColor(31, 163, 86)),
            new Pair("Purple", ColorCache.getColor(127, 80, 142)),
            new Pair("Blue", ColorCache.getColor(23, 108, 214))});
    public static final Image colorSwatchIcon = ImageLoader2.getImage("/t3/utils/fc/16x16/color_swatches.png");

    public static void addColorMenu(Menu parentMenu, Consumer colorConsumer, Supplier colorSupplier) {
        ActionMenuItem colorItem = new ActionMenuItem(parentMenu, SWT.CASCADE);
        colorItem.setText("Choose Color");
        colorItem.setImage(colorSwatchIcon);
        Menu colorMenu = new Menu(parentMenu);
        colorItem.setMenu(colorMenu);
        populateColorMenu(colorMenu, colorConsumer, colorSupplier);
    }

    public static void populateColorMenu(Menu colorMenu, Consumer colorConsumer,
                                         Supplier colorSupplier) {
        colorChoices.forEach((obj) -> {
            // The list is raw-typed, so each element is cast back to a name and color pair.
            Pair<String, Color> pair = (Pair<String, Color>) obj;
            Color color = pair.getSecond();
            ActionMenuItem colorItem = new ActionMenuItem(colorMenu, SWT.PUSH);
            colorItem.setText(pair.getFirst());
            colorItem.addSelectionListener(new ColorConsumerListener(colorConsumer, color));
            colorItem.setImage(ImageLoader2.createColorTile(color, 10, 10));
        });
        new MenuItem(colorMenu, SWT.SEPARATOR);
        MenuItem customColorItem = new MenuItem(colorMenu, SWT.PUSH);
        customColorItem.setText("Custom Color...");
        customColorItem.addSelectionListener(new ColorDialogAdapter(colorMenu, colorSupplier, colorConsumer));
    }

    private ColorMenus() {
    }
}
