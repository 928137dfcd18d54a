/*
 * A ValueRecord holding four nested ValueRecords: long, decimal, int and double.
 */
package unnamed;

public class TypedInstancesSummary extends ValueRecord {
	public ValueRecord longInstance;
	public ValueRecord decimalInstance;
	public ValueRecord intInstance;
	public ValueRecord doubleInstance;
}
