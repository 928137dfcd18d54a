package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.bson.Document;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.mongodb.MongoClient;
import com.mongodb.client.MongoCollection;

import de.bwaldvogel.mongo.MongoServer;

/**
 * Job 39: import a table of a PostgreSQL and of a MariaDB server (on this machine, default ports,
 * user and password "studio", database "hr": .ci/run sets them up) into a collection.
 */
class SqlImportJobsTest {
  static MongoServer server;
  static ServerConnection conn;
  static DefaultDispatcher dispatcher;
  static TaskManager tasks;

  @BeforeAll
  static void start() throws Exception {
    Display.getDefault();
    server = stubs.MongoStubServer.start(0);
    ConnectionFactory factory = new ConnectionFactory();
    conn = factory.connect(factory.parseUri("mongodb://127.0.0.1:" + server.getLocalAddress().getPort()), null, null);
    dispatcher = new DefaultDispatcher(new ServerStore());
    tasks = new TaskManager(t -> dispatcher.cancelTask(t.getContext()));
  }

  @AfterAll
  static void stop() {
    conn.close();
    server.shutdownNow();
  }

  @Test
  void importPostgresTable() throws Exception {
    importTable(DatabaseType.POSTGRE, "jdbc:postgresql://127.0.0.1:5432/hr");
  }

  @Test
  void importMariaDbTable() throws Exception {
    importTable(DatabaseType.MYSQL, "jdbc:mariadb://127.0.0.1:3306/hr");
  }

  // Connecting to a PostgreSQL source that is not running reports the refused connection
  // (what the SQL connection dialog's "Test Connection" shows).
  @Test
  void sqlSourceNotRunning() throws Exception {
    int port;
    try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    ConnectionSettings pg = new ConnectionSettings("pg", DatabaseType.POSTGRE, "u", "hr");
    pg.addHost(new HostPort("127.0.0.1", port));
    Exception e = assertThrows(Exception.class, () -> pg.openConnection(null).getExecution());
    assertTrue(String.valueOf(e.getMessage()).contains("refused"), e.toString());
  }
  /**
   * The table is read as the import wizard's SQL pages read it (the connection's table list, the
   * table's columns, aliases naming the fields, a dotted alias nesting), then imported.
   */
  void importTable(DatabaseType type, String url) throws Exception {
    try (Connection jdbc = DriverManager.getConnection(url, "studio", "studio"); Statement st = jdbc.createStatement()) {
      st.execute("DROP TABLE IF EXISTS people");
      st.execute("CREATE TABLE people (id INT PRIMARY KEY, name VARCHAR(20), city VARCHAR(20))");
      st.execute("INSERT INTO people VALUES (1, 'Ann', 'Rome'), (2, 'Bob', 'Oslo')");
    }
    ConnectionSettings settings = new ConnectionSettings("source", type, "studio", "hr");
    settings.addHost(new HostPort("127.0.0.1", type.getDefaultPort()));
    settings.setSecret("studio".toCharArray());
    QueryExecution sql = settings.openConnection(null).getExecution();
    try {
      TableInfo2 table = ((List<TableInfo2>) sql.getRows()).stream()
          .filter(t -> t.getName().equals("people")).findFirst().orElseThrow();
      TableSchema columns = table.getColumnsInfo();
      columns.findColumn("id").orElseThrow().setAlias("_id");
      columns.findColumn("city").orElseThrow().setAlias("address.city");
      SqlImportSource source = new SqlImportSource(null, "shop", "people", ImportClashPolicy.OVERWRITE_EXISTING,
          SqlTableTarget.create(table), columns, new QueryOptions() {});
      MongoCollection<Document> target = ((MongoClient) conn.getClient()).getDatabase("shop").getCollection("people");
      target.drop();
      Task task = tasks.createTask(null, null, null, null, "sql", 0).pin();
      dispatcher.fetchOne(conn, task, source);
      long end = System.currentTimeMillis() + 20000;
      while (task.getState().isActive() && System.currentTimeMillis() < end) {
        if (!Display.getDefault().readAndDispatch()) Thread.sleep(10);
      }
      assertFalse(task.getState().isActive(), "import did not end");
      assertEquals(TaskState.DONE, task.getState(), task.getLog().toString());
      assertEquals(List.of(new Document("_id", 1).append("name", "Ann").append("address", new Document("city", "Rome")),
          new Document("_id", 2).append("name", "Bob").append("address", new Document("city", "Oslo"))),
          target.find().sort(new Document("_id", 1)).into(new ArrayList<>()));
    } finally {
      sql.close();
    }
  }
}
