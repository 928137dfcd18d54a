/*
 * Sets up one JVM-wide URL stream handler factory when the class loads. For each protocol it asks
 * every registered factory and keeps the last non-null handler, or returns null when none answers.
 * Factories are weak keys, so one no longer referenced elsewhere drops out.
 */
package unnamed;

import java.net.URL;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;

/**
 * Installs a global URL stream handler factory that delegates to all registered factories.
 */
public final class UrlStreamHandlerRegistry {
    private static Map factories = Collections.synchronizedMap(new WeakHashMap());

    static {
        // The JDK allows this call once per JVM and throws an Error on a second call, so loading
        // this class fails if a factory was already set.
        URL.setURLStreamHandlerFactory(protocol -> {
            final AtomicReference handler = new AtomicReference();

            factories.forEach((BiConsumer<URLStreamHandlerFactory, Object>) (f, v) -> {
                URLStreamHandler h = f.createURLStreamHandler(protocol);
                if (h != null) {
                    handler.set(h);
                }
            });

            return (URLStreamHandler)handler.get();
        });
    }

    public static void register(URLStreamHandlerFactory factory) {
        factories.put(factory, null);
    }
}
