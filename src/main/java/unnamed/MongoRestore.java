/*
 * Runs mongorestore through the shared shell-executable base, with the same SSL, auth and "="
 * argument handling as MongoDump but no version check. parseLine tests MongoLogPatterns in a fixed
 * order and sends each non-empty line to exactly one Reporter call. It handles progress, restore
 * phases, warnings, per-collection counts and failures. Any line it does not recognise is passed
 * to warn.
 */
package unnamed;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Transforms input options into command line arguments for the mongorestore tool.
 */
public class MongoRestore extends TunnelledShellExecutable
{
    public static MongoRestore create( final String path, final String versionString )
    {
        return new MongoRestore(path, versionString);
    }

    public static MongoRestore fromPath( final String path )
    {
        return MongoRestore.create(path, null);
    }

    public static final MongoRestore createDefault()
    {
        final ShellSettings settings = ShellSettings.forRestore();

        try
        {
            return MongoRestore.create( settings.getPath(), settings.getVersionString() );
        }
        catch( ShellConfigException e )
        {
            // The config exception is rethrown as ShellException with the same message and the
            // original as cause.
            throw new ShellException( e.getMessage(), e );
        }
    }

    /**
     * Unlike MongoDump, any version is accepted here.
     */
    protected MongoRestore( final String path, final String versionString )
    {
        super( path, versionString );
    }

    @Override
    protected List formatArguments(final List arguments)
    {
        return ShellArguments.toStringArguments(arguments, "=");
    }

    @Override
    protected List defaultArguments(final ConnectionInfo connectionInfo)
    {
        // SSL arguments come first and auth arguments second, as for mongodump.
        final List arguments = new ArrayList();

        arguments.addAll(ShellArguments.sslArguments(this, connectionInfo, true));
        arguments.addAll(ShellArguments.authArguments(this, connectionInfo, true));

        return arguments;
    }

    public static void parseLine(final String line, final Reporter reporter )
    {
        if ( Strings.isNullOrEmpty(line) )
            return;

		/*
		 * Matches the log line against the known mongorestore log patterns
		 * and reports the first match to the reporter.
		 */
        Matcher matcher = MongoLogPatterns.PROGRESS_PATTERN.matcher(line);
        if (matcher.find())
        {
            // Each number is combined with its unit group through toCount, so unit-suffixed
            // amounts are turned into plain counts before reporting.
            final long done = MongoLogPatterns.toCount(matcher.group("done"), matcher.group("doneUnit"));
            final long total = MongoLogPatterns.toCount(matcher.group("total"), matcher.group("totalUnit"));

            reporter.logProgress(matcher.group("db"), matcher.group("collection"), done, total);
            return;
        }

        matcher = MongoLogPatterns.RESTORING_PATTERN.matcher(line);
        if (matcher.find())
        {
            // The source is trimmed, and an empty one drops the " from" suffix. A source of "
            // dump/a/b.bson " gives "Restoring from dump/a/b.bson", and a blank source gives just
            // "Restoring".
            final String source = matcher.group("source").trim();
            reporter.log(matcher.group("db"), matcher.group("collection"), "Restoring" + (!source.isEmpty() ? " from " + source : ""));
            return;
        }

        matcher = MongoLogPatterns.RESTORING_INDEXES_PATTERN.matcher(line);
        if (matcher.find())
        {
            final String source = matcher.group("source").trim();
            reporter.log(matcher.group("db"), matcher.group("collection"), "Restoring index" + (!source.isEmpty() ? " from " + source : ""));
            return;
        }

        matcher = MongoLogPatterns.READING_METADATA_PATTERN.matcher(line);
        if (matcher.find())
        {
            final String source = matcher.group("source").trim();
            reporter.log(matcher.group("db"), matcher.group("collection"), "Reading metadata" + (!source.isEmpty() ? " from " + source : ""));
            return;
        }

        matcher = MongoLogPatterns.ERROR_PATTERN.matcher(line);
        if (matcher.find())
        {
            final String db = matcher.group("db");
            final String collection = matcher.group("collection");
            // Unmatched groups are null. When both db and collection were captured, the warning is
            // tied to that collection; otherwise the whole message is logged as a general warning.
            if (db != null && collection != null)
            {
                reporter.logDetailed(db, collection, matcher.group("errorMessage"), Severity.WARNING);
            }
            else
            {
                reporter.logMessage(matcher.group("message"), Severity.WARNING);
            }

            return;
        }

        matcher = MongoLogPatterns.FINISHED_RESTORING_PATTERN.matcher(line);
        if (matcher.find())
        {
            // Unlike the progress branch, nothing catches a bad count here, so a non-numeric or
            // overflowing value throws NumberFormatException out of parseLine.
            reporter.logCount(matcher.group("db"), matcher.group("collection"), matcher.group("message"), Long.parseLong(matcher.group("numOfDocs")));
            return;
        }

        // A failure line is checked before an assertion line, and either one ends the restore
        // report through fail with its "message" group.
        for (final Pattern pattern : Arrays.asList(MongoLogPatterns.FAILED_PATTERN, MongoLogPatterns.ASSERTION_PATTERN))
        {
            matcher = pattern.matcher(line);
            if (matcher.find())
            {
                reporter.fail(matcher.group("message"));
                return;
            }
        }

        // Lines that match no pattern are still shown, as warnings, rather than dropped.
        reporter.warn(line);
    }
}
