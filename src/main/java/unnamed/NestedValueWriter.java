/*
 * Base for writers that hand inner values back to a shared value writer.
 */
package unnamed;

abstract class NestedValueWriter<T> extends ScalarEncoder<T> {
    protected final ValueWriter context;

    NestedValueWriter(ValueWriter context) {
        this.context = context;
    }

}
