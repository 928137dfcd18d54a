/*
 * Supplier type for shell output that adds no members of its own.
 */
package unnamed;

import java.util.function.Supplier;

public interface ShellOutputSupplier extends Supplier {

}
