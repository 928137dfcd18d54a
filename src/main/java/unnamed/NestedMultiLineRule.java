package unnamed;

import org.eclipse.jface.text.rules.ICharacterScanner;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.Token;

/**
 * A MultiLineRule whose start sequence nests. The region ends only when each start has met a
 * matching end.
 */
public class NestedMultiLineRule extends MultiLineRule {

	/**
	 * Starts minus ends seen so far. doEvaluate sets it before each scan.
	 */
	protected int nestingDepth = 0;
	
	public NestedMultiLineRule(String startSequence, String endSequence, IToken token, char escapeCharacter, boolean breaksOnEOF) {
		super(startSequence, endSequence, token, escapeCharacter, breaksOnEOF);
	}
	
	/** Overridden to track nesting depth. */
	protected boolean endSequenceDetected(ICharacterScanner scanner) {
		char[][] delimiters= scanner.getLegalLineDelimiters();
		int count= 0;
		int c;
		while ((c = scanner.read()) != ICharacterScanner.EOF) {
			// The escape character and the one after it are consumed together, so an escaped start
			// or end is not counted.
			if (c == fEscapeCharacter) {
				// Skip the escaped character.
				scanner.read();
			} else if (fStartSequence.length > 0 && c == fStartSequence[0]) {
				// Check if the specified start sequence has been found.
				if (sequenceDetected(scanner, fStartSequence, false)) ++nestingDepth;
			} else if (fEndSequence.length > 0 && c == fEndSequence[0]) {
				// Check if the specified end sequence has been found.
				if (sequenceDetected(scanner, fEndSequence, true)) --nestingDepth;
				if (nestingDepth <= 0) return true;
			}
			boolean newline = c == fEscapeCharacter;
		}

		// hit EOF
		if (fBreaksOnEOF) return true;
		
		scanner.unread();
		return false;
	}
	
	protected IToken doEvaluate(ICharacterScanner scanner, boolean resume) {
		if (resume) {
			this.nestingDepth = 0;
			
			// Count the *initial* depth of the partition character.
			if (scanner instanceof PartitionTextProvider) {
				String pt = ((PartitionTextProvider)scanner).getPartitionText();
				
				if ((pt != null) && (pt.length() > 0)) {
					// How many times does the start sequence appear?
					String s1 = new String(this.fStartSequence);
					int s2 = 0;
					while ((s2 = pt.indexOf(s1, s2)) >= 0) {
						s2++;
						this.nestingDepth += 1;
					}
				
					// How many times does the end sequence appear?
					s1 = new String(this.fEndSequence);
					s2 = 0;
					while ((s2 = pt.indexOf(s1, s2)) >= 0) {
						s2++;
						this.nestingDepth -= 1;
					}
				}
			}
			
			if (endSequenceDetected(scanner)) return fToken;
			
		} else if (scanner.read() == fStartSequence[0]) {
			if (sequenceDetected(scanner, fStartSequence, false)) {
				// Fresh match: after the whole start sequence the depth begins at 1.
				this.nestingDepth = 1;
				if (endSequenceDetected(scanner)) return fToken;
			}
		}
		
		scanner.unread();
		return Token.UNDEFINED;
	}
}
