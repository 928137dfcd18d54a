/*
 * Holds the settings for comparing a source collection with a target collection: how documents are
 * matched (by _id or by a list of match fields), which fields are compared or ignored, the batch
 * size and whether numbers compare as equal. toMap writes every setting into an ordered map tagged
 * with VERSION, and fromMap reads such maps back, accepting the layouts tagged "2.0.0", "3", "4"
 * and "5" and using defaults for a missing batch size or number setting and for any version it
 * does not recognise; copy chains the two. The three field lists are created once and the list
 * setters refill them in place, so a list obtained from a getter keeps seeing later changes.
 * equals and hashCode walk the lists index by index, so rule order matters.
 */
package unnamed;

import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This object represents a comparison configuration set by the user. It contains information such as which collections
 * to compare, what key to match on, what fields to compare, etc.
 */
public class ComparisonConfig
{
    /**
     * Version tag written by toMap; fromMap reads "5" through the same branch as "3" and "4", so a
     * round trip through copy keeps the batch size and numbersEqual setting.
     */
    private static final String VERSION = "5";

    /**
     * Match rule used whenever matchOnId is true: a single "_id" rule with PathMatchType.N_A,
     * built in the static block below. getEffectiveMatchFields hands out this one shared instance,
     * so changing its rules would change the match fields seen by every config.
     */
    public static final FieldList DEFAULT_ID_FIELDS;
    /**
     * Batch size set by the seven-argument constructor, and used by fromMap when the map has no
     * batchSize or one that does not parse as an int.
     */
    public static final int DEFAULT_BATCH_SIZE = 1000;
    
    static
    {
        DEFAULT_ID_FIELDS = new FieldList();
        DEFAULT_ID_FIELDS.addRule(new FieldSpec("_id", PathMatchType.N_A));
    }

    /**
     * The settings for the source collection
     */
    private final CollectionConfig sourceConfig;

    /**
     * The settings for the target collection
     */
    private final CollectionConfig targetConfig;

    /**
     * The key to match on is a special case of matchFields. When this is true,
     * {@link ComparisonConfig#getEffectiveMatchFields()} returns only _id. The matchFields are kept whether or not
     * this flag is true.
     */
    private boolean matchOnId = true;
    
    /**
     * When {@code matchOnId == true}, this field should be ignored. Otherwise, this is a list of the fields
     * to be used for document resolution.
     */
    private FieldList matchFields;

    /**
     * Whether to compare all fields or only specific fields
     */
    private ComparisonMode compareMode = ComparisonMode.ALL_FIELDS;

    /**
     * The fields to compare when compareMode == SPECIFIC_FIELDS.
     */
    private FieldList comparisonFields;
    
    /**
     * A list of fields to ignore when comparing. When in compareMode == SPECIFIC_FIELDS, this is not used.
     */
    private FieldList ignoredFields;

    /**
     * The batch size used when comparing
     */
    private int batchSize;

    /**
     * Whether or not to consider equal numbers equal when comparing documents.
     */
    private boolean numbersEqual;

    /**
     * A null field list is replaced with an empty FieldList, so configs built here never hold null
     * lists for the getters, setters, hashCode and describe methods to trip over; non-null lists
     * are held as given, not copied. Batch size starts at DEFAULT_BATCH_SIZE and numbersEqual at
     * false.
     */
    public ComparisonConfig(CollectionConfig sourceConfig, CollectionConfig targetConfig, boolean matchOnId, FieldList matchFields,
            ComparisonMode compareMode, FieldList comparisonFields, FieldList ignoredFields)
    {
        super();
        this.sourceConfig = sourceConfig;
        this.targetConfig = targetConfig;
        this.matchOnId = matchOnId;
        this.matchFields = matchFields == null ? new FieldList() : matchFields;
        this.compareMode = compareMode;
        this.comparisonFields = comparisonFields == null ? new FieldList() : comparisonFields;
        this.ignoredFields = ignoredFields == null ? new FieldList() : ignoredFields;
        this.batchSize = DEFAULT_BATCH_SIZE;
        this.numbersEqual = false;
    }

    public ComparisonConfig(CollectionConfig sourceConfig, CollectionConfig targetConfig, boolean matchOnId, FieldList matchFields,
            ComparisonMode compareMode, FieldList comparisonFields, FieldList ignoredFields, int batchSize, boolean numbersEqual)
    {
        // Chains to the shorter constructor for its null handling, then overwrites the default
        // batch size and numbersEqual with the given values.
        this(sourceConfig, targetConfig, matchOnId, matchFields, compareMode, 
                comparisonFields, ignoredFields);
        this.batchSize = batchSize;
        this.numbersEqual = numbersEqual;
    }
    
    /**
     * Creates a copy of this config by round-tripping it through its map representation.
     */
    public ComparisonConfig copy()
    {
        // fromMap builds new FieldList objects from the lists toMap writes, so the copy holds its
        // own FieldList instances and the setters of one config do not refill the other's lists.
        return fromMap(this.toMap());
    }

    /**
     * Creates a ComparisonConfig based on the data contained in this map. Older versions of the map representation
     * are remapped to the current fields.
     *
     * @param configMap The map of the portable representation of this object to reconstruct it from.
     *
     * @return The newly created and configured ComparisonConfig.
     */
    @SuppressWarnings("unchecked")
    public static ComparisonConfig fromMap(Map configMap)
    {
        // Based on the version, we will have different fields available. We always require VERSION, sourceCollectionConfig,
        // and targetCollectionConfig, but other values may not exist in all versions (depends on the version used).
        Set<String> requiredFields = Sets.newHashSet("VERSION", "sourceCollectionConfig", "targetCollectionConfig");
        // setMinusKeys gives the required names absent from the map's keys; a map holding only
        // VERSION yields sourceCollectionConfig and targetCollectionConfig, and the exception
        // names both.
        Set<String> missingFields = ConfigValidator.setMinusKeys(requiredFields, configMap);
        if (!missingFields.isEmpty())
        {
            throw new IllegalStateException("Comparison config has missing fields: "+missingFields);
        }

        String versionField = (String) configMap.get("VERSION");

        FieldList matchFields = null;
        FieldList comparisonFields = null;
        FieldList ignoredFields = null;
        String batchSizeString = null;
        String numbersEqualString = null;

        // Version "2.0.0" stored each field list as plain path strings; each becomes an
        // ABSOLUTE_PATH rule, and an absent key gives an empty list. This branch reads no batch
        // size or numbersEqual, so those end up at 1000 and false.
        if ("2.0.0".equals(versionField))
        {
            List<String> tmpMatchFields = (configMap.containsKey("matchFields")) ? (List<String>)configMap.get("matchFields") : new ArrayList<String>();
            matchFields = new FieldList();
            for (String field : tmpMatchFields)
            {
                matchFields.addRule(new FieldSpec(field, PathMatchType.ABSOLUTE_PATH));
            }
            
            List<String> tmpComparisonFields = (configMap.containsKey("comparisonFields")) ? (List<String>)configMap.get("comparisonFields") : new ArrayList<String>();
            comparisonFields = new FieldList();
            for (String field : tmpComparisonFields)
            {
                comparisonFields.addRule(new FieldSpec(field, PathMatchType.ABSOLUTE_PATH));
            }
            
            List<String> tmpIgnoredFields = (configMap.containsKey("ignoredFields")) ? (List<String>)configMap.get("ignoredFields") : new ArrayList<String>();
            ignoredFields = new FieldList();
            for (String field : tmpIgnoredFields)
            {
                ignoredFields.addRule(new FieldSpec(field, PathMatchType.ABSOLUTE_PATH));
            }
        }
        else if ("3".equals(versionField) || "4".equals(versionField) || "5".equals(versionField))
        {
            // Versions 3, 4 and 5 store each field list as a list of rule maps, the form toList
            // produces, and keep batchSize and numbersEqual as strings.
            matchFields = new FieldList((List<Map<String, Object>>)configMap.get("matchFields"));
            comparisonFields = new FieldList((List<Map<String, Object>>) configMap.get("comparisonFields"));
            ignoredFields = new FieldList((List<Map<String, Object>>) configMap.get("ignoredFields"));
            batchSizeString = (String) configMap.get("batchSize");
            numbersEqualString = (String) configMap.get("numbersEqual");
        }

        // If we're missing keys, initialize them to defaults
        if (matchFields == null)
        {
            // These null checks only take effect when VERSION matched neither branch, since both
            // branches assign all three lists; an unrecognised version therefore gets the _id
            // match rule and empty comparison and ignore lists.
            matchFields = new FieldList(ComparisonConfig.DEFAULT_ID_FIELDS);
        }
        if (comparisonFields == null)
        {
            comparisonFields = new FieldList();
        }
        if (ignoredFields == null)
        {
            ignoredFields = new FieldList();
        }

        int batchSize;
        // batchSize is stored as a string: "250" gives 250, while a missing value or one such as
        // "abc" or "1.5" gives DEFAULT_BATCH_SIZE. Parsed values are not range-checked, so "-5"
        // gives -5.
        if (batchSizeString == null)
        {
            batchSize = DEFAULT_BATCH_SIZE;
        }
        else
        {
            try
            {
                batchSize = Integer.parseInt(batchSizeString);
            }
            catch (NumberFormatException e)
            {
                batchSize = DEFAULT_BATCH_SIZE;
            }
        }

        boolean numbersEqual;
        if (numbersEqualString == null)
        {
            numbersEqual = false;
        }
        else
        {
            // Only the exact string "true" turns the setting on; "TRUE", "yes" or "1" all give
            // false.
            numbersEqual = numbersEqualString.equals("true");
        }

        // A missing matchOnId key defaults to true, so older maps match on _id; a present value is
        // cast and unboxed as a Boolean. compareMode is read as a string and converted by
        // ComparisonMode.fromString.
        return new ComparisonConfig(CollectionConfig.fromMap((Map) configMap.get("sourceCollectionConfig")),
                CollectionConfig.fromMap((Map) configMap.get("targetCollectionConfig")),
                (configMap.containsKey("matchOnId")) ? (boolean) configMap.get("matchOnId") : true,
                        matchFields, 
                        ComparisonMode.fromString((String) configMap.get("compareMode")),
                        comparisonFields, ignoredFields, batchSize, numbersEqual);
    }

    /**
     * Converts this ComparisonConfig to its Map representation. The map representation is readable
     * using its fromMap() method.
     *
     * @return The newly created Map representation of this ComparisonConfig.
     */
    public Map toMap()
    {
        // A LinkedHashMap keeps insertion order, so VERSION comes first and the rest follow in the
        // order below. batchSize and numbersEqual are written as strings because fromMap reads
        // them with String casts; storing them as numbers or Booleans would make those casts fail.
        Map<String, Object> configMap = new LinkedHashMap<>();
        configMap.put("VERSION", VERSION);
        configMap.put("sourceCollectionConfig", sourceConfig.toMap());
        configMap.put("targetCollectionConfig", targetConfig.toMap());
        configMap.put("matchOnId", matchOnId);
        configMap.put("matchFields", matchFields.toList());
        configMap.put("compareMode", compareMode.toString());
        configMap.put("comparisonFields", comparisonFields.toList());
        configMap.put("ignoredFields", ignoredFields.toList());
        configMap.put("batchSize", ""+batchSize);
        configMap.put("numbersEqual", (numbersEqual) ? "true" : "false");
        return configMap;
    }

    public CollectionConfig getSourceConfig()
    {
        return sourceConfig;
    }

    public CollectionConfig getTargetConfig()
    {
        return targetConfig;
    }

    public boolean isMatchOnId()
    {
        return matchOnId;
    }

    public void setMatchOnId(boolean matchOnId)
    {
        this.matchOnId = matchOnId;
    }

    public FieldList getEffectiveMatchFields()
    {
        // With matchOnId true this returns the shared static DEFAULT_ID_FIELDS itself rather than
        // a copy, and matchFields is not consulted at all.
        return matchOnId ? DEFAULT_ID_FIELDS : matchFields;
    }

    public FieldList getMatchFields()
    {
        return matchFields;
    }

    /**
     * Joins the escaped names of the effective match fields with ", "; with matchOnId true the
     * result is "_id", and for rules a and b it is "a, b". The first flag keeps a separator off
     * the front.
     */
    public String describeMatchFields()
    {
        boolean first = true;
        StringBuilder matchFieldStringBuilder = new StringBuilder();
        for (FieldSpec field : getEffectiveMatchFields())
        {
            if (!first)
            {
                matchFieldStringBuilder.append(", ");
            }
            matchFieldStringBuilder.append(StringEscapers.JAVA_ESCAPER.escape(field.fieldName));
            
            first = false;
        }
        return matchFieldStringBuilder.toString();
    }
    
    public void setMatchFields(FieldList matchFields)
    {
        // Refilling this.matchFields from itself would clear the very list being iterated and
        // leave it empty, so passing the held list changes nothing.
        if (matchFields == this.matchFields)
        {
            return;
        }
        // The held FieldList is cleared and refilled rather than replaced, so references returned
        // earlier by getMatchFields see the new rules.
        this.matchFields.clear();
        for (FieldSpec field : matchFields)
        {
            this.matchFields.addRule(field);
        }
    }

    public ComparisonMode getCompareMode()
    {
        return compareMode;
    }

    public void setCompareMode(ComparisonMode compareMode)
    {
        this.compareMode = compareMode;
    }

    public FieldList getComparisonFields()
    {
        return comparisonFields;
    }

    public String describeComparisonFields()
    {
        // ALL_FIELDS returns a fixed label; SPECIFIC_FIELDS lists comparisonFields; any other mode
        // lists ignoredFields after an "All fields, except: " prefix.
        if (getCompareMode() == ComparisonMode.ALL_FIELDS)
        {
            return "All Fields";
        }
        else
        {
            StringBuilder comparisonFieldStringBuilder = new StringBuilder();
            FieldList fields;
            if (compareMode == ComparisonMode.SPECIFIC_FIELDS)
            {
                fields = this.comparisonFields;
            }
            else
            {
                comparisonFieldStringBuilder.append("All fields, except: ");
                fields = this.ignoredFields;
            }
            
            boolean first = true;
            for (FieldSpec field : fields)
            {
                if (!first)
                {
                    comparisonFieldStringBuilder.append(", ");
                }
                comparisonFieldStringBuilder.append(StringEscapers.JAVA_ESCAPER.escape(field.fieldName));
                // ANY_OCCURRENCE rules get an " (any)" suffix; for ignored rules x
                // (ANY_OCCURRENCE) and y the result is "All fields, except: x (any), y". An empty
                // list in SPECIFIC_FIELDS mode gives an empty string.
                if (field.matchType == PathMatchType.ANY_OCCURRENCE)
                {
                    comparisonFieldStringBuilder.append(" (any)");
                }
                
                first = false;
            }
            return comparisonFieldStringBuilder.toString();
        }
    }
    
    public void setComparisonFields(FieldList comparisonFields)
    {
        // Clears and refills the held list in place, so references returned earlier by
        // getComparisonFields see the new rules.
        this.comparisonFields.clear();
        for (FieldSpec field : comparisonFields)
        {
            this.comparisonFields.addRule(field);
        }
    }

    public FieldList getIgnoredFields()
    {
        return ignoredFields;
    }

    public void setIgnoredFields(FieldList ignoredFields)
    {
        this.ignoredFields.clear();
        for (FieldSpec field : ignoredFields)
        {
            this.ignoredFields.addRule(field);
        }
    }

    public int getBatchSize()
    {
        return batchSize;
    }

    public void setBatchSize(int batchSize)
    {
        this.batchSize = batchSize;
    }
    
    public boolean isNumbersEqual()
    {
        return numbersEqual;
    }

    public void setNumbersEqual(boolean numbersEqual)
    {
        this.numbersEqual = numbersEqual;
    }

    @Override
    public boolean equals(Object o)
    {
        // Compares the collection configs with null-tolerant equals, then compareMode and
        // matchOnId, then each field list element by element, then batchSize and numbersEqual;
        // lists holding the same rules in a different order are unequal.
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        ComparisonConfig that = (ComparisonConfig) o;

        if (sourceConfig != null ? !sourceConfig.equals(that.sourceConfig) : that.sourceConfig != null)
        {
            return false;
        }
        if (targetConfig != null ? !targetConfig.equals(that.targetConfig) : that.targetConfig != null)
        {
            return false;
        }
        if (compareMode != that.compareMode)
        {
            return false;
        }
        if (matchOnId != that.matchOnId)
        {
            return false;
        }

        if (this.matchFields == null)
        {
            return that.matchFields == null;
        }
        else if (that.matchFields == null)
        {
            return false;
        }
        else
        {
            if (this.matchFields.size() != that.matchFields.size())
            {
                return false;
            }
            for (int i = 0; i < this.matchFields.size(); ++i)
            {
                if (!this.matchFields.get(i).equals(that.matchFields.get(i)))
                {
                    return false;
                }
            }
        }

        if (this.comparisonFields == null)
        {
            return that.comparisonFields == null;
        }
        else if (that.comparisonFields == null)
        {
            return false;
        }
        else
        {
            if (this.comparisonFields.size() != that.comparisonFields.size())
            {
                return false;
            }
            for (int i = 0; i < this.comparisonFields.size(); ++i)
            {
                if (!this.comparisonFields.get(i).equals(that.comparisonFields.get(i)))
                {
                    return false;
                }
            }
        }

        if (this.ignoredFields == null)
        {
            return that.ignoredFields == null;
        }
        else if (that.ignoredFields == null)
        {
            return false;
        }
        else
        {
            if (this.ignoredFields.size() != that.ignoredFields.size())
            {
                return false;
            }
            for (int i = 0; i < this.ignoredFields.size(); ++i)
            {
                if (!this.ignoredFields.get(i).equals(that.ignoredFields.get(i)))
                {
                    return false;
                }
            }
        }

        if (this.batchSize != that.batchSize)
        {
            return false;
        }
        if (this.numbersEqual != that.numbersEqual)
        {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode()
    {
        // Folds in the same fields as equals except matchOnId, multiplying by 31 at each step; the
        // rules of the three lists go in one by one in order, so reordering rules changes the hash
        // just as it breaks equality. Configs that differ only in matchOnId get the same hash,
        // which equals permits.
        int result = (sourceConfig != null ? sourceConfig.hashCode() : 0);
        result = 31 * result + (targetConfig != null ? targetConfig.hashCode() : 0);
        result = 31 * result + compareMode.hashCode();
        
        for (FieldSpec field : matchFields)
        {
            result = 31 * result + (field != null ? field.hashCode() : 0);
        }
        for (FieldSpec field : comparisonFields)
        {
            result = 31 * result + (field != null ? field.hashCode() : 0);
        }
        for (FieldSpec field : ignoredFields)
        {
            result = 31 * result + (field != null ? field.hashCode() : 0);
        }
        
        result = 31 * result + (batchSize);
        result = 31 * result + (numbersEqual ? 1 : 0);
        return result;
    }

    @Override
    public String toString()
    {
        // Only the two collection configs appear in the text; the match, comparison, batch and
        // number settings are left out.
        return "ComparisonConfigData{" + "sourceCollectionConfig=" + sourceConfig + ", targetCollectionConfig="
                + targetConfig + '}';
    }
}
