/*
 * Dumps through the Java driver instead of running mongodump. Its --archive file is a plain stream
 * of BSON documents: per collection, one header giving db, collection, metadata and count,
 * followed by that many documents. mongodump's own archive format is a different binary layout
 * that opens with a magic number and a prelude, so the two kinds of archive are not
 * interchangeable.
 */
package stubs;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.bson.Document;
import org.bson.RawBsonDocument;
import org.bson.codecs.DocumentCodec;

import com.mongodb.MongoClient;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoCursor;
import com.mongodb.client.MongoDatabase;

/**
 * Stand-in for the mongodump host program on this machine (none is installed): dumps a server, a
 * database (--db) or a collection (--collection) of the server given by --host/--port through the
 * Java driver, into a folder (--out: out/db/coll.bson and out/db/coll.metadata.json, with ".gz"
 * under --gzip) or one archive file (--archive, format in StubDumpSupport; gzipped under --gzip).
 * --query/--queryFile filter the documents. It prints the log lines the program's MongoDump.parseLine
 * reads ("writing ...", progress, "done dumping db.coll (N documents)", "Failed: ...").
 */
public class MongoDumpStub {

  static final List<String> VALUED = Arrays.asList("--host", "--port", "--username", "--password",
      "--authenticationDatabase", "--authenticationMechanism", "--db", "--collection", "--query", "--queryFile",
      "--readPreference", "--out", "--archive", "--excludeCollection", "--excludeCollectionsWithPrefix");
  static final List<String> FLAGS = Arrays.asList("--gzip", "--forceTableScan", "--help", "--version");

  public static void main(String[] argv) {
    StubDumpSupport.main("mongodump", "<options>", VALUED, FLAGS, argv, (args, client) -> new MongoDumpStub(args, client).run());
  }

  final StubDumpSupport.Args args;
  final MongoClient client;
  final boolean gzip;

  MongoDumpStub(StubDumpSupport.Args args, MongoClient client) {
    this.args = args;
    this.client = client;
    this.gzip = args.has("--gzip");
  }

  void run() throws IOException {
    String db = args.get("--db");
    String coll = args.get("--collection");
    if (coll != null && db == null)
      throw new IllegalArgumentException("cannot dump a collection without a specified database");
    Document query = null;
    if (args.get("--query") != null)
      query = Document.parse(args.get("--query"));
    else if (args.get("--queryFile") != null)
      query = Document.parse(new String(Files.readAllBytes(Paths.get(args.get("--queryFile"))), StandardCharsets.UTF_8));
    if (query != null && coll == null)
      throw new IllegalArgumentException("cannot dump using a query without a specified collection");

    List<String[]> namespaces = new ArrayList<>();
    List<String> dbs = db != null ? Arrays.asList(db) : client.listDatabaseNames().into(new ArrayList<>());
    for (String d : dbs) {
      if (db == null && d.equals("local"))
        continue;
      if (coll != null) {
        namespaces.add(new String[]{d, coll});
        continue;
      }
      for (String c : client.getDatabase(d).listCollectionNames()) {
        if (c.startsWith("system.") || c.equals(args.get("--excludeCollection"))
            || (args.get("--excludeCollectionsWithPrefix") != null && c.startsWith(args.get("--excludeCollectionsWithPrefix"))))
          continue;
        namespaces.add(new String[]{d, c});
      }
    }

    if (args.get("--archive") != null) {
      Path file = Paths.get(args.get("--archive"));
      if (file.toAbsolutePath().getParent() != null)
        Files.createDirectories(file.toAbsolutePath().getParent());
      try (OutputStream out = open(file, gzip)) {
        for (String[] ns : namespaces)
          dumpCollection(ns[0], ns[1], query, out, null, file.toString());
      }
    } else {
      Path root = Paths.get(args.get("--out") != null ? args.get("--out") : "dump");
      String ext = gzip ? ".gz" : "";
      for (String[] ns : namespaces) {
        Path folder = Files.createDirectories(root.resolve(ns[0]));
        Path data = folder.resolve(ns[1] + ".bson" + ext);
        Path meta = folder.resolve(ns[1] + ".metadata.json" + ext);
        try (OutputStream out = open(data, gzip)) {
          dumpCollection(ns[0], ns[1], query, out, meta, data.toString());
        }
      }
    }
  }

  static OutputStream open(Path file, boolean gzip) throws IOException {
    OutputStream out = new BufferedOutputStream(Files.newOutputStream(file));
    return gzip ? new GZIPOutputStream(out) : out;
  }

  /** The collection's options and indexes, as written to the metadata file. */
  Document metadata(MongoDatabase database, String coll) {
    Document options = new Document();
    for (Document info : database.listCollections().filter(new Document("name", coll))) {
      Object o = info.get("options");
      if (o instanceof Document)
        options = (Document) o;
    }
    // a view has its definition (viewOn, pipeline) only
    if (options.containsKey("viewOn"))
      return new Document("options", options).append("indexes", new ArrayList<>());
    List<Document> indexes = database.getCollection(coll).listIndexes().into(new ArrayList<>());
    return new Document("options", options).append("indexes", indexes);
  }

  /** Writes the documents to out; the metadata goes to its own file, or before them into the archive when meta is null. */
  void dumpCollection(String db, String coll, Document query, OutputStream out, Path meta, String target) throws IOException {
    MongoDatabase database = client.getDatabase(db);
    MongoCollection<RawBsonDocument> collection = database.getCollection(coll, RawBsonDocument.class);
    Document metadata = metadata(database, coll);
    Document filter = query != null ? query : new Document();
    boolean view = metadata.get("options", Document.class).containsKey("viewOn");
    long total = view ? 0 : collection.countDocuments(filter);
    if (meta != null) {
      StubDumpSupport.log("writing " + db + "." + coll + " metadata to " + meta);
      try (OutputStream m = open(meta, gzip)) {
        m.write(metadata.toJson().getBytes(StandardCharsets.UTF_8));
      }
    }
    StubDumpSupport.log("writing " + db + "." + coll + " to " + target);
    // in an archive the documents follow a header that gives their count, so they are gathered first
    OutputStream docs = meta != null ? out : new ByteArrayOutputStream();
    long done = 0;
    if (!view) {
      try (MongoCursor<RawBsonDocument> cursor = collection.find(filter).iterator()) {
        while (cursor.hasNext()) {
          StubDumpSupport.writeDocument(docs, cursor.next());
          if (++done % 1000 == 0 && done < total)
            progress(db, coll, done, total);
        }
      }
    }
    if (meta == null) {
      StubDumpSupport.writeDocument(out, new RawBsonDocument(new Document("db", db).append("collection", coll)
          .append("metadata", metadata).append("count", done), new DocumentCodec()));
      ((ByteArrayOutputStream) docs).writeTo(out);
    }
    progress(db, coll, done, Math.max(done, total));
    StubDumpSupport.log("done dumping " + db + "." + coll + " (" + done + " document" + (done == 1 ? "" : "s") + ")");
  }

  static void progress(String db, String coll, long done, long total) {
    StubDumpSupport.log(StubDumpSupport.progressBar(done, total) + "  " + db + "." + coll + "  " + done + "/" + total
        + "  (" + StubDumpSupport.percent(done, total) + ")");
  }
}
