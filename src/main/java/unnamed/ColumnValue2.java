/*
 * Holds one typed column value, possibly null, and routes type-specific work through visitors. The
 * constructor checks the value against its SqlType with a ValueValidator. accept wraps a
 * ValueVisitor in a ValueDispatcher so that the SqlType calls the visitor method for its kind, and
 * equality, hashing and default values are all built on accept.
 */
package unnamed;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class ColumnValue2 {
	private final SqlType type;
	private final Object value;

	public ColumnValue2(SqlType type) {
		this(type, null);
	}

	public ColumnValue2(SqlType type, Object value) {
		Preconditions.checkNotNull(type);
		this.type = type;
		this.value = value;
		validate(type, value);
	}
	public boolean isNullValue() {
		return false;
	}

	/**
	 * A null value skips the check, so every SqlType accepts a missing value; a value of the wrong
	 * Java class makes the constructor throw IllegalArgumentException.
	 */
	private static void validate(SqlType type, Object value) {
		if (value != null)
			type.valueFrom(new ValueValidator(value, type));
	}
	public SqlType getType() {
		return type;
	}
	/**
	 * @return the stored value, may be null
	 */
	public Object getValue() {
		return value;
	}
	public Object accept(ValueVisitor visitor) {
		return getType().valueFrom(new ValueDispatcher(this, visitor));
	}
	public Object getDefaultValue() {
		return accept(new DefaultValueVisitor(this));
	}

	@Override
	public int hashCode() {
		return 31*type.hashCode() + (value == null ? 0 :
			((Integer) accept(new HashCodeVisitor(this))).intValue());
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof ColumnValue2))
			return Boolean.FALSE;

		if (getType() != ((ColumnValue2) other).getType())
			return Boolean.FALSE;

		final Object otherValue=((ColumnValue2) other).getValue();
		// Two nulls are equal, exactly one null is unequal, and only two non-null values reach the
		// visitor.
		return (getValue() == null || otherValue == null) ?
				getValue() == otherValue :
					(Boolean) accept(new EqualsVisitor(this, otherValue));
	}
	@Override
	public String toString() {
		final Gson gson = new GsonBuilder().setPrettyPrinting().create();
		return super.toString()+", JSON:\n" + gson.toJson(this);
	}

}
