package unnamed;

import java.util.Collection;
import java.util.List;

/**
 * Finds the fields of a collection by reading documents and merging their field trees into one
 * schema tree (a DocumentNode whose fields are the union of all fields found).
 */
public abstract class SchemaScanner {

  /** False while a scan runs. */
  protected volatile boolean done = true;

  /** Scans up to maxDocsToScan documents and reports the schema to the listener when finished. */
  public abstract void scanSchemaNotify(ServerConnection connection, String dbName, String collName,
      int maxDocsToScan, boolean keepNested, SchemaScanListener scanCompleteListener);

  /** Scans documents while publishing the growing schema to the callback, until it aborts. */
  public abstract void scanSchema(ServerConnection connection, String db, String coll, boolean keepNested,
      ScanCallback scanStateTracker, Collection docsToScanFirst, int minToScan);

  /**
   * Stops a running scan.
   */
  public abstract void cancel();

  public boolean isDone() {
    return done;
  }

  /** Scans the given number of documents including nested fields. */
  public void scanSchemaDefault(ServerConnection connection, String dbName, String collName, int maxDocsToScan,
      SchemaScanListener listener) {
    scanSchemaNotify(connection, dbName, collName, maxDocsToScan, true, listener);
  }

  /** The schema of all given documents. */
  public static DocumentNode mergeAll(List<DocumentNode> documents, boolean keepNested) {
    // An empty list gives an empty schema.
    DocumentNode schema = new DocumentNode();
    for (DocumentNode document : documents) mergeInto(schema, document, keepNested);
    return schema;
  }

  /**
   * Adds the fields of the document that the schema lacks. With keepNested, objects are merged
   * field by field and arrays element by element; without it, nested content is not taken over.
   * A field seen as object or array replaces a plain field of the same name.
   */
  public static void mergeInto(DocumentNode schema, DocumentNode document, boolean keepNested) {
    // A null schema or document leaves everything unchanged.
    if (schema == null || document == null) return;
    mergeChildren(schema, document, keepNested);
  }

  private static void mergeChildren(ContainerNode target, Field2 source, boolean keepNested) {
    for (Field2 field : source.getChildren()) {
      Field2 existing = target.getChild(field.getName());
      if (target instanceof ArrayNode && existing != null && existing.getType() == BsonType.NULL) {
        // placeholders of a presized array are filled by the first real element
        ((ArrayNode) target).put(field.getName(), shallowCopy(field));
        // Read back after the put, so the count and the nested merge below go to the new element,
        // not the replaced placeholder.
        existing = ((ArrayNode) target).getElement(field.getName());
      } else if (existing == null) {
        existing = shallowCopy(field);
        target.addChild(existing);
      } else if (!(existing instanceof ContainerNode) && field instanceof ContainerNode) {
        Field2 replacement = shallowCopy(field);
        if (target instanceof ArrayNode) {
          ((ArrayNode) target).put(existing.getName(), replacement);
        } else {
          // The replacement takes the old field's position, so the field order of the object stays
          // the same.
          int index = target.getChildren().indexOf(existing);
          target.removeChild(existing);
          ((ObjectNode) target).insertField(index, replacement);
        }
        existing = replacement;
      }
      // counted per document, for the type distribution of the SQL export columns
      existing.computeAttribute(NodeCounter.class, NodeCounter::new).add(field.getType());
      // Children are merged only when both sides are containers of the same kind. An object
      // meeting an array keeps the kind seen first, with its children.
      if (keepNested && existing instanceof ContainerNode && field instanceof ContainerNode
          && (existing instanceof ArrayNode) == (field instanceof ArrayNode)) {
        mergeChildren((ContainerNode) existing, field, keepNested);
      }
    }
  }

  /** A copy without children; plain fields keep their type and sample value. */
  private static Field2 shallowCopy(Field2 field) {
    // Children are left out because the recursive merge adds them one by one.
    if (field instanceof ArrayNode) return new ArrayNode(field.getName());
    if (field instanceof ObjectNode) return new ObjectNode(field.getName());
    return new Field2(field.getName(), field.getType(), field.getValue());
  }
}
