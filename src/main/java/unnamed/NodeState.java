package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved state of an array node: the element-summary field, the array-length histograms and the
 * element fields by position.
 */
public class NodeState extends ValueRecord {
  public NodeRecord summaryNode;
  /**
   * Both lists start empty, never null, in a new state.
   */
  public List histograms = new ArrayList();
  public List elements = new ArrayList();
}
