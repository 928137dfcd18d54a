package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the schema tree built by an analysis: a field (FieldNode) or one type of a field
 * (TypeNode). Holds the counts, the ratios and the user's comment.
 */
public abstract class SchemaNode {

  /** Parent node, null for the root. */
  SchemaNode parent;

  /** Number of values recorded for this node. */
  long count;

  /** Number of documents that contain this node at least once. */
  long documentCount;

  /** Product of all ratios from the root down to this node. */
  double totalRatio;

  /** Probability of this node among all analysed documents. */
  double frequency;

  /** The user's comment on this node; empty when there is none. */
  String description = "";

  protected SchemaNode(SchemaNode parent) {
    this.parent = parent;
  }

  protected SchemaNode() {
  }

  public SchemaNode getParent() {
    return parent;
  }

  /** The node above this one in the result tree. */
  public SchemaNode getParentNode() {
    return parent;
  }

  /** The nodes from the root down to and including this one. */
  public List<SchemaNode> getPath() {
    List<SchemaNode> path = new ArrayList<>();
    // Each node is inserted at the front, so the root comes first; depth n costs O(n²) shifts.
    for (SchemaNode n = this; n != null; n = n.parent) {
      path.add(0, n);
    }
    return path;
  }

  public List<SchemaNode> getPathNodes() {
    return getPath();
  }

  public long getCount() {
    return count;
  }

  /** Counts one more document that contains this node. */
  public void incrementCount() {
    // Only documentCount rises; count, the number of values, is left as it is.
    documentCount++;
  }

  public long getDocumentCount() {
    return documentCount;
  }

  public double getFrequency() {
    return frequency;
  }

  public double getProbability() {
    return frequency;
  }

  public double getGlobalProbability() {
    return frequency;
  }

  public double getTotalRatio() {
    return totalRatio;
  }

  public double getGlobalRatio() {
    return totalRatio;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    // null is stored as empty, so "no comment" always has one form.
    this.description = description == null ? "" : description;
  }

  public abstract boolean hasChildren();

  /** Recomputes the ratios of this node against its parent. */
  void updateRatioTree() {
  }

  /** Computes the probability of this node among all documents; the parent's must be known. */
  public void computeFrequency() {
    // In this class the frequency is simply the total ratio.
    frequency = totalRatio;
  }

  public void computeRatios() {
    updateRatioTree();
  }

  /** Computes the total ratio; for a type node it is its frequency. */
  public void computeTotals() {
    // Frequency first, then the total ratio is copied from it, so here both end up equal.
    computeFrequency();
    totalRatio = frequency;
  }

  /** The saved form of this node. */
  public abstract StateBase createStateBase();

  public StateBase copyState() {
    return createStateBase();
  }

  /**
   * Takes over the comment of another analysis of the same node; the counts of this analysis stay.
   */
  public void applyState(StateBase state) {
    // A missing or empty saved comment never erases the current one.
    if (state != null && state.description != null && !state.description.isEmpty()) {
      description = state.description;
    }
  }

  protected void saveState(StateBase s) {
    // The same five fields that restoreState reads back.
    s.count = count;
    s.documentCount = documentCount;
    s.totalRatio = totalRatio;
    s.frequency = frequency;
    s.description = description;
  }

  public void restoreState(StateBase s) {
    count = s.count;
    documentCount = s.documentCount;
    totalRatio = s.totalRatio;
    frequency = s.frequency;
    // Same null-to-empty rule as setDescription.
    description = s.description == null ? "" : s.description;
  }

  /**
   * Rebuilds a saved node under the given parent: a NodeRecord gives a field node, the other
   * states a type node of the saved type, with the histograms that type gets.
   */
  public static SchemaNode restoreNode(SchemaNode parent, StateBase state) {
    if (state instanceof NodeRecord) {
      NodeRecord record = (NodeRecord) state;
      // A state without kind is read as a document field.
      FieldNode field = new FieldNode(parent, record.name,
          record.kind == null ? NodeKind.DOC_FIELD : NodeKind.valueOf(record.kind));
      return field.fromRecord(record);
    }
    // Any state that is not a NodeRecord must be a ValueRecord, or the cast fails.
    ValueRecord value = (ValueRecord) state;
    BsonType type = BsonType.fromJsonName(value.type);
    TypeNode node;
    // The summary class decides number, object or array nodes with their histograms; the saved
    // type name is used only otherwise, and the parent must be a FieldNode.
    if (value instanceof TypedInstancesSummary) {
      node = NodeFactory.createNode((FieldNode) parent, BsonType.NUMBER);
    } else if (value instanceof FieldsSummary) {
      node = NodeFactory.createNode((FieldNode) parent, BsonType.OBJECT);
    } else if (value instanceof NodeState) {
      node = NodeFactory.createNode((FieldNode) parent, BsonType.ARRAY);
    } else {
      node = NodeFactory.createNodeNoChildren((FieldNode) parent, type);
    }
    // Counts, ratios and comment come from the saved state once the node is built.
    node.restoreState(value);
    return node;
  }
}
