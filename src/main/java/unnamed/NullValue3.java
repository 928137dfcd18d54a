/*
 * Holds the single shared SQL NULL value, typed as NULL.
 */
package unnamed;

/**
 * <b>The NULL value</b>
 */
public class NullValue3 extends SqlValue {
	public final static NullValue3 NULL_VALUE = new NullValue3();
	
	protected NullValue3() {
		super(null, "NULL");
	}
}
