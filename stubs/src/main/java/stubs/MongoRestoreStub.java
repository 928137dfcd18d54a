/*
 * Restores through the Java driver instead of running mongorestore, and reads only what
 * MongoDumpStub writes. An archive must be that stub's header-and-documents stream, so an archive
 * written by mongodump itself cannot be read. Namespace options that mongorestore accepts, such as
 * --nsInclude, --nsFrom and --nsTo, are not in the option lists here. Each file's or archive
 * section's documents are read fully into memory before they are inserted in batches of 1000.
 */
package stubs;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.GZIPInputStream;

import org.bson.Document;
import org.bson.RawBsonDocument;
import org.bson.codecs.DocumentCodec;

import com.mongodb.MongoBulkWriteException;
import com.mongodb.MongoClient;
import com.mongodb.MongoWriteException;
import com.mongodb.bulk.BulkWriteError;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;
import com.mongodb.client.model.InsertManyOptions;
import com.mongodb.client.model.InsertOneOptions;

/**
 * Stand-in for the mongorestore host program on this machine (none is installed): restores what
 * MongoDumpStub wrote into the server given by --host/--port through the Java driver. The source is
 * --archive=FILE, or --dir (or the positional path): a dump root (db folders), one database folder
 * (restored into --db, default the folder name) or one .bson file (into --db/--collection).
 * With an archive or a dump root, --db/--collection restrict what is restored. --gzip reads the
 * .gz files or a gzipped archive; --drop, --noIndexRestore, --noOptionsRestore, --keepIndexVersion,
 * --maintainInsertionOrder, --stopOnError and --bypassDocumentValidation act as their names say.
 * It prints the log lines the program's MongoRestore.parseLine reads ("reading metadata for ...",
 * "restoring db.coll from ...", progress, "error: ...", "finished restoring db.coll (N documents,
 * F failures)", "Failed: ...").
 */
public class MongoRestoreStub {

  static final List<String> VALUED = Arrays.asList("--host", "--port", "--username", "--password",
      "--authenticationDatabase", "--authenticationMechanism", "--db", "--collection", "--archive", "--dir");
  static final List<String> FLAGS = Arrays.asList("--gzip", "--drop", "--keepIndexVersion", "--noIndexRestore",
      "--noOptionsRestore", "--maintainInsertionOrder", "--stopOnError", "--bypassDocumentValidation", "--help",
      "--version");
  static final int BATCH = 1000;

  public static void main(String[] argv) {
    StubDumpSupport.main("mongorestore", "<options> <directory or file to restore>", VALUED, FLAGS, argv, (args, client) -> new MongoRestoreStub(args, client).run());
  }

  final StubDumpSupport.Args args;
  final MongoClient client;
  final String db;
  final String coll;
  final String ext;

  MongoRestoreStub(StubDumpSupport.Args args, MongoClient client) {
    this.args = args;
    this.client = client;
    this.db = args.get("--db");
    this.coll = args.get("--collection");
    this.ext = args.has("--gzip") ? ".gz" : "";
  }

  void run() throws IOException {
    if (coll != null && db == null)
      throw new IllegalArgumentException("cannot restore a collection without a specified database");
    if (args.get("--archive") != null) {
      restoreArchive(Paths.get(args.get("--archive")));
      return;
    }
    String dir = args.get("--dir") != null ? args.get("--dir") : args.positional.isEmpty() ? "dump" : args.positional.get(0);
    Path path = Paths.get(dir);
    if (!Files.exists(path))
      throw new IOException("stat " + path + ": no such file or directory");
    if (Files.isRegularFile(path)) {
      if (db == null)
        throw new IllegalArgumentException("cannot restore a single file without a specified database (--db)");
      restoreFile(db, coll != null ? coll : collectionOf(path), path);
    } else if (!dataFiles(path).isEmpty()) {
      // one database folder
      String target = db != null ? db : path.getFileName().toString();
      for (Path file : dataFiles(path)) {
        String name = collectionOf(file);
        if (coll == null || coll.equals(name))
          restoreFile(target, name, file);
      }
    } else {
      // dump root: one folder per database
      try (Stream<Path> folders = Files.list(path)) {
        for (Path folder : folders.filter(Files::isDirectory).sorted().collect(Collectors.toList())) {
          String name = folder.getFileName().toString();
          if (db != null && !db.equals(name))
            continue;
          for (Path file : dataFiles(folder)) {
            if (coll == null || coll.equals(collectionOf(file)))
              restoreFile(name, collectionOf(file), file);
          }
        }
      }
    }
  }

  List<Path> dataFiles(Path folder) throws IOException {
    try (Stream<Path> files = Files.list(folder)) {
      return files.filter(f -> Files.isRegularFile(f) && f.getFileName().toString().endsWith(".bson" + ext))
          .sorted().collect(Collectors.toList());
    }
  }

  /** The file name without ".bson" (and ".gz" under --gzip). */
  String collectionOf(Path file) {
    String name = file.getFileName().toString();
    return name.endsWith(".bson" + ext) ? name.substring(0, name.length() - (".bson" + ext).length()) : name;
  }

  static InputStream open(Path file, boolean gzip) throws IOException {
    InputStream in = new BufferedInputStream(Files.newInputStream(file));
    return gzip ? new GZIPInputStream(in) : in;
  }

  void restoreFile(String targetDb, String targetColl, Path file) throws IOException {
    Path meta = file.resolveSibling(collectionOf(file) + ".metadata.json" + ext);
    Document metadata = new Document();
    if (Files.exists(meta)) {
      StubDumpSupport.log("reading metadata for " + targetDb + "." + targetColl + " from " + meta);
      try (InputStream in = open(meta, !ext.isEmpty())) {
        metadata = Document.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
      }
    }
    List<RawBsonDocument> docs = new ArrayList<>();
    try (InputStream in = open(file, !ext.isEmpty())) {
      for (RawBsonDocument d = StubDumpSupport.readDocument(in); d != null; d = StubDumpSupport.readDocument(in))
        docs.add(d);
    }
    restore(targetDb, targetColl, metadata, docs, file.toString());
  }

  void restoreArchive(Path file) throws IOException {
    try (InputStream in = open(file, !ext.isEmpty())) {
      for (RawBsonDocument h = StubDumpSupport.readDocument(in); h != null; h = StubDumpSupport.readDocument(in)) {
        Document header = h.decode(new DocumentCodec());
        long count = ((Number) header.get("count")).longValue();
        List<RawBsonDocument> docs = new ArrayList<>();
        for (long i = 0; i < count; i++) {
          RawBsonDocument d = StubDumpSupport.readDocument(in);
          if (d == null)
            throw new IOException("archive " + file + " ends inside " + header.get("db") + "." + header.get("collection"));
          docs.add(d);
        }
        String d = header.getString("db");
        String c = header.getString("collection");
        if ((db == null || db.equals(d)) && (coll == null || coll.equals(c))) {
          StubDumpSupport.log("reading metadata for " + d + "." + c + " from archive '" + file + "'");
          restore(d, c, (Document) header.get("metadata"), docs, "archive '" + file + "'");
        }
      }
    }
  }

  void restore(String targetDb, String targetColl, Document metadata, List<RawBsonDocument> docs, String source) {
    String ns = targetDb + "." + targetColl;
    MongoDatabase database = client.getDatabase(targetDb);
    MongoCollection<RawBsonDocument> collection = database.getCollection(targetColl, RawBsonDocument.class);
    if (args.has("--drop"))
      collection.drop();
    Document options = metadata.get("options", Document.class);
    boolean exists = database.listCollectionNames().into(new ArrayList<>()).contains(targetColl);
    if (!args.has("--noOptionsRestore") && options != null && !options.isEmpty() && !exists) {
      Document create = new Document("create", targetColl);
      create.putAll(options);
      database.runCommand(create);
    }
    if (options != null && options.containsKey("viewOn")) {
      // a view: its definition was created above, it has no documents
      StubDumpSupport.log("finished restoring " + ns + " (0 documents, 0 failures)");
      return;
    }
    StubDumpSupport.log("restoring " + ns + " from " + source);
    long total = docs.stream().mapToLong(d -> d.getByteBuffer().remaining()).sum();
    long bytes = 0;
    long inserted = 0;
    long failed = 0;
    boolean stopOnError = args.has("--stopOnError");
    boolean inOrder = args.has("--maintainInsertionOrder");
    boolean bypass = args.has("--bypassDocumentValidation");
    for (int from = 0; from < docs.size(); from += BATCH) {
      List<RawBsonDocument> batch = docs.subList(from, Math.min(docs.size(), from + BATCH));
      if (inOrder && !stopOnError) {
        for (RawBsonDocument d : batch) {
          try {
            collection.insertOne(d, new InsertOneOptions().bypassDocumentValidation(bypass ? true : null));
            inserted++;
          } catch (MongoWriteException e) {
            failed++;
            error(ns, e.getError().getCode(), e.getError().getMessage());
          }
        }
      } else {
        try {
          collection.insertMany(batch, new InsertManyOptions().ordered(stopOnError).bypassDocumentValidation(bypass ? true : null));
          inserted += batch.size();
        } catch (MongoBulkWriteException e) {
          inserted += e.getWriteResult().getInsertedCount();
          failed += e.getWriteErrors().size();
          for (BulkWriteError error : e.getWriteErrors())
            error(ns, error.getCode(), error.getMessage());
          if (stopOnError)
            throw new IllegalStateException(ns + ": " + e.getWriteErrors().get(0).getMessage(), e);
        }
      }
      bytes += batch.stream().mapToLong(d -> d.getByteBuffer().remaining()).sum();
      StubDumpSupport.log(StubDumpSupport.progressBar(bytes, total) + "  " + ns + "  " + bytes + "B/" + total + "B  ("
          + StubDumpSupport.percent(bytes, total) + ")");
    }
    List<?> indexes = metadata.get("indexes", List.class);
    if (!args.has("--noIndexRestore") && indexes != null) {
      List<Document> specs = new ArrayList<>();
      for (Object o : indexes) {
        Document spec = new Document((Document) o);
        if ("_id_".equals(spec.getString("name")))
          continue;
        spec.remove("ns");
        if (!args.has("--keepIndexVersion"))
          spec.remove("v");
        specs.add(spec);
      }
      if (!specs.isEmpty()) {
        StubDumpSupport.log("restoring indexes for collection " + ns + " from metadata");
        database.runCommand(new Document("createIndexes", targetColl).append("indexes", specs));
      }
    }
    StubDumpSupport.log("finished restoring " + ns + " (" + inserted + " document" + (inserted == 1 ? "" : "s") + ", "
        + failed + " failure" + (failed == 1 ? "" : "s") + ")");
  }

  static void error(String ns, int code, String message) {
    StubDumpSupport.log("error: E" + code + " collection: " + ns + " " + message);
  }
}
