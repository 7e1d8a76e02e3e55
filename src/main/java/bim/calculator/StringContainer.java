package bim.calculator;

/**
 * Holds the text of the operator that intOperatorNext found, so its caller can read it back.
 */
class StringContainer {

// Variables.
	String strValue = "";

// Getters and Setters.
	public String getStr() {
		return strValue;
	}
	public void setStr (String str) {
		strValue = str;
	}
}
