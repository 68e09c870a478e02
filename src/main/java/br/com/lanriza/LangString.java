/*
 * Holds one text per language, picked by Strings.getLanguageIndex(); getAll joins the first two
 * values, so it needs at least two.
 */
package br.com.lanriza;

public class LangString {

	private String[] mValues;
	
	public LangString(String... pStrings) {
		mValues = pStrings; 
	}
	
	public String getString() {
		return mValues[Strings.getLanguageIndex()];
	}
	
	public String[] getStrings() {
		return mValues;
	}
	
	public String getAll() {
		String text = "";
		for (int i = 0; i < 2; i++) {
			text += mValues[i];
		}
		return text;
	}
}
