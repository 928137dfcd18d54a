/*
 * Supplies per-BsonType icons for table label providers, loaded once during class initialisation.
 * The static block fills each static Image field from a classpath path via ImageLoader2.getImage.
 * getTypeImage then maps a type to one of those shared instances. Because the fields are static,
 * every subclass and every call returns the same Image objects rather than loading new ones.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

public abstract class ImageLoader extends ColumnLabelProvider {

    /**
     * All icon fields are null until the static block runs and are protected so subclasses can
     * read them directly.
     */
    protected static Image collectionImage = null;
    protected static Image objectImage = null;
    protected static Image arrayImage = null;
    protected static Image otherImage = null;
    protected static Image binaryImage = null;
    protected static Image boolImage = null;
    protected static Image codeImage = null;
    protected static Image codeWithScopeImage = null;
    protected static Image dateImage = null;
    protected static Image objectIdImage = null;
    protected static Image numberImage = null;
    protected static Image int32Image = null;
    protected static Image int64Image = null;
    protected static Image decimal128Image = null;
    protected static Image refImage = null;
    protected static Image stringImage = null;
    protected static Image symbolImage = null;
    protected static Image timeImage = null;
    protected static Image regexImage = null;
    protected static Image minKeyImage = null;
    protected static Image maxKeyImage = null;


    static {
        // The collection icon comes from a 16x16 connection folder; all others are 12-pixel
        // table-type icons, unlike the tree-type paths used in Resources2.
        collectionImage = ImageLoader2.getImage("/t3/utils/fc/connection/16x16/collection.png");
        otherImage = ImageLoader2.getImage("/t3/utils/type-icons/table-type-other-12.png");
        objectImage = ImageLoader2.getImage("/t3/utils/type-icons/table-type-object-12.png");
        arrayImage = ImageLoader2.getImage("/t3/utils/type-icons/table-type-array-12.png");
        binaryImage = ImageLoader2.getImage("/t3/utils/type-icons/table-type-binary-12.png");
        boolImage = ImageLoader2.getImage("/t3/utils/type-icons/table-type-bool-12.png");
        codeImage = ImageLoader2.getImage("/t3/utils/type-icons/table-type-code-12.png");
        codeWithScopeImage = ImageLoader2.getImage("/t3/utils/type-icons/table-type-code-plus-12.png");
        dateImage = ImageLoader2.getImage("/t3/utils/type-icons/table-type-date-12.png");
        objectIdImage = ImageLoader2.getImage("/t3/utils/type-icons/table-type-id-12.png");
        numberImage = ImageLoader2.getImage("/t3/utils/type-icons/table-type-number-12.png");
        int32Image = ImageLoader2.getImage("/t3/utils/type-icons/table-type-int32-12.png");
        int64Image = ImageLoader2.getImage("/t3/utils/type-icons/table-type-int64-12.png");
        decimal128Image = ImageLoader2.getImage("/t3/utils/type-icons/table-type-dec128-12.png");
        refImage = ImageLoader2.getImage("/t3/utils/type-icons/table-type-ref-12.png");
        stringImage = ImageLoader2.getImage("/t3/utils/type-icons/table-type-string-12.png");
        symbolImage = ImageLoader2.getImage("/t3/utils/type-icons/table-type-symbol-12.png");
        timeImage = ImageLoader2.getImage("/t3/utils/type-icons/table-type-time-12.png");
        regexImage = ImageLoader2.getImage("/t3/utils/type-icons/table-type-regex-12.png");
        minKeyImage = ImageLoader2.getImage("/t3/utils/type-icons/table-type-minkey-12.png");
        maxKeyImage = ImageLoader2.getImage("/t3/utils/type-icons/table-type-maxkey-12.png");
    }

    /**
     * OBJECT and DOCUMENT share one icon, and constants not listed fall to otherImage. The
     * argument must be non-null, because a switch on a null enum throws NullPointerException.
     */
    public static Image getTypeImage(final BsonType type) {
        switch (type) {
            case COLLECTION:
                return collectionImage;
            case OBJECT:
            case DOCUMENT:
                return objectImage;
            case ARRAY:
                return arrayImage;
            case BOOLEAN:
                return boolImage;
            case BINARY:
                return binaryImage;
            case CODE:
                return codeImage;
            case CODE_WITH_SCOPE:
                return codeWithScopeImage;
            case DATE:
                return dateImage;
            case OBJECT_ID:
                return objectIdImage;
            case NUMBER_INT:
                return int32Image;
            case NUMBER_LONG:
                return int64Image;
            case NUMBER_DECIMAL:
                return decimal128Image;
            case NUMBER:
                return numberImage;
            case DBREF:
                return refImage;
            case STRING:
                return stringImage;
            case SYMBOL:
                return symbolImage;
            case TIMESTAMP:
                return timeImage;
            case REGEX:
                return regexImage;
            case MIN_KEY:
                return minKeyImage;
            case MAX_KEY:
                return maxKeyImage;
            // Returns null here, unlike unlisted types, which get otherImage.
            case UNSPECIFIED_ARRAY_ELEMENT:
                return null;
            // Covers every constant not named above.
            default:
                return otherImage;
        }
    }
}
