/*
 * Lets a component veto being closed; canClose returns false to refuse.
 */
package unnamed;

public interface ClosableGuard {

    boolean canClose();

}
