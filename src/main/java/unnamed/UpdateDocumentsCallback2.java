/*
 * Passes the result of a document update to one of two callbacks: with no error, onSuccess gets
 * the inherited affectedCount as a message; otherwise onFailure gets that count with the
 * exception.
 */
package unnamed;

import java.util.function.BiConsumer;
import java.util.function.Function;

class UpdateDocumentsCallback2 extends ErrorAwareTask {

    UpdateDocumentsCallback2(DefaultDispatcher manager, Function onSuccess, BiConsumer onFailure) {
        this.manager = manager;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }

    final DefaultDispatcher manager;

    final Function onSuccess;
    final BiConsumer onFailure;

    @Override
    public void run() {
        if (!hasError()) {
            // The value that onSuccess returns is ignored.
            onSuccess.apply("" + affectedCount + " documents updated.");
        } else {
            onFailure.accept("Failed to update (all) documents: " + affectedCount
                    + " documents were updated.", getException());
        }
    }
}
