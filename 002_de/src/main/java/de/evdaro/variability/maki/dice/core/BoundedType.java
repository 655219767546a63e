/*
 * Classifies a feature as alive, unbound, dead or not classified, each with a lowercase text
 * value, a final-state flag and an id from 0 to 3; lookups go by text or id.
 */
package de.evdaro.variability.maki.dice.core;

public enum BoundedType {
	ALIVE("alive",true,0),UNBOUND("unbound", false,1),DEAD("dead",true,2), NOTCLASSIFIED("notclassified", false, 3);
	
	private String value;
	
	private boolean finalState;
	
	private Integer id;
	
	BoundedType(String value, boolean finalState,Integer id) {
		this.value = value;
		this.finalState = finalState;
		this.id = id;
	}
	
	public String getValue() {
		return value;
	}
	
	public boolean isFinalState() {
		return finalState;
	}
	
	public static BoundedType value(String value) {
		for (BoundedType item : values()) {
			if (item.getValue().equals(value)) {
				return item;
			}
		}
		// No value matched, so the constant name is tried: "Dead" becomes "DEAD"; unknown text
		// throws IllegalArgumentException.
		return valueOf(value.toUpperCase());
	}
	
	public static BoundedType id(Integer id) {
		for(BoundedType item : values()) {
			if(item.getId().equals(id)) {
				return item;
			}
		}
		// Ids outside 0 to 3 give null.
		return null;
	}
	
	public Integer getId() {
		return id;
	}
	
	/**
	 * UNBOUND matches every type; ALIVE and DEAD differ.
	 */
	public boolean similar(BoundedType type) {
		if( (this == type) || (this == UNBOUND) || (type == UNBOUND))  {
			return true;
		} else {
			return false;
		}
	
	}

}
