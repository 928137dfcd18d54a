/*
 * Reads a URL's contents as UTF-8 with Guava Resources. An IOException is rethrown unchanged but
 * unchecked, so callers need no throws clause.
 */
package unnamed;

import com.google.common.io.Resources;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class UrlResourceReader implements ResourceReader
{
    @Override
    public String toString(URL url) {
        try {
            return Resources.toString(url, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    /** Rethrows any exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the checked exception passes
        // through without being wrapped.
        throw (T) thrown;
    }
}
