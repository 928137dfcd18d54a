/*
 * Gives access to a row's underlying object; GridView returns rows and selections as this type.
 */
package unnamed;

public interface DataHolder {
	Object getData();
}
