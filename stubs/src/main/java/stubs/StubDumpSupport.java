package stubs;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bson.RawBsonDocument;

import com.mongodb.MongoClient;
import com.mongodb.MongoClientOptions;
import com.mongodb.MongoCredential;
import com.mongodb.ReadPreference;
import com.mongodb.ServerAddress;

/**
 * Shared parts of the stand-ins for the mongodump and mongorestore host programs on this machine
 * (MongoDumpStub, MongoRestoreStub): the "--name=value" arguments the program passes, the
 * connection to the server through the Java driver, the log lines the program's parsers read, and
 * reading/writing a stream of BSON documents (the .bson files and the archive).
 *
 * Archive format (read only by MongoRestoreStub): a stream of BSON documents; each collection is a
 * header document {db, collection, metadata: {options, indexes}, count} followed by count documents.
 * With --gzip the whole stream is gzipped.
 */
final class StubDumpSupport {

  private StubDumpSupport() {
  }

  /** Parsed command line: options by name (flags map to ""), and the positional arguments. */
  static final class Args {
    final Map<String, String> options = new LinkedHashMap<>();
    final List<String> positional = new ArrayList<>();

    Args(String[] args, List<String> known, List<String> valued) {
      for (int i = 0; i < args.length; i++) {
        String a = args[i];
        // Only "--" options are recognised here, so a short option such as -d lands among the
        // positional arguments, whereas mongodump also accepts the short forms.
        if (!a.startsWith("--")) {
          positional.add(a);
          continue;
        }
        int eq = a.indexOf('=');
        String name = eq >= 0 ? a.substring(0, eq) : a;
        if (!known.contains(name))
          throw new IllegalArgumentException("error parsing command line options: unknown option " + name);
        String value = "";
        if (eq >= 0)
          value = a.substring(eq + 1);
        else if (valued.contains(name) && i + 1 < args.length)
          value = args[++i];
        options.put(name, value);
      }
    }

    boolean has(String name) {
      return options.containsKey(name);
    }

    String get(String name) {
      String v = options.get(name);
      return v == null || v.isEmpty() ? null : v;
    }
  }

  /** The help text: one "  --option" line per option, as the program reads them. */
  /** The work of a tool, once its arguments are read and its client is connected. */
  interface Tool {
    void run(Args args, MongoClient client) throws Exception;
  }

  /**
   * Reads the arguments (exit 3 on an unknown one), answers --help and --version, else connects
   * and runs the tool; a failure is logged as "Failed: ..." with exit code 1.
   */
  static void main(String name, String usage, List<String> valued, List<String> flags, String[] argv, Tool tool) {
    List<String> known = new ArrayList<>(valued);
    known.addAll(flags);
    Args args;
    try {
      args = new Args(argv, known, valued);
    } catch (IllegalArgumentException e) {
      System.out.println(e.getMessage());
      System.exit(3);
      return;
    }
    if (args.has("--help")) {
      List<String> help = new ArrayList<>();
      valued.forEach(o -> help.add(o + "=<value>"));
      help.addAll(flags);
      printHelp(name, usage, help);
      return;
    }
    if (args.has("--version")) {
      printVersion(name);
      return;
    }
    try (MongoClient client = connect(args)) {
      tool.run(args, client);
    } catch (Exception e) {
      log("Failed: " + e.getMessage());
      System.exit(1);
    }
  }

  static void printHelp(String tool, String usage, List<String> options) {
    System.out.println("Usage:\n  " + tool + " " + usage + "\n\nOptions:");
    for (String o : options)
      System.out.println("      " + o);
  }

  static void printVersion(String tool) {
    System.out.println(tool + " version: r3.6.0 (stand-in)");
  }

  /** A log line with the timestamp prefix of the real tools' log. */
  static void log(String message) {
    System.out.println(OffsetDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ")) + "\t" + message);
    System.out.flush();
  }

  static String progressBar(long done, long total) {
    int width = 24;
    int filled = total <= 0 ? width : (int) Math.min(width, done * width / total);
    StringBuilder sb = new StringBuilder("[");
    for (int i = 0; i < width; i++)
      sb.append(i < filled ? '#' : '.');
    return sb.append(']').toString();
  }

  static String percent(long done, long total) {
    return String.format(java.util.Locale.ROOT, "%.1f%%", total <= 0 ? 100.0 : 100.0 * done / total);
  }

  /** Connects to --host (host[:port][,host...], optionally "set/" first) and --port, with the given credentials. */
  static MongoClient connect(Args args) {
    quietLogging();
    String hostArg = args.get("--host") != null ? args.get("--host") : "localhost";
    int slash = hostArg.indexOf('/');
    if (slash >= 0)
      hostArg = hostArg.substring(slash + 1);
    int port = args.get("--port") != null ? Integer.parseInt(args.get("--port")) : 27017;
    List<ServerAddress> seeds = new ArrayList<>();
    for (String h : hostArg.split(",")) {
      int colon = h.lastIndexOf(':');
      seeds.add(colon > 0 ? new ServerAddress(h.substring(0, colon), Integer.parseInt(h.substring(colon + 1)))
          : new ServerAddress(h, port));
    }
    MongoClientOptions.Builder options = MongoClientOptions.builder().serverSelectionTimeout(10000);
    if (args.get("--readPreference") != null)
      options.readPreference(ReadPreference.valueOf(args.get("--readPreference")));
    String user = args.get("--username");
    if (user == null)
      return seeds.size() == 1 ? new MongoClient(seeds.get(0), options.build()) : new MongoClient(seeds, options.build());
    String source = args.get("--authenticationDatabase") != null ? args.get("--authenticationDatabase")
        : args.get("--db") != null ? args.get("--db") : "admin";
    // A username without --password gives an empty password in this stub, whereas mongodump
    // prompts for one.
    char[] password = args.get("--password") != null ? args.get("--password").toCharArray() : new char[0];
    String mechanism = args.get("--authenticationMechanism");
    MongoCredential credential = "PLAIN".equals(mechanism) ? MongoCredential.createPlainCredential(user, "$external", password)
        : "SCRAM-SHA-1".equals(mechanism) ? MongoCredential.createScramSha1Credential(user, source, password)
        : MongoCredential.createCredential(user, source, password);
    return seeds.size() == 1 ? new MongoClient(seeds.get(0), credential, options.build())
        : new MongoClient(seeds, credential, options.build());
  }

  /**
   * The driver logs through SLF4J when it is on the class path; without a binding SLF4J prints a
   * notice to stderr, which the program would read as tool output. It is initialised here quietly.
   */
  static void quietLogging() {
    PrintStream err = System.err;
    System.setErr(new PrintStream(OutputStream.nullOutputStream()));
    try {
      Class.forName("org.slf4j.LoggerFactory").getMethod("getILoggerFactory").invoke(null);
    } catch (ReflectiveOperationException | LinkageError e) {
      // no SLF4J: the driver uses java.util.logging
    } finally {
      System.setErr(err);
    }
  }

  static void writeDocument(OutputStream out, RawBsonDocument doc) throws IOException {
    ByteBuffer buf = doc.getByteBuffer().asNIO();
    byte[] bytes = new byte[buf.remaining()];
    buf.get(bytes);
    out.write(bytes);
  }

  /** The next BSON document of the stream, or null at its end. */
  static RawBsonDocument readDocument(InputStream in) throws IOException {
    DataInputStream data = new DataInputStream(in);
    byte[] head = new byte[4];
    int first = data.read();
    if (first < 0)
      return null;
    head[0] = (byte) first;
    try {
      data.readFully(head, 1, 3);
      int length = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN).getInt();
      if (length < 5)
        throw new IOException("invalid BSON length " + length);
      byte[] bytes = new byte[length];
      System.arraycopy(head, 0, bytes, 0, 4);
      data.readFully(bytes, 4, length - 4);
      return new RawBsonDocument(bytes);
    } catch (EOFException e) {
      throw new IOException("unexpected end of BSON data", e);
    }
  }
}
