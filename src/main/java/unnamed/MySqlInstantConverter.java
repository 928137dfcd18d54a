/*
 * Turns MySQL date and time values into Instants: Timestamp wall-clock fields are read as UTC,
 * Date and Time go through their epoch milliseconds, and any other type gives an empty result.
 */
package unnamed;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.Optional;

class MySqlInstantConverter extends AbstractValueConverter {

	@Override
	protected Optional<Instant> parseInstant(Object val) {
		Instant instant;
		if( val == null )
			return Optional.empty();
		else if( val instanceof Timestamp )
			instant = ((Timestamp)val).toLocalDateTime().atOffset(ZoneOffset.UTC).toInstant();
		else if( val instanceof Date )
			instant = Instant.ofEpochMilli( ((Date)val).getTime() );
		else if( val instanceof Time )
			instant = Instant.ofEpochMilli( ((Time)val).getTime() );
		else return Optional.empty();
		return Optional.of(instant);
		
	}

}
