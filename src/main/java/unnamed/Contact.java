package unnamed;

import java.io.Serializable;

/**
 * Holds contact data.
 */
public class Contact implements Serializable
{
    /**
     * Fields are public and unchecked until isValid is called.
     */
    public String firstName;
    public String lastName;
    public String email;
    public String company;

    /**
     * Validates contact data
     *
     * @return flag indicating whether state of this object is valid
     */
    public boolean isValid()
    {
        // The email must pass first. Both names need non-whitespace content, and null names count
        // as empty.
        if (! TextUtils.isValidEmail(email)) return false;

        String firstNameTrimmed = TextUtils.asString(firstName).trim();
        if (firstNameTrimmed.isEmpty()) return false;

        String lastNameTrimmed = TextUtils.asString(lastName).trim();
        if (lastNameTrimmed.isEmpty()) return false;

        return true;
    }
}
