/*
 * Builds one setting editor from a parent, a descriptor and a supplier.
 */
package unnamed;

import java.util.function.Supplier;

@FunctionalInterface
public interface EditorFactory {

	Object apply(Object parent, Object desc, Supplier supp);

}
