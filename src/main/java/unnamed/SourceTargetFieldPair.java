/*
 * Fixed pair of a source Field2 and a target Field2, built through of. equals and hashCode compare
 * both fields with equals and treat two nulls as equal, so pairs can serve as map keys or set
 * members.
 */
package unnamed;

public class SourceTargetFieldPair {
    private final Field2 sourceField;
    private final Field2 targetField;

    public static SourceTargetFieldPair of(Field2 sourceField, Field2 targetField) {
        return new SourceTargetFieldPair(sourceField, targetField);
    }

    private SourceTargetFieldPair(Field2 sourceField, Field2 targetField) {
        this.sourceField = sourceField;
        this.targetField = targetField;
    }

    public Field2 getSourceField() {
        return sourceField;
    }

    public Field2 getTargetField() {
        return targetField;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj != null && this.getClass() == obj.getClass()) {
            SourceTargetFieldPair other = (SourceTargetFieldPair)obj;
            // A null source field matches only another null source field.
            if (this.sourceField != null) {
                if (!this.sourceField.equals(other.sourceField)) {
                    return false;
                }
            } else if (other.sourceField != null) {
                return false;
            }

            if (this.targetField != null) {
                if (!this.targetField.equals(other.targetField)) {
                    return false;
                }
            } else if (other.targetField != null) {
                return false;
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier combination where a null field adds 0; for example, a pair with
        // both fields null hashes to 0, which agrees with equals.
        int result = this.sourceField != null ? this.sourceField.hashCode() : 0;
        result = 31 * result + (this.targetField != null ? this.targetField.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SourceTargetFieldPair{sourceField=" + this.sourceField + ", targetField=" + this.targetField + '}';
    }
}
