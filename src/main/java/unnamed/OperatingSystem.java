/*
 * Names the operating systems the environment can report, with Unknown for any other.
 */
package unnamed;

public enum OperatingSystem {
    Windows,
    Linux,
    Mac,
    Unknown
}
