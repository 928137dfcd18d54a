package unnamed;

import java.util.Collection;
import java.util.Collections;

/**
 * A SQL database table column definition.
 */
public interface ColumnInfo2 extends CollectionSupplier {
    /**
     * Get the parent of this column.
     */
    QueryExecution getResult();

    /**
     * Get the column name.
     */
    String getName();

    /**
     * Get the column index.
     */
    int getIndex();

    /**
     * Is this column NULLable?
     */
    boolean isNullable();

    /**
     * Is the column a part of the primary key?
     */
    boolean isPrimaryKey();

    /**
     * Get the column data type.
     */
    JdbcType getType();

    /**
     * Get the name of the data type for this column.
     */
    String getTypeName();

    @Override
    default Collection getItems() {
        return Collections.singletonList(getName());
    }
}
