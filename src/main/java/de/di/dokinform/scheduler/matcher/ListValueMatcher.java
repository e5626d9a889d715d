/*
 * Matches any value in a list, given directly or built from min to max by step.
 */
package de.di.dokinform.scheduler.matcher;

import java.util.ArrayList;
import java.util.List;

public class ListValueMatcher implements Matcher {
	private List<Integer> values;
	
	public ListValueMatcher(List<Integer> range) {
		values = range;
	}
	
	public ListValueMatcher(int min, int max) {
		this(min, max, 1);
	}
	
	public ListValueMatcher(int min, int max, int step) {
		this(new ArrayList<Integer>(max - min));
		
		// Example: min 1, max 10, step 4 gives 1, 5, 9; max is included only when a step lands on
		// it.
		for (int i = min; i <= max; i += step) {
			values.add(i);
		}
	}
	
	@Override
	public boolean match(int value) {		
		for (Integer i : values) {
			if (i == value) {
				return true;
			}
		}
		
		return false;
	}

}
