/*
 * Resolves fonts for the UI. System font family and size are found lazily on first use. On macOS
 * the family comes from the Aqua control font through reflection; elsewhere, or if that lookup
 * fails, the family and size come from a JavaFX Label's default font. For each FontKey there is a
 * platform default and an optional override. A separate FontRegistry is kept per key per Display;
 * it is created on first request and seeded with the overrides and the remaining defaults.
 * setOverride writes into the registries that already exist, so later getFont2 calls return the
 * new font.
 */
package unnamed;

import com.google.common.base.Strings;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import javafx.scene.control.Label;
import javafx.scene.text.Font;

import javax.swing.plaf.FontUIResource;

import org.apache.commons.lang3.SystemUtils;
import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

/**
 * Manages usage of fonts.
 */
public
class FontManager
{
    /**
     * Cached values; a null systemFontFamily means the lookup has not run yet.
     */
    private static float systemFontSize;
    private static String systemFontFamily;

    public static float getSystemFontSize()
    {
        loadSystemFont();
        return systemFontSize;
    }

    public static String getSystemFontFamily()
    {
        loadSystemFont();
        return systemFontFamily;
    }

    private static void loadSystemFont()
    {
        // After the first successful lookup, each call returns at once.
        if (systemFontFamily != null)
            return;

        if (SystemUtils.IS_OS_MAC)
        {
            try
            {
                // macOS only: family from the Aqua small control-text font, size from JavaFX. Any
                // exception is logged and handled by the fallback below.
                systemFontFamily = ((FontUIResource) ReflectionHelper.invokeStatic("com.apple.laf.AquaFonts", "getControlTextSmallFont")).getFamily();
                systemFontSize = (float) new Label().getFont().getSize();
            }
            catch (Exception e)
            {
                Logger.error(e, "Could not determine system font. Using AWT fallback.");
            }
        }

        // Runs on every platform other than macOS, and on macOS when the Aqua lookup failed before
        // setting a family.
        if (systemFontFamily == null)
        {
            Font defaultFont = new Label().getFont();
            systemFontFamily = defaultFont.getFamily();
            systemFontSize = (float) defaultFont.getSize();
        }
    }

    /**
     * Built during class initialisation, so platform detection and the JFace text-font lookup run
     * when FontManager is first loaded.
     */
    private static final Map<FontKey, FontData[]> defaultFontData = createDefaultFonts();

    private static Map<FontKey, FontData[]> createDefaultFonts()
    {
        Map<FontKey, FontData[]> fontDataMap = new EnumMap<>(FontKey.class);

        // Windows gets Consolas 10, Linux gets Monospace 9, and any other platform gets the JFace
        // text font's data. The inline-help key below uses the same choice.
        fontDataMap.put(FontKey.EDITOR_FONT,
                Platform2.isWindows() ? new FontData[] { new FontData("Consolas", 10, SWT.NORMAL)} :
                        Platform2.isLinux() ? new FontData[] { new FontData("Monospace", 9, SWT.NORMAL) } :
                                JFaceResources.getFont("org.eclipse.jface.textfont").getFontData());

        fontDataMap.put(FontKey.INLINE_HELP_EXAMPLE_CODE_FONT,
                Platform2.isWindows() ? new FontData[] { new FontData("Consolas", 10, SWT.NORMAL)} :
                        Platform2.isLinux() ? new FontData[] { new FontData("Monospace", 9, SWT.NORMAL) } :
                                JFaceResources.getFont("org.eclipse.jface.textfont").getFontData());

        return fontDataMap;
    }

    private static final Map<FontKey, FontData[]> overrideFontData = new EnumMap<>(FontKey.class);
    /**
     * Every FontKey gets an empty display map up front, so getFont2 can look up a key's map
     * without a null check.
     */
    private static final Map<FontKey, Map<Display, FontRegistry>> registries = createRegistries();

    private static
    Map<FontKey, Map<Display, FontRegistry>> createRegistries()
    {
        Map<FontKey, Map<Display, FontRegistry>> out = new EnumMap<>(FontKey.class);
        for (FontKey key : FontKey.values())
        {
            out.put(key, new HashMap<>());
        }

        return out;
    }

    /**
     * Records the override, then replaces the entry in each registry already made for this key.
     * That is enough, because getFont2 reads a key's font only from registries filed under that
     * same key.
     */
    public static void setOverride(FontKey key, FontData fontData)
    {
        overrideFontData.put(key, new FontData[] { fontData });

        if (registries.containsKey(key))
            for (FontRegistry registry : registries.get(key).values())
            {
                registry.put(key.name(), new FontData[] { fontData });
            }
    }

    public static
    org.eclipse.swt.graphics.Font getFont2(FontKey key, Display display)
    {
        Map<Display, FontRegistry> registryMap = registries.get(key);

        FontRegistry fontRegistry;
        // The first request for a display builds and stores a registry, and later calls reuse it.
        if (registryMap.containsKey(display))
        {
            fontRegistry = registryMap.get(display);
        }
        else
        {
            fontRegistry = new FontRegistry(display);

            for (Map.Entry<FontKey, FontData[]> fontKey : defaultFontData.entrySet())
            {
                FontKey fk = fontKey.getKey();

                // Defaults with an override are skipped here, because the override loop below adds
                // them.
                if (!overrideFontData.containsKey(fk))
                {
                    FontData[] fd = fontKey.getValue();
                    fontRegistry.put(fk.name(), fd);
                }
            }

            for (Map.Entry<FontKey, FontData[]> fontKey : overrideFontData.entrySet())
            {
                FontKey fk = fontKey.getKey();
                FontData[] fd = fontKey.getValue();
                fontRegistry.put(fk.name(), fd);
            }

            registryMap.put(display, fontRegistry);
        }

        // FontRegistry.get creates the font on the registry's display the first time it is asked.
        return fontRegistry.get(key.name());
    }

    public static
    void applyPreferenceFont()
    {
        String name = AppSettings.getInstance().getEditorFontName();
        int style = AppSettings.getInstance().getEditorFontStyle();
        int size = AppSettings.getInstance().getEditorFontSize();

        // Applied only when the stored name is non-blank and both style and size are zero or more.
        // For example, name "Mono", style 0, size 11 overrides EDITOR_FONT.
        if (!Strings.nullToEmpty(name).trim().isEmpty() && (style >= 0 && size >= 0))
            FontManager.setOverride(FontKey.EDITOR_FONT, new FontData(name, size, style));
    }
}
