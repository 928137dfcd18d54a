package unnamed;

import java.util.function.Function;

import org.eclipse.swt.events.FocusListener;

/**
 * Builds, for a tab folder, the listener its manager registers on it.
 */
public interface ItemFunctionB extends Function<PaintableTabFolder, FocusListener> {
}
