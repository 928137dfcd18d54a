package unnamed;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javafx.application.Platform;
import javafx.embed.swing.SwingFXUtils;
import javafx.scene.Scene;
import javafx.scene.image.WritableImage;

import javax.imageio.ImageIO;

import org.apache.mina.core.RuntimeIoException;
import org.apache.sshd.common.digest.MD5;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * Represents a service which captures a screenshot of a {@link Scene} value.
 */
public final class SnapshotRenderer {

    // region FIELDS

    private final OffscreenComposite canvas;
    /**
     * Shared by all renderers; encoding and hashing run here to keep them off the UI thread.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool(new OffscreenThreadFactory());

    // endregion

    // region CONSTRUCTORS

    /**
     * Initializes a new instance of the {@link SnapshotRenderer} class.
     *
     * @param host A control in which the snapshot is to be rendered.
     */
    public SnapshotRenderer(Composite host) {

        // Add our "canvas", which is a virtual control used to display the snapshot.
        this.canvas = new OffscreenCanvas(this, host, SWT.NONE);
        this.canvas.setVisible(false);
    }

    // endregion

    // region METHODS

    private static long hashImage(byte[] data) {

        try {

            // Generate a digest code, then use the first 8 bytes as a long value.
            MD5 md5 = new MD5();
            md5.init();
            md5.update(data, 0, data.length);
            return ByteBuffer.wrap(md5.digest()).getLong(0);
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static byte[] encodePng(BufferedImage image) {
        try (ByteArrayOutputStream byteOutput = new ByteArrayOutputStream()) {
            ImageIO.write(image, "png", byteOutput);
            return byteOutput.toByteArray();
        }
        catch (Exception e) {
            throw new RuntimeIoException(e);
        }
    }

    /**
     * Must be called on the FX thread; the future completes after two equal captures or once
     * retries run out.
     */
    public CompletableFuture<byte[]> renderStablePng() {

        // Make sure we're on the main UI thread.
        if (!Platform.isFxApplicationThread())
            throw new IllegalThreadStateException("This method shall only be called inside the main UI thread.");

        CompletableFuture<byte[]> result = new CompletableFuture<>();
        this.captureUntilStable(result, 0, 0);
        return result;
    }

    private void captureUntilStable(CompletableFuture<byte[]> result, long prevHash, int currentTry) {

        if (!Platform.isFxApplicationThread()) {
            throw new IllegalThreadStateException("This method shall only be called inside the main UI thread.");
        }

        // Perform the first capture pass.
        captureSnapshot().whenComplete((img, ex) -> {

            if (ex != null) {
                result.completeExceptionally(ex);
                return;
            }

            // Do some calculations in the background.
            executor.submit(() -> {

                try {

                    // Encode the fully rendered image.
                    byte[] data = encodePng(img);

                    // Compute an image hash.
                    long newHash = hashImage(data);

                    // Complete our waitable on the SWT main UI thread.
                    Display.getDefault().asyncExec(() -> {

                        // If the image is not yet stable, and we have tries left, make another snapshot.
                        if (newHash != prevHash && (currentTry <= 5))
                            captureUntilStable(result, newHash, currentTry + 1);

                        // Otherwise, complete our future.
                        else
                            result.complete(data);
                    });
                }
                catch (Exception e) {
                    SwtUtils.complete(result, e);
                }
            });
        });
    }

    /**
     * Captures a screenshot of the current contents of this rendered scene.
     *
     * @return A future for the image.
     */
    public CompletableFuture<BufferedImage> captureSnapshot() {

        // Verify we're on the JavaFX application's main thread.
        if (!Platform.isFxApplicationThread())
            throw new IllegalThreadStateException("This method shall only be called inside the main UI thread.");

        // Create a waitable for signalling when the snapshot has finished.
        CompletableFuture<BufferedImage> future = new CompletableFuture<>();

        // Wait 500 ms before taking the snapshot.
        Display.getDefault().timerExec(500, () -> {

            try {

                // Take a snapshot of the scene.
                Scene scene = this.canvas.getScene();
                WritableImage img = scene.snapshot(null);

                // Render the image.
                executor.submit(() -> {
                    try {
                        // Converting to an AWT image runs on the pool to keep the UI thread free.
                        BufferedImage actualImage = SwingFXUtils.fromFXImage(img, null);
                        SwtUtils.complete(future, actualImage);
                    }
                    catch (Exception e) {
                        SwtUtils.complete(future, e);
                    }
                });
            }
            catch (Exception e) {
                future.completeExceptionally(e);
            }
        });

        // Return our waitable.
        return future;
    }

    /**
     * @param scene A {@link Scene} instance which contains the FX nodes to draw.
     */
    public void setScene(Scene scene) {
        this.canvas.setScene(scene);
    }

    // endregion
}
