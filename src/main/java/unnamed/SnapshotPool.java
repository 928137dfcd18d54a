package unnamed;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;
import java.util.stream.IntStream;

import javafx.application.Platform;
import javafx.scene.Scene;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.pmw.tinylog.Logger;

/**
 * Provides an offscreen "headless" pool for rendering {@link Scene} values to PNG images.
 */
public final class SnapshotPool extends Composite {

    // region FIELDS

    private Deque<SnapshotRenderer> idleRenderers = new ArrayDeque<>();
    /**
     * Used as a stack: push and pop both work at the head, so the newest task is served first.
     */
    private Deque<SnapshotTask> pendingTasks = new ArrayDeque<>();

    // endregion

    // region CONSTRUCTORS

    public SnapshotPool(Composite parent) {

        // Call the base constructor first.
        super(parent, SWT.NONE);

        // This is a "virtual" control, so we make sure it gets rendered offscreen.
        this.setVisible(false);
        this.setSize(0, 0);

        // Initialize all our renderers.
        IntStream.range(0, 10).forEach(i -> this.idleRenderers.add(new SnapshotRenderer(SnapshotPool.this)));
    }

    // endregion

    // region METHODS

    /**
     * Queues a snapshot task for rendering.
     * @param sceneSupplier A scene creation delegate which is only executed once a renderer slot is available.
     * @return A future which is used to signify when the task has finished.
     */
    public synchronized CompletableFuture<byte[]> submit(Supplier<Optional<Scene>> sceneSupplier,
                                                         CompletableFuture<Void> cancelSignal) {

        // A task already cancelled is never queued; its result future is returned and never
        // completed.
        SnapshotTask task = new SnapshotTask(this, cancelSignal);
        if (!task.isCancelled()) {
            task.sceneSupplier = sceneSupplier;

            // Queue the task itself.
            this.pendingTasks.push(task);
            this.drainPending();
        }

        // Return our future.
        return task.result;
    }

    /**
     * Takes one task per call and calls itself again after each skip or completion until tasks or
     * renderers run out.
     */
    private synchronized void drainPending() {

        // The rendering queue may only be processed on the UI thread.
        if (!Platform.isFxApplicationThread())
            throw new IllegalThreadStateException("This method shall only be called inside the main UI thread.");

        // If we have no more tasks to process, or we have no remaining renderers to consume the task, stop.
        if (pendingTasks.isEmpty() || this.idleRenderers.isEmpty()) {
            return;
        }

        // Pick up the task.
        SnapshotTask task = this.pendingTasks.pop();

        // Compose a scene satisfying the request; the supplier may provide none.
        Optional<Scene> sceneOptional = task.sceneSupplier.get();

        // Without a scene, the task completes with no result.
        if (!sceneOptional.isPresent()) {
            task.result.complete(null);
            this.drainPending();
            return;
        }

        // If signaled for cancellation, stop.
        if (task.isCancelled()) {
            // The result of a cancelled task is left incomplete, so waiters on it never finish.
            this.drainPending();
            return;
        }

        // Pick up one of our supporting renderers.
        SnapshotRenderer renderer = this.idleRenderers.pop();
        renderer.setScene(sceneOptional.get());

        // Establish our rendering cycle.
        renderer.renderStablePng().whenComplete((bytes, disruption) -> {
            try {

                // Handle errors and return results.
                if (disruption != null)
                    task.result.completeExceptionally(disruption);
                else
                    task.result.complete(bytes);

                // Unload the scene from the renderer.
                renderer.setScene(null);
            }
            catch (Exception e) {
                Logger.error(e, "Unexpected exception while completing rendering task.");
            }
            finally {

                // Make sure we return our renderer to the pool before proceeding.
                idleRenderers.push(renderer);
                drainPending();
            }
        });
    }

    // endregion
}
