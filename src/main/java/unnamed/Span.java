/*
 * Integer range ordered only by begin, so spans with the same begin compare as equal whatever
 * their ends.
 */
package unnamed;

public class Span implements Comparable {

	public int begin;
	public int end;
	
	public Span(int b, int e) {
		begin = b;
		end = e;
	}
	
	public int compareBegin(Span that) {
		return this.begin - that.begin;
	}
	
	@Override
	public int compareTo(Object o) {
		return this.compareBegin((Span) o);
	}
}
