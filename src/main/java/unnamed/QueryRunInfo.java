package unnamed;

import java.util.Date;

/**
 * Summary of one schema analysis run as written by QueryRunInfoConverter: where it ran, with which
 * query and limits, and how it ended.
 */
public class QueryRunInfo {
  public NodeRecord topLevelDoc;
  public String connectionInfoId;
  public String connectionInfo;
  public String userName;
  public String database;
  public String collection;
  public Date startTimestamp;
  public Date endTimestamp;
  public String path;
  public String file;
  public String queryBase;
  public String sortBase;
  public Boolean isSaved;
  public String limit;
  public Integer docLimit;
  public Boolean isOmitArrayElements;
  public Boolean isAborted;
  public Boolean isError;
  public Long totalDocs;
  public Boolean isView;
}
