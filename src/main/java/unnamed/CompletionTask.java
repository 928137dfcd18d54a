/*
 * Completion step of a map-reduce run: passes a recorded error to the listener with reporting on,
 * otherwise asks the listener to refresh.
 */
package unnamed;

class CompletionTask extends ErrorAwareTask {
    final MapReduceListener listener;
    final DefaultFormat owner;

    CompletionTask(DefaultFormat owner, MapReduceListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (hasError())
            listener.setError(getException(), true);
        else
            listener.refresh();
    }
}
