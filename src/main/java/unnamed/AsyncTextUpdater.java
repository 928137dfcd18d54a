/*
 * Relays progress text from background work to the wrapped sink on the SWT display thread via
 * asyncExec, and drops each message once the shared future has been cancelled.
 */
package unnamed;

import java.util.concurrent.CompletableFuture;

import org.eclipse.swt.widgets.Display;

class AsyncTextUpdater implements TextSink2 {

	final CompletableFuture future;
	final TextSink2 parent;
	final DocumentationWriter owner;

	AsyncTextUpdater( DocumentationWriter owner, CompletableFuture future2, TextSink2 toolbar ) {
		this.owner = owner;
		this.future = future2;
		this.parent = toolbar;
	}

	@Override
	public void setText( String string ) {
		if (future.isCancelled()) {
			return;
		}
		Display display = Display.getDefault();
		TextSink2 listener = parent;
		display.asyncExec(() -> {
			listener.setText(string);
		});
	}

}
