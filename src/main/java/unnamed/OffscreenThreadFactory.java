/*
 * Creates each thread as a NamedThread, giving every thread the same fixed name.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

final class OffscreenThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable r) {
        return new NamedThread(r, "t3.utils.gui.javafx.javafx.FxOffscreenCanvas");
    }
}
