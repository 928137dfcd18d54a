/*
 * A raw Function that CustomTabItem applies to itself to obtain a DisposeListener.
 */
package unnamed;

import java.util.function.Function;

public interface DisposeHandlerFactory
    extends Function {}
