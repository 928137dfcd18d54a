package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.eclipse.swt.widgets.TreeItem;

/**
 * Lookups in the items of an SWT tree. Only items that the tree has already created are searched,
 * depth first, in display order.
 */
public final class TreeItems {

  private TreeItems() {
  }

  /** The first item whose data equals the given object, or null. */
  public static TreeItem findItem(TreeItem[] items, Object data) {
    if (items == null || data == null) {
      return null;
    }
    for (TreeItem item : items) {
      // A disposed item is skipped together with its subtree.
      if (item.isDisposed()) {
        continue;
      }
      // Identity is checked first, then equals. equals is called on the argument because the
      // item's own data may be null.
      if (item.getData() == data || data.equals(item.getData())) {
        return item;
      }
      // Depth first: an item's children are searched before its next sibling.
      TreeItem found = findItem(item.getItems(), data);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  public static TreeItem find(TreeItem[] items, Object data) {
    return findItem(items, data);
  }

  public static TreeItem findByData(TreeItem[] items, Object data) {
    return findItem(items, data);
  }

  /**
   * The item of the database with that name below the connection whose settings have that id, or
   * null.
   */
  public static TreeItem findItem(TreeItem[] items, UUID connectionId, String databaseName) {
    TreeItem connectionItem = findConnectionItem(items, connectionId);
    if (connectionItem == null) {
      return null;
    }
    // Only the direct children of the connection item are searched for the database.
    return findChild(connectionItem.getItems(), DatabaseNode.class, databaseName);
  }

  /**
   * The item of the collection below the database item found by
   * {@link #findItem(TreeItem[], UUID, String)}; collections may sit directly below the database
   * or in one of its folders.
   */
  public static TreeItem findItem(TreeItem[] items, UUID connectionId, String databaseName, String collectionName) {
    TreeItem databaseItem = findItem(items, connectionId, databaseName);
    if (databaseItem == null) {
      return null;
    }
    // A collection directly below the database wins over one of the same name inside a folder.
    TreeItem collection = findChild(databaseItem.getItems(), CollectionNode.class, collectionName);
    if (collection != null) {
      return collection;
    }
    // Only one folder level is searched, and only items whose data is a ParentNode count as
    // folders.
    for (TreeItem folder : databaseItem.getItems()) {
      if (!folder.isDisposed() && folder.getData() instanceof ParentNode) {
        collection = findChild(folder.getItems(), CollectionNode.class, collectionName);
        if (collection != null) {
          return collection;
        }
      }
    }
    return null;
  }

  /**
   * The nodes (item data) of all expanded items among the given items and their descendants,
   * parents before children.
   */
  public static List<Object> collectExpanded(TreeItem[] items) {
    List<Object> expanded = new ArrayList<>();
    collectExpanded(items, expanded);
    return expanded;
  }

  private static void collectExpanded(TreeItem[] items, List<Object> expanded) {
    for (TreeItem item : items) {
      // Children of a collapsed item are not visited, so an expanded item under a collapsed parent
      // is not listed.
      if (!item.isDisposed() && item.getExpanded()) {
        expanded.add(item.getData());
        collectExpanded(item.getItems(), expanded);
      }
    }
  }

  /**
   * All created items below and including the given ones, depth first; the placeholder rows of
   * collapsed parents (items without data) are left out.
   */
  public static List<TreeItem> toList(TreeItem[] items) {
    List<TreeItem> list = new ArrayList<>();
    addAll(items, list);
    // The items without data are removed after the walk, which keeps the depth-first order of the
    // rest.
    list.removeIf(item -> item.getData() == null);
    return list;
  }

  /** The created items keyed by their data; items without data are left out. */
  public static Map<Object, TreeItem> toMap(TreeItem[] items) {
    Map<Object, TreeItem> map = new HashMap<>();
    for (TreeItem item : toList(items)) {
      if (item.getData() != null) {
        // When two items carry equal data, putIfAbsent keeps the first one in depth-first order.
        map.putIfAbsent(item.getData(), item);
      }
    }
    return map;
  }

  /** The item of the document with that id (the id value or its text form), or null. */
  public static TreeItem findDocumentItem(TreeItem[] items, Object documentId) {
    // Items without data were already dropped by toList, and instanceof rejects null as well.
    for (TreeItem item : toList(items)) {
      if (item.getData() instanceof DocumentNode && isDocument((DocumentNode) item.getData(), documentId)) {
        return item;
      }
    }
    return null;
  }

  /**
   * The item of the field at the dotted path within the document with that id; an empty path gives
   * the document's own item.
   */
  public static TreeItem findFieldItem(TreeItem[] items, Object documentId, String path) {
    TreeItem document = findDocumentItem(items, documentId);
    // A null path also returns the document's item. The result is null when the document is not
    // found.
    if (document == null || path == null || path.isEmpty()) {
      return document;
    }
    // All descendants of the document are searched, not only its direct children. The first item
    // with a matching path wins.
    for (TreeItem item : toList(document.getItems())) {
      if (item.getData() instanceof Field2 && path.equals(((Field2) item.getData()).getPath())) {
        return item;
      }
    }
    return null;
  }

  public static TreeItem findByPath(TreeItem[] items, Object documentKey, String path) {
    return findFieldItem(items, documentKey, path);
  }

  private static boolean isDocument(DocumentNode document, Object documentId) {
    // An id given as a String also matches the document's key text.
    return Objects.equals(document.getDocumentId(), documentId)
        || (documentId instanceof String && documentId.equals(document.getDocumentKey()));
  }

  private static void addAll(TreeItem[] items, List<TreeItem> list) {
    // A null array is treated as empty.
    if (items == null) {
      return;
    }
    for (TreeItem item : items) {
      if (!item.isDisposed()) {
        list.add(item);
        addAll(item.getItems(), list);
      }
    }
  }

  private static TreeItem findConnectionItem(TreeItem[] items, UUID connectionId) {
    for (TreeItem item : items) {
      if (item.isDisposed() || !(item.getData() instanceof ConnectionNode)) {
        continue;
      }
      ServerConnection connection = ((ConnectionNode) item.getData()).getConnection();
      // A connection without settings never matches. A null id matches settings whose id is null.
      if (connection != null && connection.getConfig() != null
          && Objects.equals(connection.getConfig().getId(), connectionId)) {
        return item;
      }
    }
    return null;
  }

  private static TreeItem findChild(TreeItem[] items, Class<? extends TreeNode> type, String name) {
    for (TreeItem item : items) {
      if (!item.isDisposed() && type.isInstance(item.getData())
          && Objects.equals(((TreeNode) item.getData()).getName(), name)) {
        return item;
      }
    }
    return null;
  }
}
