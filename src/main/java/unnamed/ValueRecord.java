package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved state of a type node: the type name, its share among the field's values and the
 * snapshots of its histograms.
 */
public class ValueRecord extends StateBase {
  public String type;
  public double ratio;
  /**
   * Raw list, so nothing checks the element type.
   */
  public List children = new ArrayList();

  /** Copies the fields of this state into the given one; the snapshot list is shared. */
  public void copyInto(ValueRecord target) {
    super.copyInto(target);
    target.type = type;
    target.ratio = ratio;
    // After this call, changes to the list through either state show in both.
    target.children = children;
  }
}
