/*
 * Finishes a task that produced a list of values: with no recorded error run applies the Guava
 * Function transform to values and discards its return value, so any effect must come from the
 * function itself; otherwise only the stored exception goes to onError.
 */
package unnamed;

import com.google.common.base.Function;

import java.util.ArrayList;
import java.util.function.Consumer;

class ListFunctionCallbackTask extends ErrorAwareTask
{
    final MongoUserManager manager;
    final Function transform;
    final ArrayList values;
    final Consumer<Exception> onError;

    ListFunctionCallbackTask(MongoUserManager manager, Function transform, ArrayList values, Consumer<Exception> onError) {
        this.manager = manager;
        this.transform = transform;
        this.values = values;
        this.onError = onError;
    }

    @Override
    public void run() {
        if (!this.hasError()) {
            this.transform.apply(this.values);
        } else {
            this.onError.accept(this.getException());
        }

    }
}
