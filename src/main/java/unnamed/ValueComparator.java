package unnamed;

import java.util.Date;
import java.util.Optional;

import org.bson.types.BSONTimestamp;
import org.bson.types.Binary;
import org.bson.types.ObjectId;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;

/**
 * Orders rows by BSON type rank first, then by value within the same rank; typeRank defines the
 * ranks.
 */
public class ValueComparator extends MenuActions {

	public ValueComparator(){
		super(new BsonValueFormatter());
	}

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		int rc = 0;
		// An unsorted explicit state falls back to the default sort.
		SortState state = this.sort;
		if (this.sort.direction == 0){
			state = this.defaultSort;
		}

		if (state.direction == 0){
			return 0; // not sorted, leave as is
		}

		if (state.kind == SortKind.ARRAY_INDEX){
			// numeric array index, so sort doesn't make sense
			if (state.direction == SWT.DOWN){
				return 1;
			}
			return -1;
		}

		Field2 left;
		Field2 right;
		
		// Elements that are not Field2 compare as equal before any value is read.
		if (state.kind == SortKind.ID_FIELD){
			if (!(e1 instanceof Field2)){
				return 0;
			}
			left = ((Field2) e1).getParent().getField(); 
			
			if (!(e2 instanceof Field2)){
				return 0;
			}
			right = ((Field2) e2).getParent().getField();  
		}else
		if (state.kind == SortKind.ARRAY_ELEMENT_VALUE){
			if (!(e1 instanceof Field2)){
				return 0;
			}
			left = (Field2) e1;
			
			if (!(e2 instanceof Field2)){
				return 0;
			}
			right = (Field2) e2;  
		}else{
			// FIELD sort walks the saved path from the row and then takes the named child; a
			// missing step leaves null, which ranks lowest at -1.
			if (state.field.isEmpty()){
				return 0;
			}
				
			if (!(e1 instanceof Field2)){
				return 0;
			}
			left = ((Field2) e1).findAlongPath(state.path, 0);
			if (left != null){
				left = left.getChild(state.field);
			}
	
			if (!(e2 instanceof Field2)){
				return 0;
			}
			right = ((Field2) e2).findAlongPath(state.path, 0);
			if (right != null){
				right = right.getChild(state.field);
			}
		}

			// compare the type ranks first, then the values of equally ranked types

	    int leftType = this.typeRank(left);
	    int rightType = this.typeRank(right);

	    // With DOWN, a Null (rank 2) sorts before a String (rank 4); UP reverses this.
	    if (leftType < rightType){
	    	rc = -1;
	    }else if (leftType > rightType){
	    	rc = 1;
	    }else{
	    	// Ranks 0, 1, 2, 13 and 14 carry no comparable value, so equal ranks compare equal.
	    	if (leftType == 0){ // MinKey
	    		rc = 0;
	    	}else if (leftType == 1){ // Undefined
	    		rc = 0;
	    	}else if (leftType == 2){ // Null
	    		rc = 0;
	    	}else if (leftType == 13){ // DBRef or not a field
	    		rc = 0;
	    	}else if (leftType == 14){ // MaxKey
	    		rc = 0;
	    	}else {
	    		try{
		    		if (leftType == 3){ // double, long, integer, decimal128
		    			// If either number can't be detected, rc stays 0.
		    			Optional<Number> leftValue = NumberDetector.toNumber(left.getValue());
		    			Optional<Number> rightValue = NumberDetector.toNumber(right.getValue());
		    			if (leftValue.isPresent() && rightValue.isPresent()){
		    				rc = new NumberParser(leftValue.get()).compareTo(new NumberParser(rightValue.get()));
		    			}
		    		}else if (
		    			leftType == 4 || // String, Symbol
		    			leftType == 11 || // Regex
		    			leftType == 12){ // Javascript Code, with or without Scope
		    			// Compares the formatter's text for both fields lexicographically.
		    			rc = this.formatter.getTypeName(left).compareTo(this.formatter.getTypeName(right));
		    		}else if (leftType == 5){ // Document
						// Documents and arrays order only by child count, e.g. 2 children before
						// 5.
						Integer leftSize = left.getChildCount();
						Integer rightSize = right.getChildCount();
						rc = leftSize.compareTo(rightSize);
		    		}else if (leftType == 6){ // Array
						Integer leftSize = left.getChildCount();
						Integer rightSize = right.getChildCount();
						rc = leftSize.compareTo(rightSize);
		    		}else if (leftType == 7){ // Binary
		    			Binary l = (Binary) left.getValue();
		    			Binary r = (Binary) right.getValue();
		    			byte[] lb = l.getData();
		    			byte[] rb = r.getData();
		    			if (lb.length == 0 && rb.length == 0){
		    				rc = ((ObjectId)left.getValue()).compareTo((ObjectId)right.getValue());
		    			}else{
		    				// Bytes compare as signed Java bytes, so 0x80 (-128) sorts before
		    				// 0x01. A longer left array with an equal prefix sorts after; a
		    				// shorter one leaves rc at 0.
		    				for (int i = 0; i<lb.length; i++){
		    					if (i >= rb.length){
		    						rc = 1;
		    						break;
		    					}

		    					if (lb[i] < rb[i]){
		    						rc = -1;
		    						break;
		    					}

		    					if (lb[i] > rb[i]){
		    						rc = 1;
		    						break;
		    					}
		    				}
		    			}
		    		}else if (leftType == 8){ // ObjectId
		    			rc = ((ObjectId)left.getValue()).compareTo((ObjectId)right.getValue());
					}else if (leftType == 9){ // boolean
	/*
					    The BSON Null type is compared before the Boolean type.
						Boolean false value sorts before true.
	 */
						rc = ((Boolean)left.getValue()).compareTo((Boolean)right.getValue());
		    		}else if (leftType == 10){ // Date, Timestamp
	/*
	 * a Date and a Timestamp compare by seconds since the epoch,
	 * on equal seconds the Timestamp's increment decides
	 */
		    			Object leftValue = left.getValue();
		    			Object rightValue = right.getValue();
		    			if (leftValue instanceof Date){
		    				Date ldate = (Date)leftValue;
		    				if (rightValue instanceof Date){
		    					Date rdate = (Date)rightValue;
		    					rc = ldate.compareTo(rdate);
		    				}else if (rightValue instanceof BSONTimestamp){
		    					BSONTimestamp rts = (BSONTimestamp)rightValue;
		    					// Date milliseconds become whole seconds to match the timestamp's
		    					// seconds, e.g. 1500 ms gives 1.
		    					int ldateSeconds = (int)(((Date)ldate).getTime()/1000);
		    					if (ldateSeconds != rts.getTime()){
		    						rc = ldateSeconds - rts.getTime();
		    					}else{
		    						rc = 0 - rts.getInc();
		    					}
		    				}
		    			}else if (leftValue instanceof BSONTimestamp){
		    				BSONTimestamp lts = (BSONTimestamp)leftValue;
		    				if (rightValue instanceof Date){
		    					Date rdate = (Date)rightValue;
		    					int rdateSeconds = (int) (rdate.getTime()/1000);
		    					if (lts.getTime() != rdateSeconds){
		    						rc = lts.getTime() - rdateSeconds;
		    					}else{
		    						rc = lts.getInc();
		    					}
		    				}else if (rightValue instanceof BSONTimestamp){
		    					BSONTimestamp rts = (BSONTimestamp)rightValue;
		    					rc = lts.compareTo(rts);
		    				}
		    			}
		    		}
	    		}catch (Exception e){
	    			// prevent mis-matched types from crashing us, just return a "0" (equal) result to allow UI to keep processing
	    			rc = 0;
	    		}
	    	}
	    }
	    // UP negates the result and DOWN keeps it, so DOWN means ascending by rank and value.
	    if (state.direction == SWT.UP) {
			rc = -rc;
		}

		return rc;
	}

	/**
	 * Rank of a Field2's BSON type; null ranks -1, below MinKey, and unknown types rank 14, with
	 * MaxKey.
	 */
	private int typeRank(Object object){
		if (object == null){
			return -1;
		}
		if (!(object instanceof Field2)){
			return 13; // anything that is not a field ranks with DBRef
		}

		Field2 field = (Field2)object;
		/*
		 * ranks giving the sort order of the types
		 */
		switch(field.getType()){
			case CODE:
			case CODE_WITH_SCOPE: // put CODE in string order
				return 12;

			case DBREF:
				return 13;

			case ARRAY:
				return 6; // Array
			case OBJECT:
				return 5; // Document
			case STRING:
			case SYMBOL:
				return 4;
			case NUMBER: // Double
			case NUMBER_LONG: // long
			case NUMBER_INT: // Integer
			case NUMBER_DECIMAL: // Decimal128
				return 3;
			case BINARY:
				return 7; // Binary Data
			case OBJECT_ID:
				return 8;
			case BOOLEAN:
				return 9; // Boolean
			case DATE:
			case TIMESTAMP:
				return 10;
			case REGEX:
				return 11; // Regular Expression
			case MIN_KEY:
				return 0; // Min key
			case NULL:
				return 2; // Null
			case MAX_KEY:
				return 14; // Max key
			case UNDEFINED:
				return 1;
			default:
				return 14;
		}
	}

}
