/*
 * Compares two MongoDB collections, which may sit on different clients, by pairing documents that
 * share values in the configured match fields. The first pass streams filtered target documents
 * with only the match fields and _id projected. It queries the source for each batch's keys and
 * records target-only ids and keys matched by several source documents. The second pass streams
 * full source documents, fetches the matching full target documents per batch, and records
 * source-only ids, multiple matches, and either equal or differing id pairs. Everything gathered
 * goes into one ComparisonResult through complete() in a finally block, so partial results are
 * still reported after a cancel or a failure.
 */
package unnamed;

import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.Bytes;
import com.mongodb.DBCollection;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.math3.util.Pair;
import org.eclipse.swt.widgets.Shell;
import org.joda.time.DateTime;
import org.pmw.tinylog.Logger;

public class CollectionComparator extends CancellableTask {

	/**
	 * Volatile so that a cancel() call from another thread is seen by the scanning loops. It is
	 * also set on failure, so complete() reports the run as unfinished.
	 */
	private volatile boolean cancelled;

	private Shell shell;

	public CollectionComparator(Shell shell) {
		this.shell = shell;
	}

	/**
	 * Puts 1 for each field and adds _id: 0 only when _id is neither requested nor listed; fields
	 * [name] with includeId false give {name: 1, _id: 0}.
	 */
	private DBObject buildProjection(FieldList fields, boolean includeId) {
		boolean containsId = false;
		DBObject projection = new BasicDBObject();
		for (FieldSpec field : fields) {
			projection.put(field.fieldName, 1);
			if (field.fieldName.equals("_id"))
				containsId = true;
		}

		if (!includeId && !containsId)
			projection.put("_id", 0);
		return projection;
	}

	@Override
	public ComparisonResult compare(ComparisonConfig config, Object source, Object target) {
		// Reset at the start so an instance can run again after an earlier cancel.
		cancelled = false;
		ComparisonResult r = new ComparisonResult(config);
		r.setStartTime(new DateTime());

		// The result holders live outside the try block so that the finally block can publish
		// whatever was collected before an exception or a cancel.
		final Set missingFromTarget = new HashSet();
		Map multipleMatches = new LinkedHashMap();
		final Set extraInTarget = new HashSet();
		final List differentValues = new ArrayList();
		int sourceInvalid = 0;
		int targetInvalid = 0;
		int numSourceDocuments, numTargetDocuments;
		numSourceDocuments = numTargetDocuments = 0;
		long numMatchingDocumentPairs = 0;
		try {
			MongoClient client;
			client = (MongoClient) source;
			MongoClient targetClient = (MongoClient) target;

			CollectionConfig sc = config.getSourceConfig();
			CollectionConfig tc = config.getTargetConfig();
			resetProgress();

			int progressOffset = 0;
			int dbOffset = 0;
			DBCollection c;
			c = client.getDB(sc.getDatabaseName()).getCollection(sc.getCollectionName());
			BasicDBObject q = parseFilter(sc.getFilterQuery());
			DBCollection tc1 = targetClient.getDB(tc.getDatabaseName()).getCollection(tc.getCollectionName());
			BasicDBObject q2 = parseFilter(tc.getFilterQuery());
			// Both counts honour the filters; their sum is the progress total. For example, 1000
			// source and 800 target documents make progress run to 1800.
			int sourceCount = c.find(q, new BasicDBObject()).count();
			dbOffset += sourceCount;
			int targetCount = tc1.find(q2, new BasicDBObject()).count();
			dbOffset += targetCount;
			setDocumentCounts(sourceCount, targetCount);
			setStatus("(1/2) Scanning target collection for target-only documents and multiple matches");
			// first, fetch the target documents in batches and look up
			// the source documents with the same match field values
			DBCursor td = tc1.find(q2, buildProjection(config.getEffectiveMatchFields(), true));
			// Keeps the server from closing the cursor while it sits idle during the per-batch
			// source lookups.
			td.addOption(Bytes.QUERYOPTION_NOTIMEOUT);
			boolean first = true;
			// first stays true until the cursor runs dry; the partial last batch is still
			// processed before the loop exits.
			outer: while (first) {
				List batch = new ArrayList();
				Collection key;
				// A document missing any match field gets a null key and counts as invalid. It is
				// left out of the batch but still counted in numTargetDocuments.
				for (int i = 0; i < config.getBatchSize(); i++) {
					if (cancelled)
						break outer;
					if (td.hasNext()) {
						DBObject targetValues = td.next();
						key = buildKey(targetValues, config.getEffectiveMatchFields());
						Collection v = key;
						if (v == null) {
							targetInvalid++;
						} else {
							batch.add(targetValues);
						}
						numTargetDocuments++;
					} else {
						first = false;
						break;
					}
				}

				// With first already false this exits the loop; otherwise a batch made only of
				// invalid documents just moves on to the next batch.
				if (batch.size() == 0)
					continue;

				// find the source documents matching this batch
				Map lc = new HashMap();
				DBCursor bcd = c.find(buildMatchQuery(batch, q, config.getEffectiveMatchFields()), new BasicDBObject());
				while (bcd.hasNext()) {
					if (cancelled)
						break outer;
					DBObject dbo = bcd.next();
					key = buildKey(dbo, config.getEffectiveMatchFields());
					// Keys are ArrayLists, so two documents land in the same group when their
					// match values are equal element by element, in field order.
					Collection list = (Collection) lc.get(key);
					if (list == null) {
						list = new ArrayList();
						lc.put(key, list);
					}
					list.add(dbo.get("_id"));
				}
				bcd.close();

				for (DBObject dbo : (List<DBObject>) batch) {
					if (cancelled)
						break outer;
					key = buildKey(dbo, config.getEffectiveMatchFields());
					Map fieldNamesToValues = buildKeyMap(dbo, config.getEffectiveMatchFields());
					Collection list = (Collection) lc.get(key);
					if (list == null) {
						// target document does not exist in source collection
						extraInTarget.add(dbo.get("_id"));
					} else {
						// A single match records nothing here; its content is compared in the
						// second pass.
						if (list.size() > 1) {
							// multiple matches in source collection
							MatchSummary summ = (MatchSummary) multipleMatches.get(key);
							if (summ == null) {
								summ = new MatchSummary(fieldNamesToValues);
								// map of all matches
								multipleMatches.put(key, summ);
							}
							summ.getTargetIds().add(dbo.get("_id"));
							// Several target documents can share one key, and each would add the
							// same source ids again, so duplicates are skipped.
							for (Object id : list)
								if (!summ.getSourceIds().contains(id))
									summ.getSourceIds().add(id);
						}
					}
				}
				progressOffset = numTargetDocuments;
				updateProgress(progressOffset, dbOffset);
			}
			td.close();

			// then fetch the source documents in batches and look up
			// the target documents with the same match field values
			setStatus("(2/2) Comparing source and target documents");
			// Full documents are loaded here because their contents are compared, unlike the
			// projected first pass.
			DBCursor cursor = c.find(q);
			cursor.addOption(Bytes.QUERYOPTION_NOTIMEOUT); // avoid cursor timeout

			first = true;
			outer: while (first) {
				List batch = new ArrayList();
				Collection key1;
				for (int i = 0; i < config.getBatchSize(); i++) {
					if (cancelled)
						break outer;
					if (cursor.hasNext()) {
						DBObject dbo = cursor.next();
						Collection v = buildKey(dbo, config.getEffectiveMatchFields());
						if (v == null) {
							sourceInvalid++;
						} else {
							batch.add(dbo);
						}
						numSourceDocuments++;
					} else {
						first = false;
						break;
					}
				}

				if (batch.size() == 0)
					continue;

				// find the target documents matching this batch
				Map lc1 = new HashMap();
				// Full target documents are fetched so that fields can be compared against the
				// source document.
				DBCursor bcd = tc1.find(buildMatchQuery(batch, q2, config.getEffectiveMatchFields()), new BasicDBObject());
				while (bcd.hasNext()) {
					if (cancelled)
						break outer;
					DBObject dbo = bcd.next();
					key1 = buildKey(dbo, config.getEffectiveMatchFields());
					List list = (List) lc1.get(key1);
					if (list == null) {
						list = new ArrayList();
						lc1.put(key1, list);
					}
					list.add(dbo);
				}
				bcd.close();

				for (DBObject dbo : (List<DBObject>) batch) {
					if (cancelled)
						break outer;
					key1 = buildKey(dbo, config.getEffectiveMatchFields());
					Map fieldNamesToValues = buildKeyMap(dbo, config.getEffectiveMatchFields());
					List list = (List) lc1.get(key1);
					if (list == null || list.size() == 0) {
						// source document does not exist in target collection
						missingFromTarget.add(dbo.get("_id"));
					} else {
						// multipleMatches is shared with the first pass, so a key already
						// summarised there is extended rather than duplicated.
						if (list.size() > 1) {
							// multiple matches in target collection
							MatchSummary summ = (MatchSummary) multipleMatches.get(key1);
							if (summ == null) {
								summ = new MatchSummary(fieldNamesToValues);
								// map of all matches
								multipleMatches.put(key1, summ);
							}
							summ.getSourceIds().add(dbo.get("_id"));
							for (Object next : list) {
								DBObject dbo1 = (DBObject) next;
								if (cancelled)
									break outer;
								if (!summ.getTargetIds().contains(dbo1.get("_id")))
									summ.getTargetIds().add(dbo1.get("_id"));
							}
						} else {
							// SPECIFIC_FIELDS compares only the configured comparison fields.
							// Every other mode compares whole documents, after ignored fields are
							// removed in IGNORE_FIELDS mode.
							if (config.getCompareMode() == ComparisonMode.SPECIFIC_FIELDS) {
								DBObject dbo1 = (DBObject) list.get(0);
								if (!fieldsEqual(dbo, dbo1, config))
									differentValues.add(new Pair(dbo.get("_id"), dbo1.get("_id")));
								else
									numMatchingDocumentPairs++;
							} else {

								DBObject dbo1 = (DBObject) list.get(0);
								// Both ids are read before ignored fields are removed from the
								// documents, so the recorded pair keeps them whatever the removal
								// touches.
								Object dboId = dbo1.get("_id");
								Object dbId = dbo.get("_id");
								if (config.getCompareMode() == ComparisonMode.IGNORE_FIELDS) {
									for (FieldSpec f : config.getIgnoredFields()) {
										DocumentUtils.removeByPath(dbo, f.fieldName);
										DocumentUtils.removeByPath(dbo1, f.fieldName);
									}
								}
								if (!DBObjectEquality.equalsNormalized(dbo, dbo1, config.isNumbersEqual())) {
									differentValues.add(new Pair(dbId, dboId));
								} else {
									numMatchingDocumentPairs++;
								}
							}
						}
					}
				}

				// Progress counts all target documents from the first pass plus the source
				// documents read so far, measured against the combined total.
				int total = progressOffset + numSourceDocuments;
				updateProgress(total, dbOffset);
			}
			cursor.close();
		} catch (final Exception e) {
			// Marks the run as unfinished so that complete() receives true and the result reflects
			// a partial comparison.
			cancelled = true;
			Logger.error(e, "Comparison failed");
			// display exception message before exiting thread
			if (shell != null && !shell.isDisposed() && !shell.getDisplay().isDisposed())
				shell.getDisplay().asyncExec(() -> {
					// The dialog runs later through asyncExec, so the shell may be disposed by
					// then and is checked again.
					if (shell.isDisposed())
						return;
					Dialogs.showError(shell, "Comparison", "Comparison failed", e);
				});
		} finally {
			r.setDifferentValues(differentValues);
			r.setMissingFromTarget(missingFromTarget);
			r.setExtraInTarget(extraInTarget);
			r.setMultipleMatches(multipleMatches.values());
			r.setSourceInvalidCount(sourceInvalid);
			r.setTargetInvalidCount(targetInvalid);
			r.setSourceDocumentCount(numSourceDocuments);
			r.setTargetDocumentCount(numTargetDocuments);
			r.setMatchingCount(numMatchingDocumentPairs);
			complete(r, cancelled);
		}
		return r;
	}

	/**
	 * Missing versus missing counts as equal, and missing versus present counts as different.
	 * Otherwise plain equals() decides, so Integer 1 against Double 1.0 is reported as a
	 * difference.
	 */
	private boolean fieldsEqual(DBObject dbo, DBObject dbo1, ComparisonConfig cfg) {
		for (FieldSpec f : cfg.getComparisonFields()) {
			Object value = DocumentUtils.getByPath(dbo, f.fieldName);
			Object value2 = DocumentUtils.getByPath(dbo1, f.fieldName);
			if (value == null) {
				if (value2 != null)
					return false;
			} else if (!value.equals(value2))
				return false;
		}
		return true;
	}

	/**
	 * One match field gives {field: {$in: [...]}}; several give an $or of per-document equality
	 * clauses. Keys (a=1, b=2) and (a=3, b=4) become {$or: [{a: 1, b: 2}, {a: 3, b: 4}]}. A
	 * non-empty filter is joined with the match clause under $and.
	 */
	private BasicDBObject buildMatchQuery(List batch, BasicDBObject filter, FieldList matchFields) {
		BasicDBObject q;
		if (matchFields.size() == 1) {
			// create {'field1': {$in: ['val1', 'val2', val3', ...]}} filter
			String p1 = matchFields.get(0).fieldName;
			BasicDBList in = new BasicDBList();
			for (DBObject dbo : (List<DBObject>) batch) {
				in.add(DocumentUtils.getByPath(dbo, p1));
			}
			q = new BasicDBObject().append(
					matchFields.get(0).fieldName,
					new BasicDBObject().append("$in", in));
		} else {
			// create {'$or': [{field1': 'val1, 'field2': 'val2',...}, {field1': 'val3, 'field2': 'val4',...}, ...]} filter
			BasicDBList ors = new BasicDBList();
			for (DBObject dbo : (List<DBObject>) batch) {
				BasicDBObject d = new BasicDBObject();
				for (FieldSpec fieldName : matchFields)
					d.put(fieldName.fieldName, DocumentUtils.getByPath(dbo, fieldName.fieldName));
				ors.add(d);
			}
			q = new BasicDBObject().append("$or", ors);
		}
		if (filter.isEmpty())
			return q;
		else {
			BasicDBList ands = new BasicDBList();
			ands.add(filter);
			ands.add(q);
			return new BasicDBObject().append("$and", ands);
		}
	}

	/**
	 * When parsing throws JsonParseException, a warning is logged and the empty query is returned,
	 * so the collection is scanned without a filter.
	 */
	private BasicDBObject parseFilter(String s) {
		BasicDBObject q = new BasicDBObject();
		// parse filter query
		try {
			q = new JsonToBsonParser().parse(s);
		} catch (JsonParseException e) {
			Logger.warn(e, "Unable to parse filter query '" + s + "'.");
		}
		return q;
	}

	@Override
	public void cancel() {
		cancelled = true;
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Same null rule as buildKey, but it maps each field name to its value; this map is what a
	 * MatchSummary is built from.
	 */
	protected static Map buildKeyMap(DBObject doc, FieldList fields) {
		Map keyMap = new HashMap();
		for (FieldSpec fieldName : fields) {
			Object value = DocumentUtils.getByPath(doc, fieldName.fieldName);
			if (value == null)
				return null;
			keyMap.put(fieldName.fieldName, value);
		}
		return keyMap;
	}

	/**
	 * Values come in match-field order; with fields [a, b], the document {a: 1} yields null and is
	 * counted as invalid.
	 */
	protected static Collection buildKey(DBObject doc, FieldList fieldNames) {
		Collection key = new ArrayList();
		for (FieldSpec fieldName : fieldNames) {
			Object value = DocumentUtils.getByPath(doc, fieldName.fieldName);
			if (value == null)
				return null;
			key.add(value);
		}
		return key;
	}

}
