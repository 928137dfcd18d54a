/*
 * Forwards status text to another sink on the SWT UI thread through asyncExec. Once the given
 * future has been cancelled, the text is dropped.
 */
package unnamed;

import java.util.concurrent.CompletableFuture;

import org.eclipse.swt.widgets.Display;

class AsyncTextSetter implements TextSink2 {
    final CsvDocumentWriter owner;
    final CompletableFuture future;
    final TextSink2 target;

    AsyncTextSetter(CsvDocumentWriter owner, CompletableFuture future, TextSink2 target) {
        this.owner = owner;
        this.future = future;
        this.target = target;
    }

    @Override
    public void setText(String s) {
        if (future.isCancelled())
            return;

        Display.getDefault().asyncExec(() -> target.setText(s));
    }
}
