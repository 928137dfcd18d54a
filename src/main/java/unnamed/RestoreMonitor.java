package unnamed;

import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

/** Monitors the restoration of the tree.
 *
 * When restoring the tree, database items must be expanded first so that their collections
 * get loaded. This monitor waits until that load is complete, then runs a callback on the display.
 *
 * First, this monitor should be given the database items in both sides of the tree that
 * correspond to the comparison set. Then, the {@link #waitUntilLoaded()} method should be called in a separate
 * thread so that it waits until databases have collections. Finally, a callback can be set after load
 * so that the comparison set is built again.
 *
 * If this monitor is not needed anymore, then it should be killed using {@link #kill()}.
 */
@SuppressWarnings({"rawtypes", "SleepWhileInLoop"})
class RestoreMonitor implements Runnable {
    /** Whether this monitor was killed.
     *
     * If {@code true}, then this monitor will exit after next check.
     */
    private volatile boolean killed = false;

    /** The left roots (database nodes) to check. */
    private List leftRoots;

    /** The right roots (database nodes) to check. */
    private List rightRoots;

    /** The display to execute asynchronous callback on. */
    private final Display display;

    /** The callback that will be executed when the tree items are set up.
     *
     * This is an asynchronous call on the display.
     */
    private Runnable callback = null;

    /** Creates a new monitor.
     *
     * @param aDisplay the display.
     */
    public RestoreMonitor(Display aDisplay) {
        display = aDisplay;
    }

    /** Kills this monitor. */
    public void kill() {
        // The volatile flag makes the kill visible to the waiting thread at its next check, within
        // about half a second.
        killed = true;
    }

    /** Sets the databases to wait for on the left side.
     *
     * @param roots the roots to wait on from the left tree.
     */
    public void setLeftRoots(List roots) {
        leftRoots = roots;
    }

    /** Sets the databases to wait for on the right side.
     *
     * @param roots the roots to wait on from the right tree.
     */
    public void setRightRoots(List roots) {
        rightRoots = roots;
    }

    /** Waits until database items have collections. */
    public synchronized void waitUntilLoaded() {
        // Both root lists must be set before this runs, or iterating them throws.
        try {
            while (!killed) {
                boolean allHasCollections = true;
                // Empty root lists count as loaded, so the loop returns at once.
                for (final DatabaseNode item : (List<DatabaseNode>) leftRoots) {
                    if (!item.isCollectionsLoaded()) {
                        allHasCollections = false;
                        break;
                    }
                }

                // The right side is checked only once every left database has loaded.
                if (allHasCollections) {
                    for (final DatabaseNode item : (List<DatabaseNode>) rightRoots) {
                        if (!item.isCollectionsLoaded()) {
                            allHasCollections = false;
                            break;
                        }
                    }
                }

                if (allHasCollections) {
                    return;
                }

                Thread.currentThread();
                // Polls every 500 ms until loaded or killed; there is no timeout.
                Thread.sleep(500);
            }
        }
        catch (final InterruptedException ex) {
            // Ignore
        }
    }

    /** Sets the callback to execute when tree items are set up.
     *
     * @param aCallback the callback to try. Can be null.
     */
    public void setCallback(Runnable aCallback) {
        callback = aCallback;
    }

    /** Runs the restoration. */
    @Override
    public void run() {
        waitUntilLoaded();

        // A kill or disposed display skips the callback. A kill after this check does not stop a
        // callback already posted.
        if (!killed && !display.isDisposed()) {
            display.asyncExec(() -> {
                // The callback is read when the posted task runs on the display thread, not when
                // it is posted.
                if (callback != null) {
                    callback.run();
                }
            });
        }

        if (killed) {
            Logger.debug("RestoreMonitor was killed");
        }
        else {
            Logger.debug("RestoreMonitor has finished");
        }
    }
}
