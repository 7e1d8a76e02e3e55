/*
 * Holds an operands vector and a factorials table as a mutable pair; setters replace either
 * container and getters return the same object, so callers share any changes.
 */
package bim.calculator;

import java.util.Hashtable;
import java.util.Vector;

class ParsedOperands {

// Variables.
	Vector vecOperands = new Vector();
	Hashtable hashFactorials = new Hashtable();

// Getters and Setters.
	public Vector getOperands() {
		return vecOperands;
	}
	public void setOperands (Vector vec) {
		vecOperands = vec;
	}
	public Hashtable getFactorials() {
		return hashFactorials;
	}
	public void setFactorials (Hashtable hash) {
		hashFactorials = hash;
	}
}
