package unnamed;

import java.text.DecimalFormat;
import java.util.Locale;

/**
 * Overrides the default locale for use inside a {@link #close()}-bounded scope.
 */
public class LocaleOverride implements AutoCloseable {
    /**
     * Must format numbers differently from the US locale; the no-argument constructor checks this.
     */
    private static final Locale TEST_LOCALE = Locale.GERMANY;

    /**
     * Captured when the object is created, before either constructor changes the default, so
     * close() restores the prior locale.
     */
    private final Locale originalLocale = Locale.getDefault();

    /**
     * Overrides the default locale to the given value for the length of the lifetime of
     * this object.
     */
    public LocaleOverride(Locale locale) {
        Locale.setDefault(locale);
        // Cached number detection depends on the locale, so it is reset after every change.
        clearCaches();
    }

    /**
     * Sets the default locale for the duration of this object to a locale that displays
     * {@link Math#PI} differently from the US locale.
     */
    public LocaleOverride() {
        // Determine a locale that is different to the test environment
        Locale.setDefault(Locale.US);
        // Compares the formatted value of pi under the US locale and the test locale to prove they
        // differ, for example a decimal point versus a comma.
        final String usVersion = DecimalFormat.getNumberInstance().format(Math.PI);
        Locale.setDefault(TEST_LOCALE);
        final String germanVersion = DecimalFormat.getNumberInstance().format(Math.PI);
        if(usVersion.equalsIgnoreCase(germanVersion)) {
            throw new IllegalStateException("Selected test locale is not measurably different from US locale.");
        }

        clearCaches();
    }

    private static void clearCaches() {
        NumberDetector.clearCache();
    }

    @Override
    public void close() {
        // Cached number detection depends on the locale, so it is reset after restoring it.
        Locale.setDefault(originalLocale);
        clearCaches();
    }

}
