/*
 * Holds one regex flag bit and the option letter PatternSerializer writes for it, along with the
 * serializer that owns the flag.
 */
package unnamed;

public class PatternFlag {

    public int value;
    public char symbol;
    final PatternSerializer owner;

    PatternFlag( PatternSerializer owner, int value, char symbol ) {
        this.owner = owner;
        this.value = value;
        this.symbol = symbol;
    }

}
