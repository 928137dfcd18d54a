package unnamed;

/**
 * Depth-first walker over a BSON value; recursion depth equals nesting depth, so very deep values
 * can overflow the stack.
 */
public class BsonTreeWalker {

  private BsonNode root;

  public BsonTreeWalker(Object val) {
    // wrap the value in an untyped BSON node
    this.root = new BsonNode(val);
  }

  public void walk(BsonTreeListener listener) {
    walkNode(listener, root);
  }

  private void walkNode(BsonTreeListener listener, BsonNode node) {
    // inform the listener that we entered the current node
    listener.enterNode(node);

    // emit each child node through the walker
    node.forEach(child -> walkNode(listener, (BsonNode) child));

    // inform the listener that we left the current node
    listener.exitNode(node);
  }

}
