/*
 * Supplies a CollectionMethodCall on demand through its single create method.
 */
package unnamed;

@FunctionalInterface
public interface CommandFactory {
  CollectionMethodCall create();
}
