/*
 * Delivers a finished operation's result to a ListCallback in the same way as CallbackTask: the
 * fetch target, the number in count[0] read only when run executes, and any exception
 * ErrorAwareTask recorded.
 */
package unnamed;

class CallbackTask2 extends ErrorAwareTask {
    final ListCallback callback;
    final QueryFetch target;
    final long[] count;
    final DefaultDispatcher owner;

    CallbackTask2(DefaultDispatcher owner, ListCallback callback, QueryFetch target, long[] count) {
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
