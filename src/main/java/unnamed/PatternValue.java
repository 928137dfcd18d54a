/*
 * Builds pattern values for LIKE, REGEXP and SIMILAR TO, each checking its ESCAPE argument before
 * compiling.
 */
package unnamed;

import java.util.regex.Pattern;

/**
 * A value holding a compiled pattern
 */
public class PatternValue extends SqlValue {
	protected PatternValue(Pattern pattern) {
		super(pattern);
	}
	
	public static PatternValue likePattern(String pattern, String escape) {
		if(escape != null) {
			// An escape of any length other than one, including an empty string, is rejected.
			if(escape.length() != 1) {
				throw new IllegalArgumentException("ESCAPE should be a single character");
			}
			return new PatternValue(new LikePatternConverter(pattern, Character.valueOf(escape.charAt(0)), true).toPattern());
		}
		else
			return new PatternValue(new LikePatternConverter(pattern, true).toPattern());
	}
	
	public static PatternValue regexpPattern(String pattern, String escape) {
		if(escape != null) {
			// REGEXP takes the text as a Java regular expression, so no escape character is
			// accepted.
			throw new IllegalArgumentException("REGEXP with ESCAPE clause is not supported");
		}
		// Invalid regex syntax makes Pattern.compile throw PatternSyntaxException.
		return new PatternValue(Pattern.compile(pattern));
	}
	
	public static PatternValue similarToPattern(String pattern, String escape) {
		if(escape != null) {
			if(escape.length() != 1) {
				throw new IllegalArgumentException("ESCAPE should be a single character");
			}
			return new PatternValue(new SimilarToPatternConverter(pattern, escape.charAt(0)).toPattern());
		}
		else
			return new PatternValue(new SimilarToPatternConverter(pattern, null).toPattern());
	}
}
