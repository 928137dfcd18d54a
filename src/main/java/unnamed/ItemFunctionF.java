package unnamed;

import java.util.function.Function;

import org.eclipse.swt.events.SelectionListener;

/**
 * Builds, for a tab folder, the listener its manager registers on it.
 */
public interface ItemFunctionF extends Function<PaintableTabFolder, SelectionListener> {
}
