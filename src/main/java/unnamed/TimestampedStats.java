package unnamed;

import java.util.Date;

/**
 * Stats together with the time they were read, shown as "stats refreshed" in the tooltips.
 */
public class TimestampedStats extends CollectionStats {
  /**
   * Set when the object is built from the stats.
   */
  private final Date timestamp = new Date();

  public TimestampedStats(DocumentNode stats) {
    super(stats);
  }

  public Date getTimestamp() {
    return timestamp;
  }
}
