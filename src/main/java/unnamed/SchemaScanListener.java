package unnamed;

/**
 * Receives the schema (all field names and types found) once a schema scan has finished.
 */
public interface SchemaScanListener {
  /**
   * @param root     the merged schema of the scanned documents
   * @param canceled true when the scan was aborted by the user or by an error
   */
  void schemaScanDone(DocumentNode root, boolean canceled);
}
