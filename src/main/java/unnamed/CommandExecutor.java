package unnamed;

import com.google.common.base.Strings;
import com.mongodb.ServerAddress;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringEscapeUtils;
import org.pmw.tinylog.Logger;

/**
 * Runs commands in one mongo shell process for an IntelliShell tab. The shell is started with
 * --nodb (no credentials on its command line) and connected by a first script sent through its
 * input. Commands are queued and run one at a time: each is written to the shell's input followed
 * by a line that prints an end marker with the shell's status (host, version, database, user);
 * the lines read before the marker are the command's output, handed to the command's callback.
 * Other parts of the program (argument evaluation, completion) queue their own evaluations with
 * register.
 */
public class CommandExecutor implements FunctionRegistry {

  /**
   * A sentinel compared by identity. Its null text and callback are never used.
   */
  private static final Request STOP = new Request(null, null);

  private final ServerConnection connection;
  private final String database;
  private final Consumer<ShellOutput> onConnected;
  private final Runnable onRemove;
  private final String shellPath;
  private final ShellOutputSupplier memberSupplier;

  /** Printed after each command; a random part keeps it apart from any command output. */
  private final String marker = "__shell_end_" + UUID.randomUUID().toString().replace("-", "") + ":";

  /**
   * Any thread adds requests and only the worker takes them. lines is filled by the output reader
   * and the termination listener.
   */
  private final BlockingQueue<Request> requests = new LinkedBlockingQueue<>();
  private final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
  /**
   * The waiting requests, keyed by text and guarded by this. It drops duplicates and answers
   * isRegistered.
   */
  private final Map<String, Request> pending = new HashMap<>();

  /**
   * Other threads read the status while the worker replaces it after each command.
   */
  private volatile ShellStatus status = new ShellStatus(false, null, null, null, null, null, null);
  private volatile boolean destroyed;
  private volatile boolean ended;
  private ToolProcess process;
  private Writer input;

  public CommandExecutor(ServerConnection connection, String database, Consumer<ShellOutput> onConnected,
      Runnable onRemove, String shellPath, ShellOutputSupplier memberSupplier) {
    this.connection = connection;
    this.database = database;
    this.onConnected = onConnected;
    this.onRemove = onRemove;
    this.shellPath = shellPath;
    this.memberSupplier = memberSupplier;
    // The worker starts the shell itself, so the constructor never waits on the process.
    new NamedThread(this::work, "::shellExecutor").start();
  }

  private static final class Request {
    final String text;
    final Function callback;

    Request(String text, Function callback) {
      this.text = text;
      this.callback = callback;
    }
  }

  // FunctionRegistry

  @Override
  public synchronized boolean isRegistered(String name) {
    return pending.containsKey(name);
  }

  /** Queues an evaluation; one already waiting with the same text is not queued again. */
  @Override
  public void register(String name, Function constructor) {
    register(name, constructor, true);
  }

  @Override
  public void register(String name, Function constructor, boolean unique) {
    synchronized (this) {
      // Only a request that is still waiting counts. The worker removes it before running it, so
      // the same text can be queued again while it runs.
      if (unique && pending.containsKey(name)) {
        return;
      }
      Request request = new Request(name, constructor);
      pending.put(name, request);
      requests.add(request);
    }
  }

  /** The status of the shell after the last command. */
  @Override
  public ShellStatus getRunner() {
    return status;
  }

  @Override
  public Map getSettings() {
    Map settings = new HashMap();
    settings.put("host", status.getHost());
    settings.put("version", status.getVersion());
    settings.put("db", status.getDb());
    settings.put("user", status.getUser());
    settings.put("database", database);
    return settings;
  }

  /** Runs the text in the shell and hands its output to the callback. */
  public void run(String text, Function<ShellOutput, ?> callback) {
    // Not unique, so the same command entered twice runs twice.
    register(text, callback, false);
  }

  @Override
  public void destroy() {
    // STOP wakes a worker that is waiting for a request. Destroying the process ends its output,
    // and that also ends a command still waiting for its marker.
    destroyed = true;
    requests.add(STOP);
    if (process != null) {
      process.destroy();
    }
  }

  // the worker

  private void work() {
    // when the shell did not start, every request is still answered (with a failure output)
    start();
    while (!destroyed) {
      Request request;
      try {
        request = requests.take();
      } catch (InterruptedException e) {
        return;
      }
      if (request == STOP) {
        return;
      }
      synchronized (this) {
        // A later request with the same text may have replaced this one in pending, so the entry
        // is removed only while it is still this request.
        if (pending.get(request.text) == request) {
          pending.remove(request.text);
        }
      }
      ShellOutput output = execute(request.text);
      try {
        // A failing callback is logged so that one handler cannot stop the worker.
        request.callback.apply(output);
      } catch (RuntimeException e) {
        Logger.error(e, "Shell output handler failed");
      }
    }
  }

  /** Starts the shell and connects it; reports the outcome to onConnected. */
  private boolean start() {
    try {
      MongoShell shell = Strings.isNullOrEmpty(shellPath) ? MongoShell.getDefault() : MongoShell.fromPath(shellPath);
      process = shell.execute(connection.getConnectionInfo());
    } catch (ShellConfigException | RuntimeException e) {
      Logger.error(e, "Unable to start the mongo shell");
      // Once ended is set, every later request is answered at once with a failure instead of being
      // written to a process that does not exist.
      ended = true;
      status = new ShellStatus(false, null, null, null, null, null, null);
      onConnected.accept(new ShellOutput("Unable to start the mongo shell: " + e.getMessage() + "\n", true));
      return false;
    }
    input = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
    new NamedThread(this::readOutput, "::shellOutputReader").start();
    // When the shell exits, the marker releases a command waiting for output, and onRemove tells
    // the owner.
    process.addTerminationListener(() -> {
      ended = true;
      lines.add(marker);
      if (onRemove != null) {
        onRemove.run();
      }
    });
    // This runs on the worker before its loop, so the connect script goes ahead of every queued
    // request.
    onConnected.accept(execute(connectScript()));
    return true;
  }

  private void readOutput() {
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
      String line;
      while ((line = reader.readLine()) != null) {
        lines.add(line);
      }
    } catch (IOException e) {
      Logger.debug(e, "Shell output closed");
    }
    // Also added when reading fails or the output ends, so a waiting execute always finishes.
    lines.add(marker);
  }

  /** Script that connects the shell to the server (or the chosen member) and database. */
  private String connectScript() {
    ConnectionInfo info = connection.getConnectionInfo();
    String hosts;
    // A chosen member connects the shell to that host alone. Otherwise every client address is
    // listed, e.g. "h1:27017,h2:27017".
    if (memberSupplier != null && memberSupplier.get() instanceof HostPort) {
      HostPort member = (HostPort) memberSupplier.get();
      hosts = member.getHost() + ":" + member.getPort();
    } else {
      List<ServerAddress> addresses = connection.getClient().getAllAddress();
      hosts = addresses.stream().map(a -> a.getHost() + ":" + a.getPort()).collect(Collectors.joining(","));
    }
    StringBuilder script = new StringBuilder();
    // Every value is escaped for a JavaScript string literal. An empty database becomes "test".
    script.append("db = new Mongo(\"mongodb://").append(escape(hosts)).append("/\").getDB(\"")
        .append(escape(Strings.isNullOrEmpty(database) ? "test" : database)).append("\");");
    // The credentials go in through the shell's input, never its command line, and authenticate
    // against the auth source database.
    if (info.isSecretPresent() && info.getSecret() != null) {
      script.append(" db.getSiblingDB(\"").append(escape(info.getAuthSource())).append("\").auth(\"")
          .append(escape(info.getUserName())).append("\", \"").append(escape(info.getSecret().getValue()))
          .append("\");");
    }
    return script.toString();
  }

  private static String escape(String text) {
    return StringEscapeUtils.escapeEcmaScript(Strings.nullToEmpty(text));
  }

  /** Sends one command and reads its output up to the end marker. */
  private ShellOutput execute(String text) {
    if (ended) {
      // Answers at once rather than waiting for a marker that cannot come.
      return new ShellOutput("The shell process has ended.\n", 1, status, true);
    }
    // The marker is printed even when the status lookup throws, so every command's output ends.
    // The text after the marker is then empty.
    String statusLine = "try { print(\"" + marker + "\" + JSON.stringify({host: db.getMongo().host, version: db.version(),"
        + " db: db.getName(), user: ((db.runCommand({connectionStatus: 1}).authInfo || {}).authenticatedUsers || [])"
        + ".map(function (u) { return u.user; }).join(',')})); } catch (e) { print(\"" + marker + "\"); }";
    try {
      // Drops lines left over from an earlier command, such as a second marker added when the
      // process ended.
      lines.clear();
      input.write(Strings.nullToEmpty(text));
      input.write("\n");
      input.write(statusLine);
      input.write("\n");
      input.flush();
    } catch (IOException e) {
      ended = true;
      return new ShellOutput("Unable to send the command to the shell: " + e.getMessage() + "\n", true);
    }
    StringBuilder out = new StringBuilder();
    int count = 0;
    while (true) {
      String line;
      try {
        // Polls with a timeout rather than blocking, so destroy ends the wait within about a
        // second.
        line = lines.poll(1, TimeUnit.SECONDS);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        break;
      }
      if (line == null) {
        if (destroyed) {
          break;
        }
        continue;
      }
      int at = line.indexOf(marker);
      if (at >= 0) {
        // Output printed without a final newline shares the marker's line. The part before the
        // marker is kept as a line of its own and counted.
        if (at > 0) {
          out.append(line, 0, at).append('\n');
          count++;
        }
        // The rest of the line is the JSON status, or empty when the lookup failed.
        status = parseStatus(line.substring(at + marker.length()));
        break;
      }
      out.append(line).append('\n');
      count++;
    }
    return new ShellOutput(out.toString(), count, status);
  }

  private ShellStatus parseStatus(String json) {
    // Keeps the previous host, process, version, database and user but drops the "connected"
    // value.
    if (ended || json.trim().isEmpty()) {
      return new ShellStatus(false, status.getHost(), status.getProcess(), status.getVersion(), null, status.getDb(), status.getUser());
    }
    try {
      com.mongodb.BasicDBObject values = com.mongodb.BasicDBObject.parse(json);
      // The process value is the shell's command line, joined with spaces.
      return new ShellStatus(true, values.getString("host"), process == null ? null : String.join(" ", (List<String>) process.getCommand()),
          values.getString("version"), "connected", values.getString("db"), values.getString("user"));
    } catch (RuntimeException e) {
      // JSON that cannot be parsed clears the whole status.
      return new ShellStatus(false, null, null, null, null, null, null);
    }
  }
}
