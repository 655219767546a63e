/*
 * Builds a negated conjunction of feature literals from a map of feature values and prints the
 * result to standard output.
 */
package de.evdaro.copta_analysis.testsuite_gen.helper;

import java.util.Iterator;
import java.util.Map;

public class FeatureHelper {

	
	//"!(featureAName && featureBName && ...)"
	public String createConstraintStringFromFeatureMapping(Map<String,Boolean> pathConstraint) {
		// Literals follow the map's iteration order; e.g. {a=true, b=false} yields "!(a &&  ! b )
		// " once the trailing "&& " is cut, and an empty map yields "".
		String constraintString ="";
		String featureName;
		
	    Iterator<Map.Entry<String, Boolean>> it = pathConstraint.entrySet().iterator();
	    while (it.hasNext()) {
	    	// Only the first entry opens the "!(", because after it the string is no longer empty.
	    	if(constraintString == "") {
	    		constraintString += "!(";
	    	}
	    	
	        Map.Entry<String,Boolean> e = it.next();
	        if(e.getValue() == false) {
	        	constraintString += " ! ";
	        }
	        
	        featureName = e.getKey();
	        constraintString += featureName;
	        if(it.hasNext()) {
	        	constraintString += " && ";
	        }
	    }
	    //Added extra "&&" at the end. We have to remove it.
	    if(constraintString != ""){
	    	constraintString += " ) && ";
	    }
	    
	    //Remove "&&" at the end
	    if(constraintString.trim().endsWith("&&")) {
	    	//-3 -> remove 3 character from the end
	    	constraintString = constraintString.substring(0, constraintString.length()-3);
	    }
	    System.out.println(constraintString);
		return constraintString;
	}
	
}
