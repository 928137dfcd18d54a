/*
 * Functional interface, usable as a lambda, that yields a Delegate.
 */
package unnamed;

@FunctionalInterface
interface DelegateSupplier {
	Delegate get();
}
