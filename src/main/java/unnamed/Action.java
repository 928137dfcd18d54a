/*
 * A callback with no arguments and no result, so a lambda or method reference can implement it.
 */
package unnamed;

@FunctionalInterface
public interface Action
{
    void run();
}
