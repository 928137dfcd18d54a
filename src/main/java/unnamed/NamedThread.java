package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.pmw.tinylog.Logger;

/**
 * A daemon thread with a descriptive name for background work; an exception that escapes the
 * runnable is logged instead of being lost on stderr.
 */
public class NamedThread extends Thread {

  public NamedThread(Runnable target, String name) {
    super(target, name);
    // Daemon, so a running task never keeps the JVM from exiting.
    setDaemon(true);
    // Set on each thread, so errors are logged even without a default handler.
    setUncaughtExceptionHandler((thread, error) ->
        Logger.error(error, "Uncaught exception in thread " + thread.getName()));
  }

  /**
   * A factory for executors whose threads are named after the given prefix and numbered in order
   * of creation, e.g. "prefix-1", "prefix-2".
   */
  public static ThreadFactory threadFactory(String prefix) {
    // One counter per factory, so each executor numbers from 1; the atomic counter keeps names
    // unique across threads.
    AtomicInteger counter = new AtomicInteger();
    return runnable -> new NamedThread(runnable, prefix + "-" + counter.incrementAndGet());
  }
}
