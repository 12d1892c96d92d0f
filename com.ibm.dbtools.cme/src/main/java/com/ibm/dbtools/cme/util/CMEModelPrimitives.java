package com.ibm.dbtools.cme.util;

import java.util.regex.Pattern;

/**
 * Utility functions that don't need a connection
 */
public class CMEModelPrimitives {
	private static final Pattern s_delimitedIDPattern=Pattern.compile("[A-Z][A-Z0-9_]*"); 
	
	
	/**
	 * Upper-case ordinary identifiers are returned unchanged; anything else is quoted, e.g. my"tab
	 * becomes "my""tab". Null returns null.
	 */
	public static String delimitedIdentifier(String data){
		StringBuffer work;
		int pos;
		if (data==null) return null;
		if (s_delimitedIDPattern.matcher(data).matches()) return data;
		
		// double up any quotes 
		work=new StringBuffer(data);
		// Step by 2 to pass both the original quote and the one just inserted, so a quote is never
		// doubled twice.
		for(pos=0; 0<=(pos=work.indexOf("\"",pos)); pos+=2 ){
			work.insert(pos,'\"');
		}
		
		// surround with quotes
		work.insert(0,'\"');
		work.append('\"');

		return work.toString();
	}
}
