package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The named list of documents a query, command or comparison side produced; the input of the
 * tree, table and JSON views.
 */
public class DocumentList {

  private String name;
  private boolean visible = false;
  /**
   * Final and handed out by getDocuments, so callers change this same list.
   */
  private final List<DocumentNode> documents = new ArrayList<>();

  public DocumentList(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /** Whether the list is shown as a node of its own above its documents. */
  public boolean isVisible() {
    return visible;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public List<DocumentNode> getDocuments() {
    return documents;
  }

  public int size() {
    return documents.size();
  }

  public void addNode(DocumentNode document) {
    documents.add(document);
  }

  public void add(DocumentNode document) {
    addNode(document);
  }

  public void addItem(DocumentNode document) {
    addNode(document);
  }

  /** Replaces the content with the given documents. */
  public void setAll(List<? extends DocumentNode> nodes) {
    documents.clear();
    // Clears before copying, so nodes must not be this list's own documents list.
    documents.addAll(nodes);
  }

  public void setDocuments(List<? extends DocumentNode> nodes) {
    setAll(nodes);
  }

  /** The document at the index, or null when the index is out of range. */
  public DocumentNode getDocument(int index) {
    return index >= 0 && index < documents.size() ? documents.get(index) : null;
  }

  public DocumentNode get(int index) {
    return getDocument(index);
  }

  public DocumentNode getItem(int index) {
    return getDocument(index);
  }

  public DocumentNode getFirst() {
    return getDocument(0);
  }

  public DocumentNode getFirstDocument() {
    return getDocument(0);
  }

  public DocumentNode getFirstNode() {
    return getDocument(0);
  }

  public void setDocument(int index, DocumentNode document) {
    // Unlike getDocument, this throws for an index out of range.
    documents.set(index, document);
  }

  public void set(int index, DocumentNode document) {
    setDocument(index, document);
  }

  public int indexOf(DocumentNode document) {
    return documents.indexOf(document);
  }

  public int indexOfDocument(DocumentNode document) {
    return indexOf(document);
  }

  public boolean remove(DocumentNode document) {
    // Removes only the first equal document.
    return documents.remove(document);
  }

  public boolean removeDocument(DocumentNode document) {
    return remove(document);
  }

  public void clear() {
    documents.clear();
  }

  /** The first document whose stored id equals the given id, or null. */
  public DocumentNode lookupDocument(Object id) {
    // A null id never matches, not even a document without an id.
    if (id == null) return null;
    for (DocumentNode document : documents) {
      if (Objects.equals(id, document.getId())) return document;
    }
    return null;
  }

  /**
   * Same as lookupDocument, but compares against the id as read through the formatter.
   */
  public DocumentNode findById(Object id, BsonValueFormatter formatter) {
    if (id == null) return null;
    for (DocumentNode document : documents) {
      if (Objects.equals(id, document.getId(formatter))) return document;
    }
    return null;
  }

  /** The type of the top-level field of that name in the first document that has it, or null. */
  public BsonType getTypeFor(String fieldName) {
    for (DocumentNode document : documents) {
      Field2 field = document.getField(fieldName);
      // Null-typed values are passed over, so a later document can supply the type; for example,
      // null in the first document and a string in the second gives the string type.
      if (field != null && field.getType() != BsonType.NULL) return field.getType();
    }
    return null;
  }

  @Override
  public String toString() {
    // The name is what list views show; it may be null.
    return name;
  }
}
