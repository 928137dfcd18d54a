/*
 * Hands out shared SWT colors keyed by red, green and blue, so equal requests return the same
 * Color held in one ColorRegistry. The helpers derive a new RGB and look it up through
 * getColor(RGB): they scale HSB saturation or brightness, blend two colors in HSB space, or
 * average the channels. The platform defaults return either a cached fixed color or a Display
 * system color.
 */
package unnamed;

import java.util.List;

import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class ColorCache {
    private static final ColorCache INSTANCE = new ColorCache();
    private final ColorRegistry colorRegistry = new ColorRegistry();

    private ColorCache() {
    }

    public static Color getColor(RGB rgb) {
        // The key is the decimal channels joined by commas, for example 193,225,255, so equal RGB
        // values always reach the same cached Color.
        final String key = Integer.toString(rgb.red) + "," + Integer.toString(rgb.green) + "," + Integer.toString(rgb.blue);
        Color color = INSTANCE.colorRegistry.get(key);
        if (null == color) {
            // The registry only records the RGB here; the following get returns the Color it holds
            // for that key, which later callers share and so must not dispose.
            INSTANCE.colorRegistry.put(key, rgb);
            color = INSTANCE.colorRegistry.get(key);
        }
        return color;
    }

    public static Color getColor(int red, int green, int blue) {
        return getColor(new RGB(red, green, blue));
    }

    public static Color withSaturation(RGB color, float sat) {
        float[] hsb = color.getHSB();
        // hsb holds hue, saturation and brightness; only saturation is scaled, and the product
        // must stay within 0 to 1 for the RGB constructor to accept it.
        return getColor(new RGB(hsb[0], hsb[1] * sat, hsb[2]));
    }

    public static Color withBrightness(RGB color, float br) {
        float[] hsb = color.getHSB();
        return getColor(new RGB(hsb[0], hsb[1], hsb[2] * br));
    }

    public static Color blend(RGB start, RGB dest, float fraction) {
        // A fraction below 0, or of 1 or more, gives null; at 0.25 each HSB component is 0.75 of
        // start plus 0.25 of dest.
        if (fraction < 0 || fraction >= 1.0f) {
            return null;
        }

        float[] start_hsb = start.getHSB();
        float[] dest_hsb = dest.getHSB();

        RGB rgb = new RGB(
                ((1 - fraction) * start_hsb[0]) + (fraction * dest_hsb[0]),
                ((1 - fraction) * start_hsb[1]) + (fraction * dest_hsb[1]),
                ((1 - fraction) * start_hsb[2]) + (fraction * dest_hsb[2])
        );
        return getColor(rgb);
    }

    public static Color withSaturation(Color defaultColor, float sat) {
        float[] hsb = defaultColor.getRGB().getHSB();
        return getColor(new RGB(hsb[0], hsb[1] * sat, hsb[2]));
    }

    public static Color muted(Color color) {
        return withSaturation(color, 0.1f);
    }

    public static Color average(Device device, List<Color> colors) {
        if (colors == null || colors.isEmpty()) {
            // A null or empty list falls back to the device's list background color.
            return device.getSystemColor(SWT.COLOR_LIST_BACKGROUND);
        }

        double redTotal = 0;
        double greenTotal = 0;
        double blueTotal = 0;

        for (Color color : colors) {
            redTotal += color.getRed();
            greenTotal += color.getGreen();
            blueTotal += color.getBlue();
        }

        // Each channel is the rounded mean, so black and white average to 127.5 and round to 128,
        // giving 128,128,128.
        return getColor(
                new RGB((int) Math.round(redTotal / colors.size()),
                        (int) Math.round(greenTotal / colors.size()),
                        (int) Math.round(blueTotal / colors.size())));
    }

    public static Color lightGray() {
        return getColor(242, 242, 242);
    }

    public static Color defaultBackground() {
        if (Platform2.isMac()) {
            return ColorCache.lightGray();
        }
        return Display.getDefault().getSystemColor(SWT.COLOR_WHITE);
    }

    public static Color selectionBackground() {
        if (Platform2.isWindows()) {
            return getColor(193, 225, 255);
        }
        return Display.getDefault().getSystemColor(SWT.COLOR_TITLE_BACKGROUND);
    }

    public static Color defaultForeground() {
        if (Platform2.isWindows()) {
            return Display.getDefault().getSystemColor(SWT.COLOR_BLACK);
        }
        return Display.getDefault().getSystemColor(SWT.COLOR_WHITE);
    }

}
