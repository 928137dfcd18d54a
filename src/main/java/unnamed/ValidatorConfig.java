/*
 * Validator document with its level and action, defaulting to strict and error.
 */
package unnamed;

public class ValidatorConfig {
    public DocumentNode document = null;
    public String validationLevel = "strict";
    public String validationAction = "error";
    public Throwable throwable = null;
}
