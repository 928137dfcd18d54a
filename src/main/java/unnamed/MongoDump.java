/*
 * Runs mongodump through the shared shell-executable base. It refuses any executable whose major
 * version is below 3. It builds the SSL and auth arguments from a ConnectionInfo and joins options
 * to their values with "=". parseLine turns each output line into exactly one ProgressListener3
 * callback, or none when the line is empty. It does this by testing DumpLogPatterns in a fixed
 * order, where the first match wins.
 */
package unnamed;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.pmw.tinylog.Logger;

/**
 * Transforms input options into command line arguments for the mongodump tool. It is expected to be called only if the
 * mongodump executable version is >= 3.0.
 */
public class MongoDump extends TunnelledShellExecutable
{
    public static final VersionTriple<Integer, Integer, Integer> REFERENCE_VERSION = new VersionTriple<>( 3, 0, 0 );

    @Override
    protected boolean isVersionSupported()
    {
        // Compares major, then minor, then patch with 3.0.0, and returns at the first field that
        // differs. For example, 2.6.5 gives false at major, 3.0.0 is equal all through and gives
        // true, and 3.4.1 gives true at minor.
        if ( REFERENCE_VERSION.first < version.major )
            return true;
        else if ( REFERENCE_VERSION.first > version.major )
            return false;
        else if ( REFERENCE_VERSION.second < version.minor )
            return true;
        else if ( REFERENCE_VERSION.second > version.minor )
            return false;
        else if ( REFERENCE_VERSION.third < version.getPatch() )
            return true;
        else if ( REFERENCE_VERSION.third > version.getPatch() )
            return false;
        else
            return true;
    }

    public static MongoDump fromPath( final String path)
    {
        // Passes no version string to the shared constructor.
        return MongoDump.create(path, null);
    }

    public static MongoDump create( final String path, final String versionString )
    {
        return new MongoDump(path, versionString);
    }

    public static MongoDump createDefault()
    {
        final ShellSettings settings = ShellSettings.forDump();

        try
        {
            return MongoDump.create( settings.getPath(), settings.getVersionString() );
        }
        catch( ShellConfigException e )
        {
            // The config exception is rethrown as ShellException with the same message and the
            // original as cause.
            throw new ShellException( e.getMessage(), e );
        }
    }

    protected MongoDump( final String path, final String versionString )
    {
        super( path, versionString );

        // Checked right after super has set version, so no instance exists with a major version
        // below 3.
        if ( version.major < 3 )
        {
            throw new ShellException( "mongodump executable version is not supported: " + version.major );
        }
        properties.put( "isLocalExcludedFromFullExport", true );
    }

    @Override
    protected List defaultArguments(final ConnectionInfo connectionInfo)
    {
        // SSL arguments come first and auth arguments second. The "true" flag is passed to both
        // helpers.
        final List arguments = new ArrayList();

        arguments.addAll(ShellArguments.sslArguments(this, connectionInfo, true));
        arguments.addAll(ShellArguments.authArguments(this, connectionInfo, true));

        return arguments;
    }

    @Override
    protected List formatArguments( final List arguments )
    {
        return ShellArguments.toStringArguments(arguments, "=");
    }

    public static void parseLine( final String line, final ProgressListener3 listener )
    {
        // The vertical bars make leading and trailing whitespace visible in the debug log.
        Logger.debug( "Parsing line = |{0}|", line );

        // A null or empty line triggers no callback, not even onUnknownLine.
        if ( Strings.isNullOrEmpty( line ) )
            return;

        Matcher matcher = DumpLogPatterns.PROGRESS_PATTERN.matcher( line );
        if ( matcher.find() )
        {
            try
            {
                // When a number does not parse, for example a total too big for a long, the
                // warning is logged and matching goes on with the later patterns instead of
                // returning.
                listener.updateProgress( matcher.group("db"), matcher.group("collection"), Long.parseLong(matcher.group("done")), Long.parseLong(matcher.group("total")) );

                return;
            }
            catch( NumberFormatException e )
            {
                Logger.warn(e);
            }
        }

        matcher = DumpLogPatterns.FAILED_PATTERN.matcher( line );
        if ( matcher.find() )
        {
            // Passes the text after "Failed:" with surrounding whitespace trimmed by the lazy
            // group.
            listener.fail(matcher.group("error"));

            return;
        }

        matcher = DumpLogPatterns.UNEXPECTED_ERROR_PATTERN.matcher( line );
        if ( matcher.find() )
        {
            // A panic or fatal error line carries no usable detail, so a fixed message is
            // reported.
            listener.fail( "Unexpected error" );

            return;
        }

        matcher = DumpLogPatterns.DUMP_USERS_PATTERN.matcher( line );
        if ( matcher.find() )
        {
            listener.onDumpingUsers( matcher.group("db") );

            return;
        }

        matcher = DumpLogPatterns.REPAIR_CURSOR_PATTERN.matcher( line );
        if ( matcher.find() )
        {
            try
            {
                // On a bad count, matching falls through to the later patterns, as in the progress
                // branch.
                listener.onDocumentsCount( matcher.group("db"), matcher.group("collection"), Long.parseLong(matcher.group("numOfDocs")) );

                return;
            }
            catch( NumberFormatException e )
            {
                Logger.warn(e);
            }
        }

        matcher = DumpLogPatterns.DONE_DUMPING_PATTERN.matcher( line );
        if ( matcher.find() )
        {
            try
            {
                // Both the whole matched message and the parsed count are passed, so the listener
                // can show the text as well as use the number.
                listener.onDoneDumping( matcher.group("db"), matcher.group("collection"), matcher.group("message"), Long.parseLong(matcher.group("numOfDocs")) );

                return;
            }
            catch( NumberFormatException e )
            {
                Logger.warn(e);
            }
        }

        // Tried in this order and the first match wins, so the repair and metadata phrasings are
        // checked before the plain "writing ... to ..." form.
        for ( final Pattern pattern : Arrays.asList( DumpLogPatterns.REPAIR_WRITING_PATTERN, DumpLogPatterns.WRITING_METADATA_PATTERN, DumpLogPatterns.WRITING_PATTERN ) )
        {
            matcher = pattern.matcher( line );
            if ( matcher.find() )
            {
                listener.logMessage(matcher.group("db"), matcher.group("collection"), matcher.group("message"));

                return;
            }
        }

        // Reached only when no pattern matched or every matched branch failed to parse its number.
        listener.onUnknownLine( line );
    }
}
