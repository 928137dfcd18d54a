package unnamed;

import java.util.List;

/**
 * The value of a table frame that shows a single embedded object; the object is exchanged when
 * the document is reloaded.
 */
class NodeWrapper {

  private ObjectNode node;

  NodeWrapper(ObjectNode node) {
    this.node = node;
  }

  ObjectNode getNode() {
    return node;
  }

  void setNode(ObjectNode node) {
    this.node = node;
  }

  /** The object's fields, the rows of the frame. */
  List<Field2> getFields() {
    return node.getFields();
  }
}
