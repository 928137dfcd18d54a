package unnamed;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Function;

import org.eclipse.swt.widgets.Composite;

/**
 * Connection-level operations used by the views: connecting, tree updates, collection and index
 * creation, commands, and file or value edits.
 */
public interface ConnectionView extends ActionFactory {
  void connect();

  void connectById(UUID connectionId);

  /** The recently used connections, most recent first. */
  Collection<ConnectionInfo> getConnections();

  void clearRecent();

  void connectWithListener(ConnectionInfo connectionInfo, ProgressListener progressListener, HostPort hostPort);

  void closeConnection(ServerConnection connection);

  void refreshNode(ServerConnection connection, Object element);

  void refreshIdentifiers();

  void addGridFsBucket(DatabaseNode databaseNode);

  void addDatabase(ConnectionNode connectionNode);

  void clearCollections(List items);

  void dropCollections(List nodes);

  CompositeWithCallbacks createQueryBuilder(Composite parent, ViewCallbacks callbacks);

  CompletionProcessor createCompletionProcessor(FunctionRegistry registry);

  void dropCollectionsNow(List nodes);

  void dropIndexes(List indexes);

  void dropDatabases(List databases);

  void renameCollection(CollectionNode collectionNode);

  void renameView(ViewNode viewNode);

  /**
   * Many positional flags and numbers; callers must keep argument order exactly, as the types
   * alone cannot catch swaps.
   */
  void createCollection(DatabaseNode databaseNode, String name, boolean flag1, int value1, int value2, boolean flag2, boolean flag3, boolean flag4, String text, ValidatorConfig validatorConfig, Optional<String> option);

  @Override
  SchemaScanner getSchemaScanner();

  /**
   * Index creation reports through the given mapper and callback rather than a return value.
   */
  void createIndex(ServerConnection connection, String database, String collection, IndexOptions options, boolean flag, String text, Function mapper, Consumer callback);

  /**
   * The loaded index details or validator are handed to the given function.
   */
  void loadIndexInfo(ServerConnection connection, String database, String collection, String indexName, Function<IndexOptions, Object> handler);

  void loadValidator(ServerConnection connection, String database, String collection, Function<ValidatorConfig, Object> handler);

  void updateValidator(ServerConnection connection, String database, String collection, ValidatorConfig validatorConfig, Consumer<Exception> callback);

  @Override
  DocumentNode getDocumentNode(String key);

  ServiceCallbacks getTreeViewFactory();

  ServiceCallbacks getTableViewFactory();

  FunctionStore getFunctionStore();

  FormatProvider getFormatProvider();

  ChangeSummary toChangeSummary(Field2 field);

  /**
   * The value edits return a boolean result; the flagged variants add one extra flag before the
   * numbers.
   */
  boolean insertValue(ServerConnection connection, String database, String collection, GridFsTarget target, String text, int value1, int value2, GridFsField field, int value3);

  boolean replaceValue(ServerConnection connection, String database, String collection, GridFsTarget target, String text, int value1, int value2, GridFsField field, int value3);

  boolean insertValueFlagged(ServerConnection connection, String database, String collection, GridFsTarget target, String text, boolean flag, int value1, int value2, GridFsField field, int value3);

  boolean replaceValueFlagged(ServerConnection connection, String database, String collection, GridFsTarget target, String text, boolean flag, int value1, int value2, GridFsField field, int value3);

  boolean updateValue(ServerConnection connection, String database, String collection, GridFsTarget target, String text, int value1, int value2, GridFsField field, int value3);

  boolean removeValue(ServerConnection connection, String database, String collection, GridFsTarget target, String text, int value1, int value2, GridFsField field, int value3);

  void addToArray(ServerConnection connection, String database, String collection, GridFsTarget target, List values, String text);

  void setArray(ServerConnection connection, String database, String collection, GridFsTarget target, List values);

  void setArrayFlags(ServerConnection connection, String database, String collection, GridFsTarget target, List values, boolean flag1, boolean flag2);

  /**
   * File operations act on a target; the named variants take the stored name separately from the
   * file.
   */
  void uploadFile(ServerConnection connection, String database, String collection, GridFsTarget target, GridFsFile file);

  void uploadFileAs(ServerConnection connection, String database, String collection, GridFsTarget target, GridFsFile file, String name);

  void replaceFile(ServerConnection connection, String database, String collection, GridFsTarget target, GridFsFile file, String name);

  void closeTarget(GridFsTarget target);

  boolean renameFile(ServerConnection connection, String database, String collection, GridFsTarget target, GridFsFile file, String name);

  void refreshFiles();

  Collection getSelectedItems();
}
