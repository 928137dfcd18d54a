package unnamed;

import javafx.scene.image.PixelWriter;
import javafx.scene.image.WritableImage;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;

/**
 * Converts SWT image data into JavaFX images.
 */
public final class FxImages {

  private FxImages() {
  }

  /**
   * Copies the pixels of the SWT image data into a JavaFX image. The given image is filled when it
   * has the same size; otherwise (or when it is null) a new one is made.
   */
  public static WritableImage toFxImage(ImageData data, WritableImage image) {
    int width = data.width;
    int height = data.height;
    // The cast drops any fraction of the image size; a different size makes a new image, so the
    // writer never goes past its edges.
    if (image == null || (int) image.getWidth() != width || (int) image.getHeight() != height) {
      image = new WritableImage(width, height);
    }

    PixelWriter writer = image.getPixelWriter();
    // Pixel values and alphas are read one row at a time, so each buffer holds width entries.
    int[] pixels = new int[width];
    byte[] alphas = new byte[width];
    for (int y = 0; y < height; y++) {
      data.getPixels(0, y, width, pixels, 0);
      data.getAlphas(0, y, width, alphas, 0);
      for (int x = 0; x < width; x++) {
        int pixel = pixels[x];
        RGB rgb = data.palette.getRGB(pixel);
        int alpha;
        // Per-pixel alpha wins over the global alpha, which wins over the transparent pixel; any
        // other pixel is opaque.
        if (data.alphaData != null) {
          alpha = alphas[x] & 0xFF;
        } else if (data.alpha != -1) {
          alpha = data.alpha;
        } else if (data.transparentPixel != -1 && pixel == data.transparentPixel) {
          alpha = 0;
        } else {
          alpha = 0xFF;
        }
        // Packs ARGB, e.g. alpha 255, red 16, green 32 and blue 48 give 0xFF102030.
        writer.setArgb(x, y, (alpha << 24) | (rgb.red << 16) | (rgb.green << 8) | rgb.blue);
      }
    }
    return image;
  }
}
