/*
 * Declares one boolean check, isValid2, that implementing types must supply.
 */
package unnamed;

public interface Validatable {
   public boolean isValid2();
}
