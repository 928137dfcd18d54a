package unnamed;

/**
 * How serious a message shown in an error dialog is; decides its icon and style.
 */
public enum DialogSeverity {
  WARNING,
  ERROR
}
