package stubs;

import de.bwaldvogel.mongo.MongoServer;

/**
 * Launcher of the stand-in MongoDB server for this machine (Debian has no MongoDB server): an
 * in-memory wire-protocol server (mongo-java-server with StubBackend) on 127.0.0.1, port 27017 or
 * the port given as the first argument, running until the process is stopped. Data lives only in
 * memory. Run: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubs.MongoStubServer [-Dexec.args=PORT]
 */
public class MongoStubServer {

  /** Starts a server on 127.0.0.1 at the given port (0 picks a free one); see getLocalAddress(). */
  public static MongoServer start(int port) {
    MongoServer server = new MongoServer(new StubBackend());
    server.bind("127.0.0.1", port);
    return server;
  }

  /** As start, for a server that answers as the primary of a one-member replica set of the given name. */
  public static MongoServer startReplicaSet(int port, String replicaSetName) {
    StubBackend backend = new StubBackend();
    backend.replicaSetName = replicaSetName;
    MongoServer server = new MongoServer(backend);
    server.bind("127.0.0.1", port);
    return server;
  }

  public static void main(String[] args) throws InterruptedException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 27017;
    MongoServer server = start(port);
    Runtime.getRuntime().addShutdownHook(new Thread(server::shutdownNow));
    System.out.println("MongoDB stand-in listening on " + server.getLocalAddress());
    Thread.currentThread().join();
  }
}
