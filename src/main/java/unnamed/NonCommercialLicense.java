/*
 * License edition for non-commercial use that records only when it was activated. It offers the
 * core edition, a fixed status title and a fixed name. It converts to and from the text "nc|"
 * followed by the activation time as dd.MM.yyyy HH:mm:ss. parse is the intended way to build one
 * and returns null for anything it cannot read, and getDaysElapsed measures whole days since
 * activation.
 */
package unnamed;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EnumSet;
import java.util.concurrent.TimeUnit;

import org.pmw.tinylog.Logger;

/**
 * Non-Commercial License edition
 */

public class NonCommercialLicense implements LicenseEdition {


    private Date activatedOn;

    /**
     * Force construction use the {@link #parse(String)} method
     */
    protected NonCommercialLicense() {
        super();
    }


    /**
     * @return Date when the NC Mode was started on
     */
    public Date getActivatedOn() {
        return this.activatedOn;
    }

    void setActivatedOn(Date d) {
        this.activatedOn=d;
    }

    @Override
    public Object accept(ResultVisitor visitor) {
        return visitor.visit(this);
    }

    @Override
    public EnumSet<Edition> getEditions() {
        return EnumSet.of(Edition.CORE);
    }

    @Override
    public TitledMessage getStatus() {
        return TitledMessage.ofTitle("Non-Commercial License");
    }


    public long getDaysElapsed()  {
        // With no activation date recorded, the result is zero days.
        if( null==activatedOn )
            return 0L;

        long diff = new Date().getTime()-activatedOn.getTime();
        // Truncates to whole days: an activation 36 hours ago gives 1.
        return TimeUnit.DAYS.convert(diff,TimeUnit.MILLISECONDS);
    }



    /**
     * Serialize to String
     *
     * @return Serialized representation
     */
    @Override
    public String toString() {
        // A new formatter is made per call, so no SimpleDateFormat instance is shared between
        // callers.
        DateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        // Without an activation date the result is just "nc|".
        return String.format("nc|%s", (getActivatedOn()!=null)?formatter.format(getActivatedOn()):"");
    }


    /**
     * Parse a string and create the licence
     *
     * @param sz Serialized representation
     * @return Object or null
     */
    public static NonCommercialLicense parse(String sz) {

        // split drops trailing empty strings, so "nc|" yields one part and fails the length check
        // below.
        String[] parts = sz.split("\\|");
        // Exactly two parts are needed, so a string containing a further '|' is rejected.
        if( parts.length!=2 )
            return null;

        if( !parts[0].equals("nc") )
            return null;

        NonCommercialLicense e = new NonCommercialLicense();
        DateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        try {
            e.setActivatedOn(formatter.parse(parts[1]));
        } catch (ParseException ex) {
            Logger.error(ex,"Date Formatting Issue");
            return null; // signal failure
        }

        return e;
    }


    @Override
    public String getName() {
        return "NON_COMMERCIAL";
    }

    @Override
    public boolean hasNoDetails() {
        return true;
    }

}
