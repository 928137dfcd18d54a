package unnamed;

/**
 * The type of the _id value generated for a new document; NONE leaves the _id to the user.
 */
public enum IdGenerationType {
  NONE, OBJECT_ID, UUID, STRING_OBJECT_ID, STRING_UUID
}
