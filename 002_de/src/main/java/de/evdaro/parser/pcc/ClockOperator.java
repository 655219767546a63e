package de.evdaro.parser.pcc;

public enum ClockOperator {
    LESS("<"),
    LESS_EQUAL("<="),
    GREATER(">"),
    GREATER_EQUAL(">="),
    EQUAL("=");

    private final String op;

    private ClockOperator(String op) {
        this.op = op;
    }

    /**
     * Return the corresponding operator enum constant
     * 
     * @param op	String representation '<', '<=', '>', ... ('==' is accepted for EQUAL)
     * @return		Appropriate ClockOperator constant
     */
    public static ClockOperator fromString(String op) {
    	for (ClockOperator v : ClockOperator.values()) {
    		if (v.op.equals(op)) {
    			return v;
    		}
    	}
    	// '==' has no constant of its own, so it is matched only after the loop. A null op falls
    	// through the loop and throws NullPointerException here.
    	if (op.equals("==")) {
    		return EQUAL;
    	}
        throw new IllegalArgumentException(op + " is not a valid ClockOperator.");
    }
    
    @Override
    public String toString() {
    	return op;
    }
}
