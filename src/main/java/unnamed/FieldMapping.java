/*
 * Holds the SQL column name and type chosen for one source field, with defaults taken from the
 * field's path and its most frequent observed BSON type. Type statistics come from the field's
 * NodeCounter extension and are sorted by count, highest first; with no counter the lists are
 * empty and the type falls back to JSON.
 */
package unnamed;

import com.google.common.base.Preconditions;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class FieldMapping
{
	private final Field2 source;

	public String name;
	public SqlType typeHint;

	public FieldMapping(Field2 source)
	{
		this.source = source;
		Preconditions.checkNotNull(source);

		// suggest defaults
		this.name = TextUtils.toColumnName(source.getPath());
		this.typeHint = findTopType().map(e -> SqlType.fromType(e.getKey())).orElse(SqlType.JSON);
	}

	public List<Map.Entry<BsonType, Double>> getTypeShares()
	{
		List<Map.Entry<BsonType, Long>> counts = getTypeCounts();
		long total = counts.stream().mapToLong(e -> e.getValue()).sum();
		// Each share is its count over the total; for example, counts 3 and 1 give 0.75 and 0.25.
		return counts.stream().map(e -> new AbstractMap.SimpleEntry<BsonType, Double>(e.getKey(), (double) e.getValue() / total)).collect(Collectors.toList());
	}

	public List<Map.Entry<BsonType, Long>> getTypeCounts()
	{
		return source.getExtension(NodeCounter.class).map(c -> c.counts.entrySet().stream() //
				.sorted((a, b) -> Long.compare(b.getValue(), a.getValue())).collect(Collectors.toList())) //
				.orElseGet(() -> new ArrayList<>());
	}

	public Optional<Map.Entry<BsonType, Long>> findTopType()
	{
		return getTypeCounts().stream().findFirst();
	}
}
