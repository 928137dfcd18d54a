/*
 * Declares what a connection-level view offers the UI: connecting and closing server connections,
 * recent connections, refreshing tree nodes, creating and dropping databases, collections, views
 * and indexes, reading and updating index and validator settings, building query editors and
 * completion, and browsing and editing GridFS files. Callers pass a connection plus database and
 * collection names, and get results back through a function, a consumer or a GridFS view they hand
 * in. parseJson is the only method with a body.
 */
package unnamed;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Function;

import org.eclipse.swt.widgets.Composite;

public interface ConnectionView extends ActionFactory {
  void connect();

  /**
   * Connects by identifier instead of by a ConnectionInfo value.
   */
  void connectById(UUID connectionId);

  /** The recently used connections, most recent first. */
  Collection<ConnectionInfo> getConnections();

  void clearRecent();

  /**
   * Variant of connecting that also takes a progress listener and a host and port.
   */
  void connectWithListener(ConnectionInfo connectionInfo, ProgressListener progressListener, HostPort hostPort);

  void closeConnection(ServerConnection connection);

  void refreshNode(ServerConnection connection, Object element);

  void refreshIdentifiers();

  void addGridFsBucket(DatabaseNode databaseNode);

  void addDatabase(ConnectionNode connectionNode);

  /**
   * These lists are raw types, so the compiler checks no element type; callers must pass the node
   * kinds the implementation expects.
   */
  void clearCollections(List items);

  void dropCollections(List nodes);

  CompositeWithCallbacks createQueryBuilder(Composite parent, ViewCallbacks callbacks);

  CompletionProcessor createCompletionProcessor(FunctionRegistry registry);

  void dropCollectionsNow(List nodes);

  void dropIndexes(List indexes);

  void dropDatabases(List databases);

  void renameCollection(CollectionNode collectionNode);

  void renameView(ViewNode viewNode);

  void createCollection(DatabaseNode databaseNode, String name, boolean flag1, int value1, int value2, boolean flag2, boolean flag3, boolean flag4, String text, ValidatorConfig validatorConfig, Optional<String> option);

  /**
   * Redeclared from ActionFactory, so one implementation serves both interfaces.
   */
  @Override
  SchemaScanner getSchemaScanner();

  void createIndex(ServerConnection connection, String database, String collection, IndexOptions options, boolean flag, String text, Function<String, ?> mapper, Consumer<Throwable> callback);

  /**
   * The loaded index details or validator are handed to the given function.
   */
  void loadIndexInfo(ServerConnection connection, String database, String collection, String indexName, Function<IndexOptions, Object> handler);

  void loadValidator(ServerConnection connection, String database, String collection, Function<ValidatorConfig, Object> handler);

  /**
   * Unlike loadValidator, which answers through a Function, the update reports through a Consumer
   * of Exception.
   */
  void updateValidator(ServerConnection connection, String database, String collection, ValidatorConfig validatorConfig, Consumer<Exception> callback);

  @Override
  DocumentNode getDocumentNode(String key);

  /** Parses JSON text into a document; a syntax error is thrown with its position. */
  default DocumentNode parseJson(String json) throws JsonParseException {
    // Delegates to getDocumentNode with the JSON text as its key, so overriding getDocumentNode
    // changes parsing too.
    return getDocumentNode(json);
  }

  ServiceCallbacks getTreeViewFactory();

  ServiceCallbacks getTableViewFactory();

  FunctionStore getFunctionStore();

  FormatProvider getFormatProvider();

  ChangeSummary toChangeSummary(Field2 field);

  /**
   * GridFS file lists: each search fills one page of the view and returns false when the search
   * text is not valid for that field; the flagged variants add one extra flag (after / at least)
   * before the numbers.
   */
  boolean findByName(ServerConnection connection, String database, String collection, GridFsView target, String text, int skip, int limit, GridFsField field, int order);

  /**
   * Same parameter list as findByName.
   */
  boolean findById(ServerConnection connection, String database, String collection, GridFsView target, String text, int skip, int limit, GridFsField field, int order);

  /**
   * The boolean before skip is the extra flag described above; findBySize takes it in the same
   * position.
   */
  boolean findByDate(ServerConnection connection, String database, String collection, GridFsView target, String text, boolean flag, int skip, int limit, GridFsField field, int order);

  boolean findBySize(ServerConnection connection, String database, String collection, GridFsView target, String text, boolean flag, int skip, int limit, GridFsField field, int order);

  boolean findByType(ServerConnection connection, String database, String collection, GridFsView target, String text, int skip, int limit, GridFsField field, int order);

  boolean findByMd5(ServerConnection connection, String database, String collection, GridFsView target, String text, int skip, int limit, GridFsField field, int order);

  /**
   * Save, remove and add take raw lists of files; addFiles adds two booleans, for preserving paths
   * and for overwriting.
   */
  void saveFiles(ServerConnection connection, String database, String collection, GridFsView target, List files, String directory);

  void removeFiles(ServerConnection connection, String database, String collection, GridFsView target, List files);

  void addFiles(ServerConnection connection, String database, String collection, GridFsView target, List files, boolean preservePaths, boolean overwrite);

  /**
   * File operations act on a target; the named variants take the new value separately from the
   * file.
   */
  void openFile(ServerConnection connection, String database, String collection, GridFsView target, GridFsFile file);

  void renameFile(ServerConnection connection, String database, String collection, GridFsView target, GridFsFile file, String name);

  void changeContentType(ServerConnection connection, String database, String collection, GridFsView target, GridFsFile file, String contentType);

  /**
   * Needs only the target view, not the connection or names.
   */
  void cancelOperation(GridFsView target);

  /**
   * Unlike the other file operations, this one returns a boolean.
   */
  boolean updateMetaData(ServerConnection connection, String database, String collection, GridFsView target, GridFsFile file, String metaData);
}
