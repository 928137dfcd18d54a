package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.swt.widgets.Display;

/**
 * Helper class for triggering methods to run on the SWT UI thread asynchronously.
 * <p>
 * This class makes it easier to debounce asynchronous UI triggers in cases where the triggers may be called faster than the UI is
 * capable of processing them.
 * <p>
 * Since the triggered method may run a long time after the trigger occurs, that state that triggered it may not exist anymore.
 * Because of that, implementors of this class should keep track of it's state between events and use the state only when
 * {@link this#onTrigger()} is called.
 */
public abstract class AsyncUiTrigger {
	private final AtomicBoolean triggered = new AtomicBoolean();

	protected abstract void onTrigger();

	/**
	 * Registers the trigger only if it has not already been triggered. Once it is triggered it will not be again until
	 * the UI thread runs the {@link this#onTrigger()} method.
	 */
	public final void trigger() {
		// Only the first caller in a burst schedules work; later calls are dropped until the UI
		// thread runs onTrigger.
		if (triggered.compareAndSet(false, true)) {
			Display display = Display.getCurrent();
			if (display == null) display = Display.getDefault();

			// display is null if trigger is called from a non-UI thread, so the default display is used instead.
			// Without a usable display there is nothing to run.
			if (display == null || display.isDisposed()) {
				// The flag is reset so a later trigger can retry once a display exists.
				triggered.set(false);
				return;
			}

			display.asyncExec(() -> {
				// The flag is cleared before onTrigger so a trigger fired during onTrigger
				// schedules one more run.
				triggered.set(false);
				onTrigger();
			});
		}
	}
}
