/*
 * Maps each GridFS file attribute to its stored field name. toString returns that name, and
 * GridFsFile builds its reserved-name set from it.
 */
package unnamed;

public enum GridFsField {
    ID("_id"),
    NAME("filename"),
    TYPE("contentType"),
    SIZE("length"),
    CHUNK_SIZE("chunkSize"),
    UPLOAD_DATE("uploadDate"),
    ALIASES("aliases"),
    MD5("md5"),
    METADATA("metadata");

    private String fieldName;

    GridFsField(String fieldName) {
        this.fieldName = fieldName;
    }

    @Override
    public String toString() {
        return fieldName;
    }
}
