/*
 * Runs database tasks through a wrapper built by wrapTask, either on a new thread named "server
 * command" or on a given executor. The wrapper records any throwable in the ErrorAwareTask, then
 * stores the task's result there and posts that task through StreamOptions. By default
 * StreamOptions is the current SWT display's asyncExec. The other two starters wrap a plain
 * Runnable: one passes failures to a handler, the other passes every exit.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

public class CommandRunner {

  public static Thread startThread(DbTask task, StreamOptions sos, ErrorAwareTask errorTask) {
    var target = wrapTask(task, sos, errorTask);

    Thread thread = new NamedThread(target, "server command");
    thread.start();

    return thread;
  }

  public static Future submitTask(ExecutorService service, DbTask task, StreamOptions sos,
      ErrorAwareTask errorTask) {
    var wrapper = wrapTask(task, sos, errorTask);

    return service.submit(wrapper);
  }

  public static Runnable wrapTask(DbTask task, StreamOptions sos, ErrorAwareTask errorTask) {
    StreamOptions s;
    if (sos != null) {
      s = sos;
    } else {
      // Display.getCurrent is null off the UI thread, and binding display::asyncExec to null
      // throws NullPointerException, so without StreamOptions this must be called on the UI
      // thread.
      Display display = Display.getCurrent();
      Logger.debug("Using default async executor");
      s = display::asyncExec;
    }

    Runnable target = () -> {
      try {
        task.run();
      } catch (Throwable t) {
        if (errorTask != null) {
          errorTask.setException(t);
        }
      }

      // hand the result to the callback on the UI thread, if one was provided
      if (errorTask != null) {
        // The result is stored even after a failure, so the callback sees both the exception and
        // whatever getResult then returns.
        errorTask.setResult(task.getResult());
        s.asyncExecOnUiThread(errorTask);
      }
    };

    return target;
  }

  public static Thread startThreadWithHandler(Runnable runnable, Consumer<Throwable> handler) {
    Runnable shim = () -> {
      try {
        runnable.run();
      } catch (Throwable e) {
        if (handler != null) {
          handler.accept(e);
        } else {
          Logger.info(e, "LOG TO CONSOLE: No error error callback provided.");
        }
      }
    };

    Thread thread = new NamedThread(shim, "server command");
    thread.start();

    return thread;
  }

  public static Thread startThreadWithFinally(Runnable runnable, Consumer<Throwable> handler) {
    Runnable shim = () -> {
      Throwable e = null;

      try {
        runnable.run();
      } catch (Throwable cause) {
        e = cause;
      } finally {
        // Called on every exit, with null when the runnable finished normally.
        if (handler != null) {
          handler.accept(e);
        }
      }
    };

    Thread thread = new NamedThread(shim, "server command");
    thread.start();

    return thread;
  }

}
