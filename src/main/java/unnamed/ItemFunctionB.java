package unnamed;

import java.util.function.Function;

import org.eclipse.swt.events.FocusListener;

/**
 * Marker subtype of Function with no members of its own.
 */
public interface ItemFunctionB extends Function<PaintableTabFolder, FocusListener> {
}
