package bim.calculator;

import java.util.Vector;

/**
 * A path of Integer values compared element by element.
 */
class OperandsPath {

	volatile Vector vecOperandsPath = new Vector();

	OperandsPath (Vector vecPath) {
		// Copy the path elements.
		for (int i=0; i<vecPath.size(); i++) {
			// Builds its own Vector, so later changes to vecPath do not affect this path.
			vecOperandsPath.addElement(new Integer(((Integer) vecPath.elementAt(i)).intValue()));
		}
	}

	@Override
	public boolean equals (Object o) {
		OperandsPath op = (OperandsPath) o;
		// Paths are equal only with the same length and the same values in the same order.
		if (vecOperandsPath.size() != op.vecOperandsPath.size())
			return false;
		for (int i=0; i<vecOperandsPath.size(); i++) {
			if (((Integer) vecOperandsPath.elementAt(i)).intValue() != ((Integer) op.vecOperandsPath.elementAt(i)).intValue())
				return false;
		}
		return true;
	}

	/**
	 * This is consistent with equals, but hashed lookups become linear in the number of paths.
	 */
	@Override
	public int hashCode() {
		// This forces all paths to be placed in a single bucket.
		return 0;
	}
}
