/*
 * Timer task that runs the serverStatus command on the admin database and hands the result to its
 * owner view. Before polling, it checks whether more than three intervals have passed since the
 * last completed poll. With a 1-second interval, a gap over 3 seconds schedules resetAndRebuild on
 * the UI thread. lastPollNanos is shared with whoever created the task.
 */
package unnamed;

import com.mongodb.MongoClient;

import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.bson.Document;

/**
 * Server status read job. Executed in a separate thread, but it communicates with
 * the UI thread via SWT async exec mechanism.
 */
class StatusPoller extends TimerTask {

    final AtomicLong lastPollNanos;
    final int interval;
    final TimeUnit intervalUnit;
    final ServerStatusView owner;

    StatusPoller(ServerStatusView owner, AtomicLong lastPollNanos, int interval, TimeUnit unit) {
        this.owner = owner;
        this.lastPollNanos = lastPollNanos;
        this.interval = interval;
        this.intervalUnit = unit;
    }

    @Override
    public void run() {
        // Detect interruption
        if (System.nanoTime() - lastPollNanos.get() > 3 * TimeUnit.NANOSECONDS.convert(interval, intervalUnit)) {
            owner.getDisplay().asyncExec(() -> {
                if (owner.isDisposed()) return;
                owner.resetAndRebuild();
            });
        }
        Document d = ((MongoClient) owner.connection.getClient()).getDatabase("admin")
                .runCommand(new Document("serverStatus", 1));
        owner.applyDocument(d);
        // Set only after the command and applyDocument have returned, so the gap check always
        // measures from the last completed poll.
        lastPollNanos.set(System.nanoTime());
    }
}
