/*
 * Checks how MultiFieldSearchIndex ranks keys: each entry is a key whose tokens are grouped by
 * weight, and search returns the matching keys best first, leaving out those that do not match.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Job 8: the connection tree's search box ranks the tree's names as ConnectionTreePanel does. */
class TreeSearchTest {

  /**
   * Builds an entry whose tokens all carry one weight.
   */
  private static WeightedField field(String key, int weight, String... tokens) {
    return new WeightedField(key, Map.of(weight, List.of(tokens)));
  }

  @Test
  void closerPartialMatchRanksFirstAndMissesAreLeftOut() {
    MultiFieldSearchIndex index = new MultiFieldSearchIndex();
    index.setFields(
        field("shop.order_items", 1, "shop", "order_items"),
        field("shop.orders", 1, "shop", "orders"),
        field("crm.customers", 1, "crm", "customers"));

    // "order" is a prefix of both orders and order_items: the closer match ranks first, and
    // crm.customers, with no match, is left out.
    assertEquals(List.of("shop.orders", "shop.order_items"), index.search(List.of("order")));
    assertEquals(List.of("shop.orders"), index.search(List.of("orders")));
  }

  @Test
  void matchesAtSeveralWeightsAddUp() {
    MultiFieldSearchIndex index = new MultiFieldSearchIndex();
    index.setFields(
        field("db1", 1, "sales"),
        new WeightedField("db2", Map.of(1, List.of("sales"), 3, List.of("sales"))));

    // db2 matches at weights 1 and 3 and so outranks db1, which matches at weight 1 only.
    assertEquals("db2", index.search(List.of("sales")).get(0));
  }
}
