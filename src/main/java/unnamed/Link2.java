/*
 * Plain holder pairing a source and a target object with an enabled flag that starts false.
 */
package unnamed;

public class Link2 {
    public Object source;
    public Object target;
    public boolean enabled;

    public Link2() {
        this.enabled = false;
    }

    public Link2(Object source, Object target) {
        this.enabled = false;
        this.source = source;
        this.target = target;
    }
}
