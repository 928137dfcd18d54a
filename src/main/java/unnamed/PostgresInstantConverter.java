/*
 * Converts only Timestamp values, reading their wall-clock fields as UTC; every other value gives
 * an empty result.
 */
package unnamed;

import java.sql.Timestamp;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.Optional;

class PostgresInstantConverter extends AbstractValueConverter {

	@Override
	protected Optional<Instant> parseInstant(Object value) {
		return (value instanceof Timestamp) ? Optional.of(((Timestamp)value).toLocalDateTime().atOffset(ZoneOffset.UTC).toInstant()) : Optional.empty();
	}

}
