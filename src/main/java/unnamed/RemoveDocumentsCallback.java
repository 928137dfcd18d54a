/*
 * Turns the inherited result of a document removal into a message. onSuccess gets the removed
 * count, and onFailure gets the partial count plus the exception. There is no view check here.
 */
package unnamed;

import java.util.function.BiConsumer;
import java.util.function.Function;

class RemoveDocumentsCallback extends ErrorAwareTask {

    RemoveDocumentsCallback(DefaultDispatcher manager, Function onSuccess, BiConsumer onFailure) {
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
            // The count is not pluralized by number, so 1 reads "1 documents removed.", and
            // onSuccess's return value is ignored.
            onSuccess.apply("" + affectedCount + " documents removed.");
        } else {
            onFailure.accept("Failed to remove (all) documents: " + affectedCount
                    + " documents were removed", getException());
        }
    }
}
