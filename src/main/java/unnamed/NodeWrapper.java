package unnamed;

import java.util.Collections;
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
    // The wrapper stays the same object when its node is exchanged on reload.
    this.node = node;
  }

  /** The rows of the frame: the one object it shows, whose fields become the columns. */
  List<Field2> getFields() {
    // Always exactly one row; a new list per call reflects the current node.
    return Collections.singletonList(node);
  }
}
