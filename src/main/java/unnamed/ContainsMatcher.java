package unnamed;

import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Built from a partial string, produces case-sensitive and lower-case regex expressions that match 
 * this string while allowing arbitrary characters to occur after each character in the string.
 * 
 */
public final class ContainsMatcher {
	
	// Produced patterns
	private final boolean empty;
	private final ImmutableList<Pattern> patterns;
	
	public ContainsMatcher(String containsValue){
		// A null search value is treated as empty and matches everything.
		String val = Strings.nullToEmpty(containsValue);
		empty = val.isEmpty();
		if(empty){
			patterns = ImmutableList.of();
		} 
		else {
			List<String> lower = new ArrayList<>(val.length());
			// The per-character lists are named the wrong way round: lower holds the original-case
			// characters and upper holds the lower-cased ones.
			for(char c : val.toCharArray()){
				lower.add(Pattern.quote(c + ""));
			}
			List<String> upper = new ArrayList<>(val.length());
			for(char c : val.toLowerCase().toCharArray()){
				upper.add(Pattern.quote(c + ""));
			}
		
		
		// Patterns run from strict to loose: prefix match, then characters in order with gaps,
		// then anywhere. For "ab", the patterns are ab.*, a.*b.* and .*a.*b.*.
		patterns = ImmutableList.<Pattern>builder()
				.add(Pattern.compile(Joiner.on("").join(lower) + ".*"))
				.add(Pattern.compile(Joiner.on("").join(upper) + ".*"))
				.add(Pattern.compile(Joiner.on(".*").join(lower) + ".*"))
				.add(Pattern.compile(Joiner.on(".*").join(upper) + ".*"))
				.add(Pattern.compile( ".*" + Joiner.on(".*").join(lower) + ".*"))
				.add(Pattern.compile( ".*" + Joiner.on(".*").join(upper) + ".*"))
				.build();
		}
	}
	
	/**
	 * Matches the given text or its lower-case form against the patterns;
	 * always true for an empty search value.
	 */
	public boolean matches2(String test){
		if(empty){
			return true;
		}
		String val = Strings.nullToEmpty(test);
		// The lower-cased test text is also tried, so a lower-case pattern can match mixed-case
		// input.
		String valUpper = val.toLowerCase();
		for(Pattern p : patterns){
			if(p.matcher(val).matches() 
				|| p.matcher(valUpper).matches()){
					return true;
			}
		}
		return false;
	}
	
	public ImmutableList getPatterns() {
		return this.patterns;
	}
}
