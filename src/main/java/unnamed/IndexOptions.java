/*
 * Models one index definition as two documents: keys holds the indexed fields in order, and
 * options holds named settings such as unique, collation or the nested weights object. addKey
 * stores each key as 1, -1 or its kind string. The option setters remove their named field from
 * options when given null (and, per setter, a blank string, false or the value 3); otherwise they
 * add the field, or retype and overwrite it. setCollation does the same from an Optional. Weights
 * live in a nested object that is created on demand and dropped when its last entry goes, and the
 * move methods reorder the lists returned by getKeyFields and getWeightFields.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import org.apache.commons.math3.util.Pair;
import org.bson.BSONObject;

/**
 * Holds the key fields and the options of an index.
 */
public class IndexOptions {
   /**
    * Kinds accepted by addKey: ascending and descending become 1 and -1, and any other string is
    * stored as the key's value unchanged.
    */
   public static final String ASCENDING = "ascending";
   public static final String DESCENDING = "descending";
   public static final String HASHED = "hashed";
   public static final String TEXT = "text";
   public static final String GEO_2DSPHERE = "2dsphere";
   public static final String GEO_2D = "2d";
   public static final String GEO_HAYSTACK = "geoHaystack";
   /**
    * Field names used inside the options document; each setter below looks up and writes its field
    * under one of these names.
    */
   public static final String NAME = "name";
   public static final String UNIQUE = "unique";
   public static final String SPARSE = "sparse";
   public static final String DROP_DUPS = "dropDups";
   public static final String EXPIRE_AFTER_SECONDS = "expireAfterSeconds";
   public static final String BACKGROUND = "background";
   public static final String COLLATION = "collation";
   public static final String DEFAULT_LANGUAGE = "default_language";
   public static final String LANGUAGE_OVERRIDE = "language_override";
   public static final String TEXT_INDEX_VERSION = "textIndexVersion";
   public static final String WEIGHTS = "weights";
   public static final String MIN = "min";
   public static final String MAX = "max";
   public static final String BITS = "bits";
   public static final String GEO_2DSPHERE_INDEX_VERSION = "2dsphereIndexVersion";
   public static final String BUCKET_SIZE = "bucketSize";

   /**
    * Pairs each language code with a display name; the final pair maps none to none.
    */
   public static final Pair[] LANGUAGES = {new Pair("da", "Danish"), new Pair("nl", "Dutch"), new Pair("en", "English"), new Pair("fi", "Finnish"),
      new Pair("fr", "French"), new Pair("de", "German"), new Pair("hu", "Hungarian"), new Pair("it", "Italian"), new Pair("nb", "Norwegian"),
      new Pair("pt", "Portuguese"), new Pair("ro", "Romanian"), new Pair("ru", "Russian"), new Pair("es", "Spanish"), new Pair("sv", "Swedish"),
      new Pair("tr", "Turkish"), new Pair("none", "none")};

   /**
    * Ordered key fields of the index; list order is the key order, which moveKey and moveKeyBeside
    * change.
    */
   private DocumentNode keys;
   /**
    * Named index settings; setters remove a field rather than store null, and the boolean setters
    * also remove it rather than store false.
    */
   private DocumentNode options;


   /**
    * Raw collection; the move methods cast it to ArrayList, so the keys node must hand back an
    * ArrayList or a ClassCastException follows.
    */
   public Collection getKeyFields() {
      return keys.getFields();
   }

   public DocumentNode getKeys() {
      return keys;
   }

   public void setKeys(DocumentNode value) {
      keys = value;
   }

   public DocumentNode getOptions() {
      return options;
   }

   public void setOptions(DocumentNode value) {
      options = value;
   }


   /**
    * Both documents start empty, so key and option lookups work before any setter is called.
    */
   public IndexOptions() {
      keys = new DocumentNode();
      options = new DocumentNode();
   }


   /**
    * For example, addKey("age", DESCENDING) stores age:-1 and addKey("loc", GEO_2DSPHERE) stores
    * the string loc:"2dsphere".
    */
   public void addKey(String name, String type) {
      Field2 newKey;
      if (type.equals(ASCENDING)) {
         newKey = new Field2(name, BsonType.NUMBER_INT, new Integer(1));
      } else if (type.equals(DESCENDING)) {
         newKey = new Field2(name, BsonType.NUMBER_INT, new Integer(-1));
      } else {
         newKey = new Field2(name, BsonType.STRING, type);
      }
      keys.addField(newKey);
   }

   public boolean hasKey(String name) {
      return keys.hasField(name);
   }

   /**
    * Matches by identity (==), not equals, so only the very Field2 object held in keys is found;
    * otherwise -1.
    */
   public int indexOfKey(Field2 field) {
      int index = 0;
      for (Field2 curr : (List<Field2>) keys.getFields()) {
         if (curr == field) {
            return index;
         }
         index++;
      }
      return -1;
   }

   /**
    * Identity match as in indexOfKey; gives -1 whenever no weights object exists, because
    * getWeightFields then returns an empty list.
    */
   public int indexOfWeight(Field2 field) {
      int index = 0;
      for (Field2 curr : (Collection<Field2>) getWeightFields()) {
         if (curr == field) {
            return index;
         }
         index++;
      }
      return -1;
   }

   /**
    * Adds an entry named name to the nested weights object, first creating that object if options
    * has none or holds a non-object under weights.
    */
   public void setWeight(String name) {
      Field2 weights = options.getField(WEIGHTS);
      // A missing field also fails instanceof, so it goes through removeField with null and is
      // then created below.
      if (!(weights instanceof ObjectNode)) {
         options.removeField(weights);
         weights = null;
      }
      if (weights == null) {
         weights = new ObjectNode(WEIGHTS);
         options.addField(weights);
      }

      Object score = 1; // keeps an existing weight, otherwise 1
      // Only the first entry with a matching name is consulted, e.g. an existing title:5 makes
      // addField receive title with score 5.
      for (Field2 field : (List<Field2>) ((ObjectNode) weights).getFields()) {
         if (field.getName().equals(name)) {
            score = field.getValue();
            break;
         }
      }
      ((ObjectNode) weights).addField(new Field2(name, BsonType.NUMBER_INT, score));
   }

   /**
    * False both when weights is absent and when it holds something other than an object.
    */
   public boolean hasWeight(String name) {
      Field2 weights = options.getField(WEIGHTS);
      if (!(weights instanceof ObjectNode)) {
         return false;
      }
      return ((ObjectNode) weights).hasField(name);
   }

   /**
    * Removes one weight Field2 and then drops the whole weights object if that left it empty.
    */
   public void removeWeightEntry(Field2 toRemove) {
      Field2 weights = options.getField(WEIGHTS);
      if (!(weights instanceof ObjectNode)) {
         return;
      }
      ((ObjectNode) weights).removeField(toRemove);
      pruneEmptyWeights((ObjectNode) weights);
   }

   /**
    * Removes by name rather than by object, with the same pruning afterwards.
    */
   public void removeWeight(String name) {
      Field2 weights = options.getField(WEIGHTS);
      if (!(weights instanceof ObjectNode)) {
         return;
      }
      ((ObjectNode) weights).removeNamedField(name);
      pruneEmptyWeights((ObjectNode) weights);
   }

   /**
    * Removing the last weight leaves size 0, so the weights field leaves options and hasWeight
    * then reports false for every name.
    */
   private void pruneEmptyWeights(ObjectNode weights) {
      if (weights.getFields().size() == 0) {
         options.removeField(weights);
      }
   }

   /**
    * The fallback is a fresh list not linked to options, so adding to it changes nothing.
    */
   public Collection getWeightFields() {
      Field2 weights = options.getField(WEIGHTS);
      if (weights instanceof ObjectNode) {
         return ((ObjectNode) weights).getFields();
      } else {
         return new ArrayList<>();
      }
   }

   // direction 128 moves up, 1024 moves down
   public void moveKey(Field2 key, int direction) {
      // An unknown key or any direction other than 128 or 1024 leaves the order unchanged.
      int index = indexOfKey(key);
      if (index < 0) {
         return;
      }
      int other;
      if (direction == 128) {
         other = index - 1;
      } else if (direction == 1024) {
         other = index + 1;
      } else {
         return;
      }
      // swapElements ignores moves past either end, e.g. moving the first key up gives other -1
      // and nothing happens.
      ArrayList list = (ArrayList) getKeyFields();
      swapElements(list, index, other);
   }

   public void moveWeight(Field2 weight, int direction) {
      // Same rules as moveKey; with no weights object the index is -1 and nothing changes.
      int index = indexOfWeight(weight);
      if (index < 0) {
         return;
      }
      int other;
      if (direction == 128) {
         other = index - 1;
      } else if (direction == 1024) {
         other = index + 1;
      } else {
         return;
      }
      ArrayList list = (ArrayList) getWeightFields();
      swapElements(list, index, other);
   }

   /**
    * Swaps two positions with insert and remove calls instead of set, and returns without change
    * if either position falls outside the list.
    */
   private static void swapElements(List list, int x, int y) {
      int left;
      int right;
      if (x < y) {
         left = x; right = y;
      } else {
         left = y; right = x;
      }
      if (left < 0) {
         return;
      }
      if (right >= list.size()) {
         return;
      }
      Object temp = list.get(left);
      // Trace for [A,B,C,D] with left 1, right 2: insert C at 1 gives [A,C,B,C,D], removing 3
      // gives [A,C,B,D], removing 2 gives [A,C,D], inserting B at 2 gives [A,C,B,D].
      list.add(left, list.get(right));
      list.remove(right + 1);
      list.remove(left + 1);
      list.add(right, temp);
   }

   /**
    * Moves the element found at targetIndex so it sits just before key, or just after it when
    * doAfter is set; key is matched by identity and an unknown key changes nothing.
    */
   public void moveKeyBeside(Field2 key, int targetIndex, boolean doAfter) {
      int index = -1;
      ArrayList fields = (ArrayList) getKeyFields();
      for (int i = 0, len = fields.size(); i < len; i++) {
         if (fields.get(i) == key) {
            index = i;
            break;
         }
      }
      if (index == -1) {
         return;
      }
      if (doAfter) {
         index++;
      }
      // The copy goes in first, which shifts every later element right by one.
      fields.add(index, (Field2) fields.get(targetIndex));
      // So the original moves to targetIndex+1 when it lay after the insertion point; e.g.
      // [A,B,C,D], key A, doAfter, targetIndex 2: insert C at 1 gives [A,C,B,C,D], removing 3
      // leaves [A,C,B,D].
      if (targetIndex > index) {
         targetIndex++;
      }
      fields.remove(targetIndex);
   }

   /**
    * Accepts any object but only acts on a Field2; anything else is ignored.
    */
   public void removeKey(Object key) {
      if (key instanceof Field2) {
         keys.removeField((Field2) key);
      }
   }


   public Object getName() {
      return options.getFieldValue(NAME);
   }

   public void setName(String value) {
      // A null or whitespace-only name removes the setting; otherwise an existing field is reused
      // and forced to string type.
      if (value == null || value.trim().isEmpty()) {
         options.removeNamedField(NAME);
         return;
      }
      Field2 name = options.getField(NAME);
      if (name == null) {
         name = new Field2(NAME, BsonType.STRING);
         options.addField(name);
      }
      name.setType(BsonType.STRING);
      name.setValue(value);
   }


   public Object getUnique() {
      return options.getFieldValue(UNIQUE);
   }

   public void setUnique(Boolean value) {
      Field2 unique = options.getField(UNIQUE);
      // Only true is stored, so options never carries an explicit unique:false from this setter.
      if (value == null || !value) {
         options.removeField(unique);
         return;
      }
      if (unique == null) {
         options.addField(new Field2(UNIQUE, BsonType.BOOLEAN, value));
      } else {
         unique.setType(BsonType.BOOLEAN);
         unique.setValue(value);
      }
   }


   public Object getSparse() {
      return options.getFieldValue(SPARSE);
   }

   public void setSparse(Boolean value) {
      Field2 sparse = options.getField(SPARSE);
      // Same rule as setUnique: only true is kept.
      if (value == null || !value) {
         options.removeField(sparse);
         return;
      }
      if (sparse == null) {
         options.addField(new Field2(SPARSE, BsonType.BOOLEAN, value));
      } else {
         sparse.setType(BsonType.BOOLEAN);
         sparse.setValue(value);
      }
   }


   public Object getDropDups() {
      return options.getFieldValue(DROP_DUPS);
   }

   public void setDropDups(Boolean value) {
      Field2 drop = options.getField(DROP_DUPS);
      if (value == null || !value) {
         options.removeField(drop);
         return;
      }
      if (drop == null) {
         options.addField(new Field2(DROP_DUPS, BsonType.BOOLEAN, value));
      } else {
         drop.setType(BsonType.BOOLEAN);
         drop.setValue(value);
      }
   }


   public Object getExpireAfterSeconds() {
      return options.getFieldValue(EXPIRE_AFTER_SECONDS);
   }

   public void setExpireAfterSeconds(Integer value) {
      Field2 expire = options.getField(EXPIRE_AFTER_SECONDS);
      // Only null removes the field; zero or negative seconds are stored as given.
      if (value == null) {
         options.removeField(expire);
      } else {
         if (expire == null) {
            options.addField(new Field2(EXPIRE_AFTER_SECONDS, BsonType.NUMBER_INT, value));
         } else {
            expire.setType(BsonType.NUMBER_INT);
            expire.setValue(value);
         }
      }
   }


   public Object getBackground() {
      return options.getFieldValue(BACKGROUND);
   }

   public void setBackground(Boolean value) {
      Field2 background = options.getField(BACKGROUND);
      if (value == null || !value) {
         options.removeField(background);
         return;
      }
      if (background == null) {
         options.addField(new Field2(BACKGROUND, BsonType.BOOLEAN, value));
      } else {
         background.setType(BsonType.BOOLEAN);
         background.setValue(value);
      }
   }


   public Object getDefaultLanguage() {
      return options.getFieldValue(DEFAULT_LANGUAGE);
   }

   public void setDefaultLanguage(String value) {
      Field2 defaultLanguage = options.getField(DEFAULT_LANGUAGE);
      // A blank value removes the field; a value is not checked against LANGUAGES.
      if (value == null || value.trim().isEmpty()) {
         options.removeField(defaultLanguage);
         return;
      }
      if (defaultLanguage == null) {
         options.addField(new Field2(DEFAULT_LANGUAGE, BsonType.STRING, value));
      } else {
         defaultLanguage.setType(BsonType.STRING);
         defaultLanguage.setValue(value);
      }
   }


   public Object getLanguageOverride() {
      return options.getFieldValue(LANGUAGE_OVERRIDE);
   }

   public void setLanguageOverride(String value) {
      Field2 override = options.getField(LANGUAGE_OVERRIDE);
      if (value == null || value.trim().isEmpty()) {
         options.removeField(override);
         return;
      }
      if (override == null) {
         options.addField(new Field2(LANGUAGE_OVERRIDE, BsonType.STRING, value));
      } else {
         override.setType(BsonType.STRING);
         override.setValue(value);
      }
   }


   public Object getTextIndexVersion() {
      return options.getFieldValue(TEXT_INDEX_VERSION);
   }

   public void setTextIndexVersion(Integer value) {
      Field2 version = options.getField(TEXT_INDEX_VERSION);
      // Only null removes the field; any other number is stored as NUMBER_INT.
      if (value == null) {
         options.removeField(version);
      } else {
         if (version == null) {
            options.addField(new Field2(TEXT_INDEX_VERSION, BsonType.NUMBER_INT, value));
         } else {
            version.setType(BsonType.NUMBER_INT);
            version.setValue(value);
         }
      }
   }


   public Object getMin() {
      return options.getFieldValue(MIN);
   }

   public void setMin(Object value) {
      Field2 min = options.getField(MIN);
      if (value == null) {
         options.removeField(min);
      } else {
         // A new field is always typed NUMBER, while an existing one becomes NUMBER only for a
         // Double and UNKNOWN otherwise, e.g. an Integer 5 marks it UNKNOWN.
         if (min == null) {
            options.addField(new Field2(MIN, BsonType.NUMBER, value));
         } else {
            if (!(value instanceof Double)) {
               min.setType(BsonType.UNKNOWN);
            } else {
               min.setType(BsonType.NUMBER);
            }
            min.setValue(value);
         }
      }
   }


   public Object getMax() {
      return options.getFieldValue(MAX);
   }

   public void setMax(Object value) {
      Field2 max = options.getField(MAX);
      if (value == null) {
         options.removeField(max);
      } else {
         if (max == null) {
            options.addField(new Field2(MAX, BsonType.NUMBER, value));
         } else {
            if (!(value instanceof Double)) {
               max.setType(BsonType.UNKNOWN);
            } else {
               max.setType(BsonType.NUMBER);
            }
            max.setValue(value);
         }
      }
   }


   public Object getBits() {
      return options.getFieldValue(BITS);
   }

   public void setBits(Object value) {
      Field2 bits = options.getField(BITS);
      if (value == null) {
         options.removeField(bits);
      } else {
         // A new field is always typed NUMBER_INT, while an existing one keeps NUMBER_INT only for
         // an Integer and becomes UNKNOWN otherwise.
         if (bits == null) {
            options.addField(new Field2(BITS, BsonType.NUMBER_INT, value));
         } else {
            if (!(value instanceof Integer)) {
               bits.setType(BsonType.UNKNOWN);
            } else {
               bits.setType(BsonType.NUMBER_INT);
            }
            bits.setValue(value);
         }
      }
   }


   public Object get2dsphereIndexVersion() {
      return options.getFieldValue(GEO_2DSPHERE_INDEX_VERSION);
   }

   public void set2dsphereIndexVersion(Integer value) {
      Field2 version = options.getField(GEO_2DSPHERE_INDEX_VERSION);
      // Both null and the value 3 remove the field, so 3 is never stored here.
      if (value == null || value.equals(3)) {
         options.removeField(version);
      } else {
         if (version == null) {
            options.addField(new Field2(GEO_2DSPHERE_INDEX_VERSION, BsonType.NUMBER_INT, value));
         } else {
            version.setType(BsonType.NUMBER_INT);
            version.setValue(value);
         }
      }
   }


   public Object getBucketSize() {
      return options.getFieldValue(BUCKET_SIZE);
   }

   public void setBucketSize(Object value) {
      Field2 size = options.getField(BUCKET_SIZE);
      if (value == null) {
         options.removeField(size);
      } else {
         // Same typing rule as setBits: NUMBER_INT when new, UNKNOWN on update with a non-Integer.
         if (size == null) {
            options.addField(new Field2(BUCKET_SIZE, BsonType.NUMBER_INT, value));
         } else {
            if (!(value instanceof Integer)) {
               size.setType(BsonType.UNKNOWN);
            } else {
               size.setType(BsonType.NUMBER_INT);
            }
            size.setValue(value);
         }
      }
   }


   /**
    * Replaces the collation setting with a new object node whose value comes from the collation
    * key path of the given BSON object; an empty Optional just removes it, and a present value
    * that is not a BSONObject throws ClassCastException.
    */
   public void setCollation(Optional optCollation) {
      if (optCollation.isPresent()) {
         BSONObject collationBson = (BSONObject) optCollation.get();
         ObjectNode collation = new ObjectNode(COLLATION);
         collation.setValue(BsonValueFormatter.findKeyPath(collationBson, COLLATION).getValue());
         options.removeNamedField(COLLATION);
         options.addField(collation);
      } else {
         options.removeNamedField(COLLATION);
      }
   }
}
