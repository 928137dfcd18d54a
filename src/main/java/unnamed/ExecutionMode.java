package unnamed;

/**
 * How an IntelliShell run was started: the whole script, the statement at the cursor, or the
 * selected text. The name is reported with the run and picks the "nothing to run" message.
 */
enum ExecutionMode {
  /**
   * The constant name is reported with each run, so renaming a constant changes what is reported.
   */
  EXECUTE_SCRIPT,
  EXECUTE_AT_CURSOR,
  EXECUTE_SELECTION
}
