package unnamed;

import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

/**
 * Singleton whose ImageRegistry caches every image this class hands out, so callers share the
 * cached images rather than owning them.
 */
public class ImageLoader2 {

	private final static ImageLoader2 instance = new ImageLoader2();
	private final ImageRegistry registry;

	private ImageLoader2() {
		registry = new ImageRegistry();
	}

	/**
	 * Loads an image based on its name
	 * 
	 * @param name The name of the image
	 * @return The image converted to a javafx image
	 */
	public static javafx.scene.image.Image loadFxImage(String name) {
		return FxImages.toFxImage(getImage(name).getImageData(), null);
	}

	/**
	 * Loads an image based on its name
	 * 
	 * @param name The name of the image
	 * @return The image or an error image if the source file doesn't exist
	 */
	public static Image getImage(String name) {
		String action;
		// The registry key is the name without its extension
		if (name.contains(".")) {
			final int index = name.lastIndexOf(".");
			action = name.substring(0, index);
		} else {
			Logger.warn("No extension in image name " + name);
			action = name;
		}

		Image image = instance.registry.get(action);
		if (null == image) {
			if (ImageLoader2.isHighDpi()) {
				final String path = resolveScaledPath(name);
				// need to create
				image = ImageDescriptor.createFromFile(instance.getClass(), path).createImage(false);
				if (image != null) {
					instance.registry.put(action, image);
				} else {
					Logger.warn("Image doesn't exist: " + path);
					// Fallback is the largest whole-number variant not above the display scale, or
					// the plain name at scale 1.
					final Pair bestScaled = findBestScaledImage(name);
					Logger.warn("Using: " + bestScaled.getFirst());
					final ImageData scaledData = ImageDescriptor.createFromFile(instance.getClass(), (String) bestScaled.getFirst()).getImageData();
					int imgScale = (Integer) bestScaled.getSecond();
					if (scaledData != null) {
						// Target width in display pixels: the file's logical width (pixel width
						// divided by its own scale) passed through scaleX.
						final int finalWidth = SwtUtils.scaleX(scaledData.width / imgScale);

						// Example: a 16-pixel file at scale 1 where scaleX(16) gives 40 yields 40
						// / 16 = 2. It is enlarged to 32 and the last 8 pixels are added as
						// transparent border.
						final int bestScale = computeScale(scaledData.width, imgScale);
						ImageData finalImage = scaledData;
						if (bestScale > 1) {
							finalImage = scaledData.scaledTo(finalImage.width * bestScale, finalImage.height * bestScale);
						}
						// Whatever the whole-number enlargement leaves short of the target is
						// padded instead of resampled again.
						if (finalWidth > finalImage.width) {
							finalImage = padToSquare(finalImage, finalWidth);
						}
						instance.registry.put(action, new Image(Display.getDefault(), finalImage));
					} else {
						Logger.warn("Image doesn't exist: " + bestScaled.getFirst());
						// Plain createImage() gives JFace's default image rather than null on
						// failure, so the registry still gets an entry for this key.
						instance.registry.put(action, ImageDescriptor.createFromFile(instance.getClass(), name).createImage());
					}
				}
			} else {
				// At standard DPI a missing file is only logged. The default image from
				// createImage() is still cached.
				if (!imageExists(name)) {
					Logger.warn("Image doesn't exist: " + name);
				}
				instance.registry.put(action, ImageDescriptor.createFromFile(instance.getClass(), name).createImage());
			}
			// Every branch above stores into the registry, so the cached instance is what gets
			// returned.
			image = instance.registry.get(action);
		}
		return image;
	}

	/**
	 * Integer division rounds down, so only whole enlargement factors are used. A result of 0 or 1
	 * means no enlargement.
	 */
	private static int computeScale(int width, int imgScale) {
		final int wantedWidth = SwtUtils.scaleX(width / imgScale);
		final int bestScale = (int) wantedWidth / width;
		return bestScale;
	}

	/**
	 * Centers a square image in a max x max canvas. Null gives null. Non-square input, input
	 * already at least max wide, or an odd max return the input unchanged after logging.
	 */
	private static ImageData padToSquare(ImageData imgData, int max) {
		if (imgData == null) {
			return null;
		}
		if (imgData.width != imgData.height) {
			Logger.error(String.format("We work only with square images, the original is %d X %d", imgData.width, imgData.height));
			return imgData;
		}
		if (imgData.width >= max) {
			Logger.error(String.format("Requested size %d is smaller or equal than original %d", max, imgData.width));
			return imgData;
		}
		if (max % 2 != 0) {
			Logger.error("We support even sizes only, requested %d", max);
			return imgData;
		}

		// Equal border on each side, e.g. 16 inside 40 gives 12 per side.
		final int diff = (max - imgData.width) / 2;

		ImageData target = new ImageData(max, max, imgData.depth, imgData.palette);

		// Border pixels take the palette value for pure red, but alpha 0 makes them invisible.
		final int transparentPixel = target.palette.getPixel(new RGB(0xFF, 0x00, 0x00));
		final int[] pixels = new int[target.width];
		for (int y = 0; y < target.height; y++) {
			target.getPixels(0, y, max, pixels, 0);

			for (int x = 0; x < pixels.length; x++) {
				// Inside the centered window, source pixel and alpha are copied from the offset (x
				// - diff, y - diff).
				if (x >= diff && x < diff + imgData.width && y >= diff && y < diff + imgData.height) {
					target.setPixel(x, y, imgData.getPixel(x - diff, y - diff));
					target.setAlpha(x, y, imgData.getAlpha(x - diff, y - diff));
				} else {
					target.setPixel(x, y, transparentPixel);
					target.setAlpha(x, y, 0);
				}
			}
		}

		return target;
	}

	/**
	 * Computes the name of the resolution specific file, looking at the system dpi
	 * 
	 * @param name The name of the image
	 * @return the name of the resolution specific file
	 */
	private static String resolveScaledPath(final String name) {

		final String scale = getDensitySuffix();

		String action = name;
		if (name.contains(".")) {
			action = name.substring(0, name.lastIndexOf('.'));

			String end = name.substring(name.lastIndexOf('.'));
			action = action + scale + end;
		} else {
			action += scale;
		}
		return action;
	}

	/**
	 * Creates and returns an image containing a simple, plain square in the given color, width and height. If color is null, a transparent rectangle is created.
	 * 
	 * @param color The color
	 * @param width the requested image width
	 * @param height the requested image height
	 * @return A new image representing a color square of the given size
	 */
	public static Image createColorTile(Color color, int width, int height) {
		// Sizes are scaled first so the tile covers the same logical area; the cache key uses the
		// scaled sizes.
		if (ImageLoader2.isHighDpi()) {
			width = SwtUtils.scaleX(width);
			height = SwtUtils.scaleY(height);
		}
		// Key holds the scaled size and the color's toString; a null color is keyed as "null".
		String key = "$*//color_tile:" + width + "," + height + "," + color;
		Image image = instance.registry.get(key);
		if (image == null) {
			// Display.getCurrent() is null off the UI thread, so this must run on the UI thread.
			image = new Image(Display.getCurrent(), width, height);
			if (color != null) {
				GC gc = null;
				try {
					gc = new GC(image);
					gc.setBackground(color);
					gc.fillRectangle(0, 0, width, height);
				} finally {
					if (gc != null) {
						gc.dispose();
					}
				}
			} else {
				// The corner pixel's value becomes the transparent pixel. The first image is
				// disposed because a new one is built from the modified data.
				final ImageData imageData = image.getImageData();
				imageData.transparentPixel = imageData.getPixel(0, 0);
				image.dispose();
				image = new Image(Display.getCurrent(), imageData);
			}
			instance.registry.put(key, image);
		}
		return image;
	}

	/**
	 * Checks if the main display is high DPI
	 * 
	 * @return true if the horizontal or vertical display DPI is greater than 96
	 */
	public static boolean isHighDpi() {
		return SwtUtils.getDpiX() > 96 || SwtUtils.getDpiY() > 96;
	}

	private static String getDensitySuffix() {
		double dpiScale = SwtUtils.getDpiScale();
		String scale = "";
		if (dpiScale < 1.1) {
			scale = "";
		} else if (dpiScale < 1.6 && dpiScale > 1.4) {
			scale = "@1.5x";
		} else if (dpiScale < 2.37 && dpiScale > 1.8) {
			scale = "@2x";
		} else {
			scale = "@" + (String.format("%1.1f", dpiScale)) + "x";
		}
		return scale;
	}

	private static Pair findBestScaledImage(String name) {
		double dpiScale = SwtUtils.getDpiScale();
		if (dpiScale < 1.0) {
			dpiScale = 1.0;
		}
		final Integer floorValue = Double.valueOf(java.lang.Math.floor(dpiScale)).intValue();
		String action = "";
		Integer scale = 1;

		// See which extension it has or use default if none
		final String resourceName;
		final String resourceType;
		if (name.contains(".")) {
			final int index = name.lastIndexOf(".");
			resourceName = name.substring(0, index);
			resourceType = name.substring(index);
		} else {
			resourceName = name;
			resourceType = "";
		}

		for (int i = floorValue; i > 1; i--) {
			String candidate = resourceName + "@" + i + "x" + resourceType;
			if (imageExists(candidate)) {
				scale = i;
				action = candidate;
				break;
			}
		}
		if (action.isEmpty()) {
			scale = 1;
			action = name;
		}

		final Pair bestCandidate = new Pair(action, scale);
		return bestCandidate;
	}

	/**
	 * Existence is checked by actually loading the image.
	 */
	private static boolean imageExists(String candidate) {
		return ImageDescriptor.createFromFile(instance.getClass(), candidate).createImage(false) != null;
	}

	/**
	 * Returns an image containing a decoration overlay image over the original one. This will be the image contained in the registry, do not dispose it.
	 * 
	 * @param baseImage the base image to decorate
	 * @param overlayKey the name of the overlay image, loaded through getImage
	 * @return the decorated image
	 */
	public static Image createOverlayImage(Image baseImage, String overlayKey) {
		// Without a base image the overlay image alone is returned.
		if (baseImage == null) {
			return getImage(overlayKey);
		}
		String action = overlayKey(baseImage, overlayKey);
		Image result = instance.registry.get(action);
		if (result == null) {
			// In a single-element overlay array the descriptor sits in the first quadrant slot.
			result = (Image) new DecorationOverlayIcon(baseImage, new ImageDescriptor[] { ImageDescriptor.createFromImage(getImage(overlayKey)) }).createImage();
			instance.registry.put(action, result);
		}
		return result;
	}

	private static String overlayKey(Image baseImage, String overlayKey) {
		// Cache entries are told apart by the base image's toString and the overlay name.
		return String.format("$%s+%s$", baseImage.toString(), overlayKey);
	}

}
