/*
 * Holds one GridFS file's standard attributes, its metadata document, extra top-level fields, a
 * dirty flag and a path. The standard field names come from GridFsField, so isReservedField can
 * tell them apart from extra fields. Name, type and MD5 getters return an empty string instead of
 * null.
 */
package unnamed;

import com.mongodb.BasicDBObject;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GridFsFile {
    /**
     * Filled once by the static block with the stored name of every GridFsField, e.g. "filename"
     * and "length".
     */
    private static final Set reservedFieldNames = new HashSet<>();

    Object fileId;
    String name;

    long size;
    String type;
    Date uploadDate;
    String md5;

    DocumentNode metadata;
    Map extraFields;

    static {
        for (GridFsField f : GridFsField.values())
            reservedFieldNames.add(f.toString());
    }

    private boolean dirty = false;
    private String path = "";

    public GridFsFile(Object fileId, String name) {
        this.fileId = fileId;
        this.name = name;

        // Starts empty; putExtraField adds entries without checking isReservedField.
        extraFields = new HashMap();
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getType() {
        // A null type comes back as "" so callers can display or compare it without null checks.
        return type == null ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Date getUploadDate() {
        return uploadDate;
    }

    public void setUploadDate(Date uploadDate) {
        this.uploadDate = uploadDate;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getId() {
        return fileId;
    }

    public String getMD5() {
        return md5 == null ? "" : md5;
    }

    public void setMD5(String md5) {
        this.md5 = md5;
    }

    public DocumentNode getMetadata() {
        return metadata;
    }

    public void setMetadata(DocumentNode metadata) {
        this.metadata = metadata;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean value) {
        dirty = value;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public static boolean isReservedField(String name) {
        return reservedFieldNames.contains(name);
    }

    public Set getExtraFieldNames() {
        return extraFields.keySet();
    }

    /**
     * Returns null when the key is absent. Otherwise the value is wrapped in a BasicDBObject under
     * its own name and passed through BsonValueFormatter.findKeyPath with an empty path, and the
     * entry named name is read back from the result. If that throws, the raw stored value is
     * returned.
     */
    public Object getExtraField(String name) {
        if (!extraFields.containsKey(name))
            return null;

        Object obj = extraFields.get(name);
        DocumentNode tv = null;

        try {
            tv = BsonValueFormatter.findKeyPath(new BasicDBObject(name, obj), "");
        } catch (Exception ex) {
            return obj;
        }

        return tv.getValue(name);
    }

    public void putExtraField(String name, Object value) {
        extraFields.put(name, value);
    }

}
