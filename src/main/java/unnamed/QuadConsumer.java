/*
 * Functional interface that takes four untyped arguments and returns nothing.
 */
package unnamed;

@FunctionalInterface
public interface QuadConsumer {
    void accept(Object a1, Object a2, Object a3, Object a4);
}
