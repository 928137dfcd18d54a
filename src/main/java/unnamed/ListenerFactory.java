/*
 * A raw Function mapping a CustomTabItem to a Pair of event type and Listener.
 */
package unnamed;

import java.util.function.Function;

public interface ListenerFactory
    extends Function {}
