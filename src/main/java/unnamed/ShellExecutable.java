package unnamed;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.pmw.tinylog.Logger;

/**
 * An abstract interface for interactions with all MongoDB-related shell commands.
 *
 * All interaction with all MongoDB-related shells must always go through an
 * instance of this class. Shell options must be supported such that they can be
 * passed using the shell option as the first argument, and value (if present)
 * as the second, like so:
 *     1. --host
 *     2. localhost
 * If the shell binary uses a different convention, the shell arguments must be
 * passed using a custom implementation of the {@code formatArguments} method.
 */
public abstract class ShellExecutable implements Delegate {

    /**
     * Accepts forms like "version: v3.6.2-rc1" or "version 4.0"; the rc suffix is matched but not
     * kept.
     */
    private static final Pattern VERSION_PATTERN = Pattern.compile( "version:?\\s*(r|v)?(?<major>[0-9]+)\\.(?<minor>[0-9]+)(\\.(?<revision>[0-9]+)(-(?<rc>rc[0-9]+))?)?", Pattern.CASE_INSENSITIVE ) ;
    // option names as listed in a "--help" output, in "--option" or "/option" form
    private static final List<Pattern> OPTION_PATTERNS = Arrays.asList(
        Pattern.compile( "(^|\\s)--(?<option>\\w+)(=|\\s|,|$)" ),
        Pattern.compile( "(^|\\s)/(?<option>\\w{2,})(:|\\s|,|$)" )
    ) ;

    protected final Map properties = new HashMap() ;

    private final Set supportedOptions ;
    final Path executablePath;

    public final Version version ;

    /**
     * Validation order matters: the path must exist and be an executable file before it is run
     * with --help to list its options.
     */
    protected ShellExecutable( String path, String versionString ) {
        try {
            executablePath = Paths.get( path ) ;
        }
        catch( InvalidPathException e ) {
            throw new ShellException( path + " path is invalid: " +  e.getMessage(), e ) ;
        }

        if( ! Files.exists( executablePath ) ) {
            throw new ShellException( "File " + path + " could not be found") ;
        }
        if( Files.isDirectory( executablePath ) ) {
            throw new ShellException( path + " is a directory, not a file" ) ;
        }
        if( ! Files.isExecutable( executablePath ) ) {
            throw new ShellException( "File " + path + " is not executable") ;
        }

        supportedOptions = new ImmutableSet.Builder().addAll( querySupportedOptions( path)).build() ;
        // An empty option set also covers a failed or timed-out --help run.
        if( supportedOptions.isEmpty() ) {
            throw new ShellException( "The executable '" + path + "' is invalid (does not support any options).") ;
        }

        // An explicit version string bypasses running the binary; an unparsable one fails rather
        // than falling back to detection.
        if( versionString != null ) {
            version = parseVersion( versionString ) ;
            if( version == null ) {
                throw new ShellException( "Failed to parse version string " + versionString ) ;
            }
            Logger.debug( "Parsed version string {0} as {1}", versionString, version) ;
        } else {
            version = detectVersion();
        }

        if( ! isVersionSupported() ) {
            throw new ShellException( String.format( "Version %d.%d.%d of %s is not supported", version.major, version.minor, version.getPatch(), path )) ;
        }
    }


    @Override
    public boolean isOptionSupported( String option ) {
        return supportedOptions.contains( option ) ;
    }


    @Override
    public Set getSupportedOptions() {
        return supportedOptions ;
    }


    /**
     * Varargs entry point; no options becomes an empty list.
     */
    public final ToolProcess execute( ConnectionInfo config, CommandOption... options ) {
        return execute( config, options.length > 0 ? Arrays.asList( options ) : Collections.emptyList());
    }


    public ShellCommandBuilder newCommandBuilder( ConnectionInfo config ) {
        return new ShellCommandBuilder( this, config ) ;
    }


    @Override
    public Path getExecutablePath() {
        return executablePath;
    }


    @Override
    public Object getProperty( String property ) {
        return properties.get( property ) ;
    }


    @Override
    public Set getPropertyNames() {
        return properties.keySet() ;
    }


    // --------------------------------------------------------------- //


    ToolProcess execute( ConnectionInfo config, List extraArguments ) {
        // Default arguments always come first, followed by the caller's extra arguments.
        final List allArguments = new ArrayList( defaultArguments( config )) ;
        allArguments.addAll( extraArguments ) ;
        return new ToolProcess( this, buildProcess( allArguments) ) ;
    }


    /**
     * Return true if, and only if, this shell's version is supported.
     */
    protected boolean isVersionSupported() {
        return true ;
    }


    protected ProcessBuilder buildProcess( List arguments ) {

        List command = new ArrayList() ;
        command.add( executablePath.toString()) ;
        List formatted = formatArguments( arguments ) ;

        // On Windows each argument is quoted as a whole; a quote preceded by n backslashes becomes
        // 2n backslashes plus an escaped quote.
        if( Platform2.isWindows()) {
           formatted = (List)formatted.stream().map( arg -> (String)arg )
                   .map( arg -> {
                       // escape double quotes (and the backslashes before them)
                       // before the argument is wrapped in quotes
                       return ((String)arg).replaceAll( "((\\\\)*)[\"]", "$1$1\\\\\"").replaceAll( "(\\\\+)$", "$1$1" ) ;
                   })
                   .map( arg -> "\"" + arg + "\"" )
                   .collect( Collectors.toList()) ;
        }

        command.addAll( formatted );
        ProcessBuilder builder = new ProcessBuilder( ImmutableList.copyOf( command )) ;
        // run the process with HOME set to the user's home directory
        builder.environment().put( "HOME",
                Paths.get( System.getProperty( "user.home", ".3T")).toAbsolutePath().toString()) ;
        // Applied after HOME so a library path is added on top of the inherited environment.
        applyEnvironment( builder ) ;

        // Stderr is merged so callers read a single output stream.
        return builder.redirectErrorStream( true ) ;
    }

    /**
     * Should format the given arguments in accordance with how the wrapped shell
     * expects those.
     * @param options options to format
     * @return formatted arguments
     */
    protected abstract List formatArguments( List options) ;


    protected abstract List defaultArguments( ConnectionInfo config ) ;


    private Version detectVersion() {
        try {
            // Runs "--version", which must itself appear among the supported options or
            // ShellOption throws.
            ToolProcess process = new ToolProcess( this, this.buildProcess(Arrays.asList(new ShellOption(this, "--version"))));

            BufferedReader reader = new BufferedReader( new InputStreamReader( process.getInputStream(), StandardCharsets.UTF_8));
            String line = null;
            for (line = reader.readLine(); line != null; line = reader.readLine()) {
                Version version = parseVersion(line);
                if (version != null) {
                    // The process is killed as soon as one line parses, without reading the rest
                    // of its output.
                    process.killForcibly();
                    return version;
                }
            }
        }
        catch( IOException e ) {
            Logger.error( e, "Unable to find version" );
        }
        // Reached when output ends without a parsable version or reading fails.
        throw new ShellException("could not detect software version of " + executablePath) ;
    }


    public static Version parseVersion( String line ) {
        Matcher matcher = VERSION_PATTERN.matcher(line);
        if (matcher.find()) {
            String revision = matcher.group("revision");
            if (revision == null) {
                // A missing revision counts as 0, so "3.4" becomes 3.4.0.
                revision = "0";
            }
            return new Version(Integer.parseInt(matcher.group("major")), Integer.parseInt(matcher.group("minor")), Integer.parseInt(revision) );
        }
        return null ;
    }


    /**
     * Returns options prefixed with "--", also for ones listed as "/option", so lookups always use
     * the "--" form.
     */
    private static Set querySupportedOptions( String path ) {

        try {
            if( Strings.nullToEmpty( path ).trim().isEmpty() || ! new File( path ).exists()) {
                return Collections.emptySet() ;
            }

            Set options = new HashSet() ;
            ProcessBuilder builder = new ProcessBuilder( path, "--help" ) ;
            builder.redirectErrorStream( true ) ;
            applyEnvironment( builder ) ;

            Process process = builder.start() ;
            BufferedReader reader = new BufferedReader( new InputStreamReader( process.getInputStream())) ;
            String line ;
            final long start = System.currentTimeMillis() ;

            while(( line = reader.readLine()) != null ) {

                // Invoking --help should be pretty fast. If not, just bail out (and
                // settle with whatever we've got so far).
                if( System.currentTimeMillis() - start < 10000 ) {
                    Optional optional = parseOptionName( line ) ;
                    if( optional.isPresent()) {
                        options.add( "--" + optional.get()) ;
                    }
                }
                else {
                    break ;
                }
            }
            try {
                process.destroy();
            }
            catch( Throwable th ) {
                Logger.warn( th ) ;
            }

            return options ;
        }
        catch( Exception e ) {
            Logger.warn( e, "Encountered exception whilst attempting to determine SSL availability of shell executable '" + path + "'." ) ;
        }

        // Return an empty set if something went wrong.
        return Collections.emptySet() ;
    }


    /**
     * Makes a best effort attempt of identifying a shared library path. If found,
     * it is added to the ProcessBuilder's environment.
     * @param builder the builder whose environment is extended
     */
    private static void applyEnvironment( ProcessBuilder builder ) {
        Optional<String> optional = ShellSettings.findLibraryPath() ;
        if( optional.isPresent()) {
            // Only this variable is set; other platforms' library path variables are untouched.
            builder.environment().put( "DYLD_LIBRARY_PATH", optional.get()) ;
        }
    }


    /**
     * The "--" pattern is tried before the "/" pattern; only the first match on a line counts.
     */
    public static Optional<String> parseOptionName( String source ) {

        if( Strings.isNullOrEmpty( source )) {
            return Optional.empty() ;
        }

        return
            OPTION_PATTERNS.stream()
                .map( pattern -> ((Pattern)pattern).matcher( source ))
                .filter( Matcher::find )
                .map( m -> m.group( "option" ))
                .findFirst() ;
    }
}
