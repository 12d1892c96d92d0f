package com.ibm.dbtools.cme.data.internal.core;

import org.eclipse.datatools.modelbase.sql.datatypes.CharacterStringDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.datatypes.DateDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.TimeDataType;

/**
 * Validate that the default value on a column with one of
 * the DB2 Special Register default values matches its data type.
 */
public class SpecialRegisterDatatypeResolver {
	
	/**
	 * Only the exact upper-case spellings shown here match, with either a space or an underscore;
	 * every other default, and any pairing of a register with the wrong type, returns false. A
	 * null default throws.
	 */
	public static boolean isCompatibleType(String p_defaultValue, DataType p_dataType)
	{
		// CURRENT DATE, CURRENT_DATE -> DateDataType
		if ((p_defaultValue.equals("CURRENT DATE") ||
			p_defaultValue.equals("CURRENT_DATE")) && (p_dataType instanceof DateDataType))
		{
			return true;
		}
		// CURRENT TIME, CURRENT_TIME, CURRENT TIMESTAMP, CURRENT_TIMESTAMP -> TimeDataType
		else if ((p_defaultValue.equals("CURRENT TIME") || 
				  p_defaultValue.equals("CURRENT_TIME") ||
				  p_defaultValue.equals("CURRENT TIMESTAMP") ||
				  p_defaultValue.equals("CURRENT_TIMESTAMP")) && (p_dataType instanceof TimeDataType))
		{
			// Timestamp registers are accepted only when the column's type is a TimeDataType; a
			// column of any other type returns false.
			return true;
		}
		// CURRENT USER, CURRENT_USER, USER, SYSTEM_USER -> CharacterStringDataType
		else if ((p_defaultValue.equals("CURRENT USER") || 
				  p_defaultValue.equals("CURRENT_USER") ||
				  p_defaultValue.equals("USER") ||
				  p_defaultValue.equals("SYSTEM_USER")) && (p_dataType instanceof CharacterStringDataType))
		{
			return true;
		}
		// CURRENT SCHEMA, CURRENT_SCHEMA, CURRENT SERVER, CURRENT_SERVER -> CharacterStringDataType
		else if ((p_defaultValue.equals("CURRENT SCHEMA") || 
				  p_defaultValue.equals("CURRENT_SCHEMA") ||
				  p_defaultValue.equals("CURRENT SERVER") ||
				  p_defaultValue.equals("CURRENT_SERVER")) && (p_dataType instanceof CharacterStringDataType))
		{
			return true;
		}		
		return false;
	}

	public static String copyright() {
		return "Licensed Materials - Property of IBM 5724-X85 \u00a9 Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	}

}
