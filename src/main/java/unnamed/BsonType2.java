/*
 * Value kinds that a TypedValueSpan attaches to a stretch of text; declaration order fixes each
 * constant's ordinal.
 */
package unnamed;

public enum BsonType2 {
  KEY,
  NULL,
  ARRAY,
  OBJECT,
  BINARY_DATA,
  OBJECT_ID,
  STRING,
  SYMBOL,
  DATE,
  BOOLEAN,
  DOUBLE,
  INTEGER,
  LONG,
  UUID,
  REG_EXP,
  CODE_WITH_SCOPE,
  DB_REF,
  MAX_KEY,
  MIN_KEY,
  TIMESTAMP,
  CODE;

}
