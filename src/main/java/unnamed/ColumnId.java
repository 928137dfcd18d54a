/*
 * Names eight columns: file name, id, type, upload-date bounds, size bounds and MD5.
 */
package unnamed;

enum ColumnId {
  FILE_NAME, ID, TYPE, UPLOADED_BEFORE, UPLOADED_AFTER, SMALLER, LARGER, MD5
}
