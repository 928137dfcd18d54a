/*
 * Has no members, and its private constructor prevents instances.
 */
package unnamed;

public class SchemaUtils {

	private SchemaUtils() { }

}
