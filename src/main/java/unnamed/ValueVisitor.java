/*
 * Takes a column value already cast to its Java class, with one method per value kind;
 * ValueDispatcher chooses the method, and each implementation returns its own result as Object.
 */
package unnamed;

import java.util.Date;

/**
 * noetig, um TypeValueMapper auf die value objekte anzuwenden
 *
 */
public interface ValueVisitor {

	public Object visitString(String value);

	public Object visitBoolean(Boolean value);

	public Object visitBytes(byte[] value);

	public Object visitBinary(byte[] value);

	public Object visitDate(Date value);

	public Object visitDouble(Double value);

	public Object visitInteger(Integer value);

	public Object visitText(String value);

	public Object visitLong(Long value);

}
