/*
 * Implements Environment from Commons Lang SystemUtils properties and the system clock. Directory
 * paths are made absolute. getOperatingSystem combines the three OS checks into one enum value.
 */
package unnamed;

import java.io.File;
import java.time.Instant;
import java.util.Date;

import org.apache.commons.lang3.SystemUtils;

public class SystemEnvironment implements Environment {
    @Override
    public String getUserName() { return SystemUtils.USER_NAME; }

    @Override
    public File getTempDirectory() {
        return new File(SystemUtils.JAVA_IO_TMPDIR).getAbsoluteFile();
    }

    @Override
    public File getHomeDirectory() {
        return new File(SystemUtils.USER_HOME).getAbsoluteFile();
    }

    @Override
    public boolean isWindows() { return SystemUtils.IS_OS_WINDOWS; }

    @Override
    public boolean isMac() {
        // Uses the macOS flag, so the Mac result covers only macOS.
        return SystemUtils.IS_OS_MAC_OSX;
    }

    @Override
    public boolean isLinux() {
        return SystemUtils.IS_OS_LINUX;
    }

    @Override
    public OperatingSystem getOperatingSystem() {
        // Mac is tested first, then Windows, then Linux; a system matching none of them gives
        // Unknown.
        if (isMac()) return OperatingSystem.Mac;
        if (isWindows()) return OperatingSystem.Windows;
        if (isLinux()) return OperatingSystem.Linux;
        return OperatingSystem.Unknown;
    }

    @Override
    public Date getCurrentTime() {
        return Date.from(Instant.now());
    }
}
