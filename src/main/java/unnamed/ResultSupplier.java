/*
 * Supplies a Delegate; having one method, a method reference such as defaultDelegate can stand in
 * for it.
 */
package unnamed;

@FunctionalInterface
public interface ResultSupplier {

	public Delegate get();

}
