/*
 * Singleton license edition meaning no license is present: it grants no editions, returns true
 * from isNone and gives a status saying no license was found.
 */
package unnamed;

import java.util.EnumSet;

public enum NoLicense implements LicenseEdition {
    INSTANCE;

    @Override
    public String getName() {
        return "NONE";
    }

    @Override
    public Object accept(ResultVisitor visitor) {
        return visitor.visit(this);
    }

    @Override
    public EnumSet<Edition> getEditions() {
        return EnumSet.noneOf(Edition.class);
    }

    @Override
    public boolean isNone() {
        return true;
    }

    @Override
    public TitledMessage getStatus() {
        return TitledMessage.ofTitleAndDescription("You have no license installed yet.", "We could not find any license on your system.");
    }

}
