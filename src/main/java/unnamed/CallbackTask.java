/*
 * Hands a finished operation's result to a ListCallback: the fetch target, the number read from
 * count[0] only at run time, so a value written there earlier is seen, and any exception
 * ErrorAwareTask recorded.
 */
package unnamed;

class CallbackTask extends ErrorAwareTask {
    final ListCallback callback;
    final QueryFetch target;
    final long[] count;
    final DefaultDispatcher owner;

    CallbackTask(DefaultDispatcher owner, ListCallback callback, QueryFetch target, long[] count) {
        this.owner = owner;
        this.callback = callback;
        this.target = target;
        this.count = count;
    }

    @Override
    public void run() {
        callback.accept(target, count[0], getException());
    }
}
