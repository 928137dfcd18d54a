/*
 * Supplies the tree-type icons shared by its label provider subclasses. A static initializer
 * fetches every icon once, by resource path, through ImageLoader2 into static fields, and getIcon
 * maps a BsonType to one of them. Because the fields are static, each subclass instance reads the
 * same images, and they are ready before the first getIcon call. Types the switch does not list
 * fall back to a generic icon, and array elements of unspecified type get no icon at all.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

public abstract class BaseLabelProvider extends ColumnLabelProvider {
    /**
     * Static, so one set of images is shared by every subclass and instance; each starts null and
     * is assigned only in the static initializer.
     */
    protected static Image collectionIcon = null;
    protected static Image objectIcon = null;
    protected static Image arrayIcon = null;
    protected static Image otherIcon = null;
    protected static Image placeholderIcon = null;
    protected static Image binaryIcon =null;
    protected static Image booleanIcon=null;
    protected static Image codeIcon=null;
    protected static Image codeWithScopeIcon=null;
    protected static Image dateIcon=null;
    protected static Image objectIdIcon=null;
    protected static Image numberIcon=null;
    protected static Image int32Icon=null;
    protected static Image int64Icon=null;
    protected static Image decimal128Icon=null;
    protected static Image dbRefIcon=null;
    protected static Image stringIcon=null;
    protected static Image symbolIcon=null;
    protected static Image timestampIcon=null;
    protected static Image regexIcon=null;
    protected static Image minKeyIcon=null;
    protected static Image maxKeyIcon=null;
    static {
        // Runs once when the class is initialized, so every getIcon call sees fields that are
        // already assigned; a path that yields null simply makes getIcon return null for that
        // type.
        collectionIcon = ImageLoader2.getImage("/t3/utils/fc/connection/16x16/collection.png");
        otherIcon = ImageLoader2.getImage("/t3/utils/type-icons/tree-type-other-12.png");
        objectIcon = ImageLoader2.getImage("/t3/utils/type-icons/tree-type-object-12.png");
        arrayIcon = ImageLoader2.getImage("/t3/utils/type-icons/tree-type-array-12.png");

        binaryIcon=ImageLoader2.getImage("/t3/utils/type-icons/tree-type-binary-12.png");
        booleanIcon=ImageLoader2.getImage("/t3/utils/type-icons/tree-type-bool-12.png");
        codeIcon=ImageLoader2.getImage("/t3/utils/type-icons/tree-type-code-12.png");
        codeWithScopeIcon =ImageLoader2.getImage("/t3/utils/type-icons/tree-type-code-plus-12.png");
        dateIcon=ImageLoader2.getImage("/t3/utils/type-icons/tree-type-date-12.png");
        objectIdIcon =ImageLoader2.getImage("/t3/utils/type-icons/tree-type-id-12.png");
        numberIcon=ImageLoader2.getImage("/t3/utils/type-icons/tree-type-number-12.png");
        int32Icon=ImageLoader2.getImage("/t3/utils/type-icons/tree-type-int32-12.png");
        int64Icon=ImageLoader2.getImage("/t3/utils/type-icons/tree-type-int64-12.png");
        decimal128Icon=ImageLoader2.getImage("/t3/utils/type-icons/tree-type-dec128-12.png");
        dbRefIcon=ImageLoader2.getImage("/t3/utils/type-icons/tree-type-ref-12.png");
        stringIcon=ImageLoader2.getImage("/t3/utils/type-icons/tree-type-string-12.png");
        symbolIcon=ImageLoader2.getImage("/t3/utils/type-icons/tree-type-symbol-12.png");
        timestampIcon=ImageLoader2.getImage("/t3/utils/type-icons/tree-type-time-12.png");
        regexIcon=ImageLoader2.getImage("/t3/utils/type-icons/tree-type-regex-12.png");
        minKeyIcon=ImageLoader2.getImage("/t3/utils/type-icons/tree-type-minkey-12.png");
        maxKeyIcon=ImageLoader2.getImage("/t3/utils/type-icons/tree-type-maxkey-12.png");

    }

    /**
     * Returns the preloaded image with no loading at call time. Switching on a null type throws
     * NullPointerException, so callers must pass a real BsonType.
     */
    public static Image getIcon(BsonType type) {
        switch(type) {
            case COLLECTION:
                return collectionIcon;
            // Both object-like kinds share one icon, so a container tree shows the same image for
            // nested objects and top-level documents.
            case OBJECT: case DOCUMENT:
                return objectIcon;
            case ARRAY:
                return arrayIcon;
            case BOOLEAN:
                return booleanIcon;
            case BINARY:
                return binaryIcon;
            case CODE:
                return codeIcon;
            case CODE_WITH_SCOPE:
                return codeWithScopeIcon;
            case DATE:
                return dateIcon;
            case OBJECT_ID:
                return objectIdIcon;
            // Width-specific numeric types get their own icons; only the generic NUMBER kind uses
            // numberIcon.
            case NUMBER_INT:
                return int32Icon;
            case NUMBER_LONG:
                return int64Icon;
            case NUMBER_DECIMAL:
                return decimal128Icon;
            case NUMBER:
                return numberIcon;
            case DBREF:
                return dbRefIcon;
            case STRING:
                return stringIcon;
            case SYMBOL:
                return symbolIcon;
            case TIMESTAMP:
                return timestampIcon;
            case REGEX:
                return regexIcon;
            case MIN_KEY:
                return minKeyIcon;
            case MAX_KEY:
                return maxKeyIcon;
            // Null means the label provider draws no image in the cell, so callers of getIcon must
            // accept a null result.
            case UNSPECIFIED_ARRAY_ELEMENT:
                return null;
            // Catches every BsonType not listed above, including any constant added later, so an
            // unknown type still gets an image.
            default:
                return otherIcon;
        }
    }



}
