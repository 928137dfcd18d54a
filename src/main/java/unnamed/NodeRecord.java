package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Saved state of a field node: its name, kind, ratios and the saved type nodes keyed by type
 * name.
 */
public class NodeRecord extends StateBase {
  public String name;
  public String kind;
  public double parentRatio;
  public double containerRatio;
  /**
   * LinkedHashMap keeps the type nodes in the order they were added.
   */
  public Map<String, ValueRecord> children = new LinkedHashMap<>();
}
