package unnamed;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import javafx.scene.Scene;

/**
 * Holds one queued request: its scene supplier, the result future and an optional cancel signal.
 */
class SnapshotTask {

    // region FIELDS

    // Internal scene creation delegate.
    public Supplier<Optional<Scene>> sceneSupplier;

    // Internal result delegate.
    public CompletableFuture<byte[]> result;

    private CompletableFuture<Void> cancelSignal;
    final SnapshotPool owner;

    // endregion

    // region CONSTRUCTORS

    public SnapshotTask(SnapshotPool pool, CompletableFuture<Void> cancelSignal) {
        this.owner = pool;
        this.result = new CompletableFuture<>();
        this.cancelSignal = cancelSignal;
    }

    // endregion

    // region METHODS

    public boolean isCancelled() {
        // A null signal means the task cannot be cancelled; only cancel() on the signal counts,
        // not normal completion.
        return this.cancelSignal != null && this.cancelSignal.isCancelled();
    }

    // endregion
}
