package unnamed;

/**
 * Marks classes whose field names form a stored or transmitted format (XML, JSON): their fields
 * must keep their names.
 */
public interface Persistable {
}
