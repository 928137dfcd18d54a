/*
 * Maps BsonType values to classpath icon paths and loads them as either JavaFX Images or AWT
 * BufferedImages. The static block sets the paths, and getIconPath picks one for a type or returns
 * empty. findImage and findBufferedImage apply a loader to that path through Optional.map, and the
 * loaders open the resource, decode it and close the stream. A missing or unreadable resource is
 * logged and rethrown as an unchecked RuntimeIoException instead of becoming an empty result.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;

import javafx.scene.image.Image;

import javax.imageio.ImageIO;

import org.apache.mina.core.RuntimeIoException;
import org.pmw.tinylog.Logger;

public abstract class Resources2 {

    /**
     * All paths are null until the static block runs and are protected so subclasses can read
     * them.
     */
    protected static String collectionIconPath = null;
    protected static String objectIconPath = null;
    protected static String arrayIconPath = null;
    protected static String otherIconPath = null;
    protected static String binaryIconPath = null;
    protected static String boolIconPath = null;
    protected static String codeIconPath = null;
    protected static String codeWithScopeIconPath = null;
    protected static String dateIconPath = null;
    protected static String objectIdIconPath = null;
    protected static String numberIconPath = null;
    protected static String int32IconPath = null;
    protected static String int64IconPath = null;
    protected static String decimal128IconPath = null;
    protected static String refIconPath = null;
    protected static String stringIconPath = null;
    protected static String symbolIconPath = null;
    protected static String timeIconPath = null;
    protected static String regexIconPath = null;
    protected static String minKeyIconPath = null;
    protected static String maxKeyIconPath = null;


    static {
        // The paths have no leading slash because they are resolved with
        // ClassLoader.getResourceAsStream, where names are already relative to the classpath root.
        collectionIconPath = "t3/utils/fc/connection/16x16/collection.png";
        otherIconPath = "t3/utils/type-icons/tree-type-other-12.png";
        objectIconPath = "t3/utils/type-icons/tree-type-object-12.png";
        arrayIconPath = "t3/utils/type-icons/tree-type-array-12.png";
        binaryIconPath = "t3/utils/type-icons/tree-type-binary-12.png";
        boolIconPath = "t3/utils/type-icons/tree-type-bool-12.png";
        codeIconPath = "t3/utils/type-icons/tree-type-code-12.png";
        codeWithScopeIconPath = "t3/utils/type-icons/tree-type-code-plus-12.png";
        dateIconPath = "t3/utils/type-icons/tree-type-date-12.png";
        objectIdIconPath = "t3/utils/type-icons/tree-type-id-12.png";
        numberIconPath = "t3/utils/type-icons/tree-type-number-12.png";
        int32IconPath = "t3/utils/type-icons/tree-type-int32-12.png";
        int64IconPath = "t3/utils/type-icons/tree-type-int64-12.png";
        decimal128IconPath = "t3/utils/type-icons/tree-type-dec128-12.png";
        refIconPath = "t3/utils/type-icons/tree-type-ref-12.png";
        stringIconPath = "t3/utils/type-icons/tree-type-string-12.png";
        symbolIconPath = "t3/utils/type-icons/tree-type-symbol-12.png";
        timeIconPath = "t3/utils/type-icons/tree-type-time-12.png";
        regexIconPath = "t3/utils/type-icons/tree-type-regex-12.png";
        minKeyIconPath = "t3/utils/type-icons/tree-type-minkey-12.png";
        maxKeyIconPath = "t3/utils/type-icons/tree-type-maxkey-12.png";
    }

    /**
     * Returns a raw Optional, so callers cast the contained value to String. A null type is
     * checked before the switch, because switching on a null enum throws NullPointerException.
     */
    private static Optional getIconPath(final BsonType type) {
        if (type == null) {
            return Optional.empty();
        }
        switch (type) {
            case COLLECTION:
                return Optional.of(collectionIconPath);
            case OBJECT:
            case DOCUMENT:
                return Optional.of(objectIconPath);
            case ARRAY:
                return Optional.of(arrayIconPath);
            case BOOLEAN:
                return Optional.of(boolIconPath);
            case BINARY:
                return Optional.of(binaryIconPath);
            case CODE:
                return Optional.of(codeIconPath);
            case CODE_WITH_SCOPE:
                return Optional.of(codeWithScopeIconPath);
            case DATE:
                return Optional.of(dateIconPath);
            case OBJECT_ID:
                return Optional.of(objectIdIconPath);
            case NUMBER_INT:
                return Optional.of(int32IconPath);
            case NUMBER_LONG:
                return Optional.of(int64IconPath);
            case NUMBER_DECIMAL:
                return Optional.of(decimal128IconPath);
            case NUMBER:
                return Optional.of(numberIconPath);
            case DBREF:
                return Optional.of(refIconPath);
            case STRING:
                return Optional.of(stringIconPath);
            case SYMBOL:
                return Optional.of(symbolIconPath);
            case TIMESTAMP:
                return Optional.of(timeIconPath);
            case REGEX:
                return Optional.of(regexIconPath);
            case MIN_KEY:
                return Optional.of(minKeyIconPath);
            case MAX_KEY:
                return Optional.of(maxKeyIconPath);
            // Empty, so the find methods return empty without loading anything.
            case UNSPECIFIED_ARRAY_ELEMENT:
                return Optional.empty();
            // Every constant not named above gets the generic icon path.
            default:
                return Optional.of(otherIconPath);
        }
    }

    /**
     * loadImage runs only when a path is present. For example, findImage(STRING) loads the
     * tree-type string icon and wraps it, while findImage(null) returns empty without any I/O.
     * Load failures propagate as exceptions.
     */
    public static Optional findImage(final BsonType type) {
        return getIconPath(type).map(path -> loadImage((String) path));
    }

    /**
     * try-with-resources closes the stream once the Image constructor returns, whether or not
     * decoding succeeded.
     */
    public static Image loadImage(final String path) {
        try (InputStream resourceAsStream = Resources2.class.getClassLoader().getResourceAsStream(path)) {
            // getResourceAsStream gives null for a missing resource. Throwing IOException here
            // sends that case through the same log-and-rethrow path as read errors.
            if (resourceAsStream == null) {
                throw new IOException();
            }
            return new Image(resourceAsStream);
        } catch (IOException e) {
            // The failure is both logged and rethrown with the original exception as its cause, so
            // callers must handle the unchecked exception.
            Logger.error(e, "Could not load image at resource path '" + path + "'.");
            throw new RuntimeIoException("Could not load image at resource path '" + path + "'.", (Throwable) e);
        }
    }

    /**
     * Same path selection as findImage, but it produces an AWT image.
     */
    public static Optional findBufferedImage(final BsonType type) {
        return getIconPath(type).map(path -> loadBufferedImage((String) path));
    }

    /**
     * ImageIO.read returns null when no registered reader understands the stream. That null is
     * returned as is, and findBufferedImage's map turns it into an empty Optional.
     */
    public static BufferedImage loadBufferedImage(final String path) {
        try (InputStream resourceAsStream = Resources2.class.getClassLoader().getResourceAsStream(path)) {
            // A missing resource is turned into an IOException so it is handled the same way as a
            // read error.
            if (resourceAsStream == null) {
                throw new IOException();
            }
            return ImageIO.read(resourceAsStream);
        } catch (IOException e) {
            Logger.error(e, "Could not load image at resource path '" + path + "'.");
            throw new RuntimeIoException("Could not load image at resource path '" + path + "'.", (Throwable) e);
        }
    }
}
