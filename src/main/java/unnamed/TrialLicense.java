package unnamed;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EnumSet;
import java.util.concurrent.TimeUnit;

import org.pmw.tinylog.Logger;

public class TrialLicense implements LicenseEdition
{

    /**
     * Upper bound applied to the computed days left.
     */
    public static final int MAX_TRIAL_DAYS = 14;
    /**
     * Flag true if the trial has expired
     */
    private boolean expired;

    /**
     * Flag true if the user has been notified their trial has expired
     */
    private boolean notified;

    /**
     * Date we last validated the trial.
     */
    private Date lastValidated;

    /**
     * Date when the trial will expire
     */
    private Date expiryDate;

    /**
     * Init with default values.
     */
    protected TrialLicense()
    {
    }

    /**
     * Has the trial expired?
     * @return true, if expired.
     */
    public boolean isExpired()
    {
        return expired;
    }

    void setExpired( final boolean expired )
    {
        this.expired = expired;
    }

    /**
     * has the user been notified their trial has expired?
     * @return true, if notified.
     */
    public boolean isNotified()
    {
        return notified;
    }

    /**
     * Sets the notified.
     *
     * @param notified
     *            the new notified
     */
    public void setNotified( final Boolean notified )
    {
        this.notified = notified;
    }

    /**
     * returns when we last validated the expired flag.
     *
     * @return the last validated
     */
    public Date getLastValidated()
    {
        return lastValidated;
    }

    /**
     * sets when we last validated the expired flag.
     *
     * @param lastValidated - when the flag was last validated
     */
    void setLastValidated( final Date lastValidated )
    {
        this.lastValidated = lastValidated;
    }

    /**
     * return a user readable version of the days left as a literal, e.g. "one
     * day". Note to differ with {@link #getDaysLeft()} to distinguish between
     * singular and plural for <i>one day</i> as a string.
     *
     * @return The number of days left in a user readable form
     */
    public String getDaysLeftText()
    {
        final int daysLeft = getDaysLeft();

        if ( daysLeft == 1 )
        {
            return "one day";
        }

        if ( daysLeft <= 0 )
        {
            return "no days";
        }

        return daysLeft + " days";
    }

    /**
     * Gets the number of days left in the trial.
     *
     * @return the number of days left, 0 if it isn't set or if the trial has expired.
     */
    public int getDaysLeft()
    {
        if ( null == expiryDate )
        {
            return 0;
        }

        final Date today = new Date();

        final long differenceInMillies = expiryDate.getTime() - today.getTime();
        // TimeUnit conversion truncates toward zero, then 1 is added. With 3.5 days left this
        // gives 3 + 1 = 4. With 0.5 days left it gives 0 + 1 = 1, which the next check turns into
        // 0.
        long numberOfDays = TimeUnit.DAYS.convert( differenceInMillies, TimeUnit.MILLISECONDS ) + 1;

        // less than one full day left counts as no days
        if ( numberOfDays == 1 )
        {
            numberOfDays = 0;
        }

        // make sure we don't have any negative values or over the limit for the product
        numberOfDays = Math.max( 0, Math.min( getMaxDays(), numberOfDays ) );

        // The expired flag overrides the date and always yields 0.
        if ( expired )
        {
            return 0;
        }

        return (int) numberOfDays;
    }

    /**
     * When the trial will expire.
     *
     * @return null if it isn't set.
     */
    public Date getExpiryDate()
    {
        return expiryDate;
    }

    /**
     * Set the expiry date.
     *
     * @param expiryDate  - date the trial will expire
     */
    void setExpiryDate( final Date expiryDate )
    {
        this.expiryDate = expiryDate;
    }

    /**
     * The maximum number of days that this trial lasts for.
     */
    public int getMaxDays() {
        return MAX_TRIAL_DAYS;
    }

    /**
     * Produces "expired|notified|lastValidated", the format read back by parse. A null
     * lastValidated gives an empty third field.
     */
    public String toString()
    {
        final DateFormat dft = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        return String.format("%b|%b|%s", isExpired(), isNotified(),
                getLastValidated() != null ? dft.format(getLastValidated()) : "");
    }

    /**
     * Returns null unless there are exactly three '|'-separated parts and the date parses. Any
     * text other than "true" reads as false. The expiry date is not restored, and editions is not
     * used.
     */
    public static TrialLicense parse(String s, Edition editions) {
        // split drops trailing empty strings, so a string written with a null date has only two
        // parts and parse returns null for it.
        final String[] parts = s.split("\\|");

        if (parts.length != 3) return null;

        final TrialLicense action = new TrialLicense();
        final DateFormat dft = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

        try {
            action.setExpired(Boolean.valueOf(parts[0]));
            action.setNotified(Boolean.valueOf(parts[1]));
            action.setLastValidated(dft.parse(parts[2]));
            return action;
        } catch (ParseException e) {
            Logger.error( e, "Date Formatting Issue" );
        }

        return null;
    }


    public boolean isTrialLicense()
    {
        return true;
    }

    @Override
    public String getName()
    {
        return "TRIAL";
    }

    @Override
    public boolean isTrial()
    {
        return true;
    }

    @Override
    public boolean isTrialActive()
    {
        return !isExpired();
    }

    @Override
    public Object accept( final ResultVisitor v )
    {
        return v.visit( this );
    }

    @Override
    public EnumSet<Edition> getEditions()
    {
        return EnumSet.of( Edition.ENTERPRISE );
    }

    @Override
    public TitledMessage getStatus()
    {
        // we're either going to have an expired message or a details message
        if ( isExpired() )
        {
            final String trialExpiredSummary = "Your trial license has expired.";
            final String trialExpiredDetail = "Thank you for evaluating Nimbus Desk. \n\n"
                    + "To continue using Nimbus Desk, you will need to purchase a license key.\n"
                    + "Please visit " + Brand.STUDIO_3T_OVERVIEW + " to find out more about available licensing options.\n\n"
                    + "To continue evaluating Nimbus Desk, please email us at " + Brand.SUPPORT_EMAIL + " and we\u2019ll help you out.";

            return TitledMessage.ofTitleAndDescription( trialExpiredSummary, trialExpiredDetail );
        }
        final String trialExpirySummary;
        // getDaysLeft is 0 both when less than a day remains and when no expiry date is set; both
        // cases show the "less than 24 hours" text.
        if ( this.getDaysLeft() > 0 )
        {
            trialExpirySummary = String.format( "Your trial license expires in %d days", this.getDaysLeft() );
        }
        else
        {
            trialExpirySummary = "Your trial license expires in less than 24 hours";
        }
        return TitledMessage.ofTitle( trialExpirySummary );
    }
}
