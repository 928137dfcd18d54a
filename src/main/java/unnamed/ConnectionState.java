package unnamed;

/**
 * State of an IntelliShell tab's shell process as shown by its restart link: NONE while the shell
 * runs normally, RESTART after it terminated and waits for the user to restart it.
 */
enum ConnectionState {
  NONE,
  RESTART
}
