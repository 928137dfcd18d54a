package unnamed;

/**
 * Support level defines functional support availability for application users.
 */
public enum SupportLevel {

    UNDEFINED,
    PRIORITY,
    COMPLIMENTARY;

    /**
     * UNDEFINED has no label and returns an empty string.
     */
    public String getSupportLabel() {
        switch (this) {
            case PRIORITY:
                return "Priority Support";
            case COMPLIMENTARY:
                return "Basic Support";
            default:
                return "";
        }
    }
}
