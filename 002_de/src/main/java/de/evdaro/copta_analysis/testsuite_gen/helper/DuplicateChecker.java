/*
 * Removes repeated and empty path conditions and keeps each first occurrence in order; e.g. ["a",
 * "", "b", "a"] gives ["a", "b"].
 */
package de.evdaro.copta_analysis.testsuite_gen.helper;

import java.util.ArrayList;
import java.util.List;

public class DuplicateChecker {
	
	public static List<String> removeDuplicatePathConditions(List<String> pathconditions){
		List<String> resultingPathConditions = new ArrayList<>();
		
		for(String pathCondition: pathconditions) {
			if(!resultingPathConditions.contains(pathCondition) && !"".equals(pathCondition)) {
				resultingPathConditions.add(pathCondition);
			}
		}
		
		return resultingPathConditions;
	}
}
