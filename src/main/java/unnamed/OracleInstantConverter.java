/*
 * Parses a value's string form as a UTC timestamp with millisecond precision and returns an empty
 * result when parsing fails.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Optional;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

class OracleInstantConverter extends AbstractValueConverter {

	/**
	 * Matches only strings with a single dot and captures the digits after it.
	 */
	private Pattern fractionPattern = Pattern.compile("^[^.]+[.]([0-9]*)$");

	@Override
	protected Optional parseInstant(Object val) {
    	if( val == null ) return Optional.empty();
    	// A new format is created on each call, so no SimpleDateFormat instance is shared between
    	// calls.
    	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    	format.setTimeZone(TimeZone.getTimeZone("UTC"));
    	Instant i;
    	try {
    		// pad or truncate fractional seconds to exactly three digits (millis)
    		String date = val.toString();
    		Matcher m = fractionPattern.matcher(date);
    		if(m.find()) {
    			int len = m.group(1).length();
    			// A fraction of ".5" is padded to ".500" and ".123456" is cut to ".123", so it
    			// fits the SSS field.
    			if(len < 3) date += StringUtils.repeat("0", 3-len);
    			else if(len > 3) {
    				date = date.substring(0, date.length() - len + 3 );
    			}
    		}
    		i = format.parse( date ).toInstant();
    	}
    	catch(ParseException ex) {
    		return Optional.empty();
    	}
    	return Optional.of(i);
	}


}
