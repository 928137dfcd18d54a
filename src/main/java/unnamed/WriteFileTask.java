/*
 * Writes a byte array to a file, replacing any existing contents, then runs onSuccess. Any
 * exception, including one while closing the stream, goes to onError, and onSuccess is skipped.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.Consumer;

class WriteFileTask implements Runnable {

    WriteFileTask(DefaultDispatcher manager, File file, byte[] data, Consumer onError,
              Runnable onSuccess) {
        this.manager = manager;
        this.file = file;
        this.data = data;
        this.onError = onError;
        this.onSuccess = onSuccess;
    }

    final DefaultDispatcher manager;

    final File file;
    final byte[] data;
    final Consumer onError;
    final Runnable onSuccess;

    @Override
    public void run() {
        // try-with-resources closes the stream before either callback runs.
        try (FileOutputStream fos = new FileOutputStream(file)) {

            fos.write(data);
        } catch (Exception e2) {
            onError.accept(e2);
            return;
        }

        onSuccess.run();
    }
}
