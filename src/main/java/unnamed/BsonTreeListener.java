/*
 * Receives one call before a node's children are walked and another call after them.
 */
package unnamed;

public interface BsonTreeListener {

  void enterNode(BsonNode node);

  void exitNode(BsonNode node);

}
