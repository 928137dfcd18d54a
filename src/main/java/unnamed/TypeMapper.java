/*
 * Turns a value into ColumnData, optionally guided by a projection style.
 */
package unnamed;

public interface TypeMapper {
    ColumnData mapType(Object value);
    ColumnData mapTypeWith(Object value, ProjectionStyle style);
}
