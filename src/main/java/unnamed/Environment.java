/*
 * Abstracts the user name, special directories, operating system checks and current time behind
 * one interface.
 */
package unnamed;

import java.io.File;
import java.util.Date;

public interface Environment {
    String getUserName();
    File getTempDirectory();
    File getHomeDirectory();
    boolean isWindows();
    boolean isMac();
    boolean isLinux();
    OperatingSystem getOperatingSystem();
    Date getCurrentTime();
}
