/*
 * Builds web links to DB2 LUW message pages and turns numeric SQL codes into message ids.
 * getErrorPageInfoCenter joins a base URL from getInfoCenterHomePageURL with a page path from
 * getRemainingURLString. Both read the same plugin preferences: the source flag, plus a local host
 * and port chosen per version by getHost and getPort. Either the manual home URL is used with a
 * versioned path, or a local http host is used with a /help path. getSQLCode zero-pads a code to
 * five digits and appends a suffix letter taken from a table that is built on first use. Codes
 * missing from the table get N if they are negative and W otherwise.
 */
package com.ibm.dbtools.common.util.message;

import com.ibm.datatools.changecmd.core.pref.InfoCenterLocationDetails;
import com.ibm.dbtools.common.DMToolsPlugin;
import com.ibm.dbtools.common.i18n.IAManager;

import java.util.HashMap;

public class DB2LUWInfoCenterDetails extends InfoCenterLocationDetails {
	
	/**
	 * Lookup table from five-digit, unsigned, zero-padded codes to a one-letter suffix. It stays
	 * null until getSQLCode first needs it and is then kept for the life of the instance.
	 */
	private HashMap<String, String> sqlcodeSuffix = null;
	
	/**
	 * Initializes the sqlcode/suffix map once.
	 */
	private void populateSQLCODESuffix() {
		// if sqlcodeSuffix is already populated then return
		if(sqlcodeSuffix != null) 
			return;
		// Keys must keep exactly five digits with leading zeros, because getSQLCode pads its input
		// to that width before the lookup. A key written as "28" would never match. Codes absent
		// from the table fall through to the N or W default in getSQLCode.
		sqlcodeSuffix = new HashMap<String, String>();
		sqlcodeSuffix.put("00028", "C");
		sqlcodeSuffix.put("00031", "C");
		sqlcodeSuffix.put("00032", "C");
		sqlcodeSuffix.put("00082", "C");
		sqlcodeSuffix.put("00083", "C");
		sqlcodeSuffix.put("00086", "C");
		sqlcodeSuffix.put("00902", "C");
		sqlcodeSuffix.put("00931", "C");
		sqlcodeSuffix.put("00954", "C");
		sqlcodeSuffix.put("00955", "C");
		sqlcodeSuffix.put("00956", "C");
		sqlcodeSuffix.put("00958", "C");
		sqlcodeSuffix.put("00959", "C");
		sqlcodeSuffix.put("00960", "C");
		sqlcodeSuffix.put("00964", "C");
		sqlcodeSuffix.put("00968", "C");
		sqlcodeSuffix.put("00980", "C");
		sqlcodeSuffix.put("00984", "C");
		sqlcodeSuffix.put("00985", "C");
		sqlcodeSuffix.put("00987", "C");
		sqlcodeSuffix.put("00990", "C");
		sqlcodeSuffix.put("00992", "C");
		sqlcodeSuffix.put("01004", "C");
		sqlcodeSuffix.put("01020", "C");
		sqlcodeSuffix.put("01022", "C");
		sqlcodeSuffix.put("01023", "C");
		sqlcodeSuffix.put("01030", "C");
		sqlcodeSuffix.put("01034", "C");
		sqlcodeSuffix.put("01036", "C");
		sqlcodeSuffix.put("01038", "C");
		sqlcodeSuffix.put("01039", "C");
		sqlcodeSuffix.put("01042", "C");
		sqlcodeSuffix.put("01043", "C");
		sqlcodeSuffix.put("01049", "C");
		sqlcodeSuffix.put("01072", "C");
		sqlcodeSuffix.put("01084", "C");
		sqlcodeSuffix.put("01086", "C");
		sqlcodeSuffix.put("01090", "C");
		sqlcodeSuffix.put("01091", "C");
		sqlcodeSuffix.put("01270", "C");
		sqlcodeSuffix.put("01351", "C");
		sqlcodeSuffix.put("01390", "C");
		sqlcodeSuffix.put("01393", "C");
		sqlcodeSuffix.put("02003", "C");
		sqlcodeSuffix.put("02005", "C");
		sqlcodeSuffix.put("02006", "C");
		sqlcodeSuffix.put("02009", "C");
		sqlcodeSuffix.put("02016", "C");
		sqlcodeSuffix.put("02411", "C");
		sqlcodeSuffix.put("02412", "C");
		sqlcodeSuffix.put("02501", "C");
		sqlcodeSuffix.put("02502", "C");
		sqlcodeSuffix.put("03001", "C");
		sqlcodeSuffix.put("03002", "C");
		sqlcodeSuffix.put("03003", "C");
		sqlcodeSuffix.put("03006", "C");
		sqlcodeSuffix.put("03007", "C");
		sqlcodeSuffix.put("03011", "C");
		sqlcodeSuffix.put("03012", "C");
		sqlcodeSuffix.put("03014", "C");
		sqlcodeSuffix.put("03030", "C");
		sqlcodeSuffix.put("03031", "C");
		sqlcodeSuffix.put("03065", "C");
		sqlcodeSuffix.put("03111", "C");
		sqlcodeSuffix.put("03218", "C");
		sqlcodeSuffix.put("03321", "C");
		sqlcodeSuffix.put("03331", "C");
		sqlcodeSuffix.put("03332", "C");
		sqlcodeSuffix.put("03333", "C");
		sqlcodeSuffix.put("03334", "C");
		sqlcodeSuffix.put("03335", "C");
		sqlcodeSuffix.put("03902", "C");
		sqlcodeSuffix.put("04401", "C");
		sqlcodeSuffix.put("04998", "C");
		sqlcodeSuffix.put("05005", "C");
		sqlcodeSuffix.put("05025", "C");
		sqlcodeSuffix.put("05030", "C");
		sqlcodeSuffix.put("05047", "C");
		sqlcodeSuffix.put("05050", "C");
		sqlcodeSuffix.put("05055", "C");
		sqlcodeSuffix.put("05065", "C");
		sqlcodeSuffix.put("06040", "C");
		sqlcodeSuffix.put("06041", "C");
		sqlcodeSuffix.put("06042", "C");
		sqlcodeSuffix.put("06043", "C");
		sqlcodeSuffix.put("06103", "C");
		sqlcodeSuffix.put("10003", "C");
		sqlcodeSuffix.put("10004", "C");
		sqlcodeSuffix.put("22205", "C");
		sqlcodeSuffix.put("01449", "E");
		sqlcodeSuffix.put("01467", "E");
		sqlcodeSuffix.put("01655", "E");
		sqlcodeSuffix.put("01656", "E");
		sqlcodeSuffix.put("05102", "E");
		sqlcodeSuffix.put("06024", "E");
		sqlcodeSuffix.put("01175", "I");
		sqlcodeSuffix.put("01193", "I");
		sqlcodeSuffix.put("01459", "I");
		sqlcodeSuffix.put("01489", "I");
		sqlcodeSuffix.put("01535", "I");
		sqlcodeSuffix.put("02553", "I");
		sqlcodeSuffix.put("02555", "I");
		sqlcodeSuffix.put("02813", "I");
		sqlcodeSuffix.put("02814", "I");
		sqlcodeSuffix.put("02815", "I");
		sqlcodeSuffix.put("03213", "I");
		sqlcodeSuffix.put("03530", "I");
		sqlcodeSuffix.put("03531", "I");
		sqlcodeSuffix.put("03532", "I");
		sqlcodeSuffix.put("03533", "I");
		sqlcodeSuffix.put("03534", "I");
		sqlcodeSuffix.put("03910", "I");
		sqlcodeSuffix.put("03911", "I");
		sqlcodeSuffix.put("03912", "I");
		sqlcodeSuffix.put("03913", "I");
		sqlcodeSuffix.put("03914", "I");
		sqlcodeSuffix.put("03915", "I");
		sqlcodeSuffix.put("03916", "I");
		sqlcodeSuffix.put("03917", "I");
		sqlcodeSuffix.put("03918", "I");
		sqlcodeSuffix.put("03919", "I");
		sqlcodeSuffix.put("03920", "I");
		sqlcodeSuffix.put("03921", "I");
		sqlcodeSuffix.put("03942", "I");
		sqlcodeSuffix.put("03944", "I");
		sqlcodeSuffix.put("03945", "I");
		sqlcodeSuffix.put("04100", "I");
		sqlcodeSuffix.put("06565", "I");
		sqlcodeSuffix.put("06568", "I");
		sqlcodeSuffix.put("06569", "I");
		sqlcodeSuffix.put("06570", "I");
		sqlcodeSuffix.put("06571", "I");
		sqlcodeSuffix.put("06572", "I");
		sqlcodeSuffix.put("06573", "I");
		sqlcodeSuffix.put("06574", "I");
		sqlcodeSuffix.put("06575", "I");
		sqlcodeSuffix.put("06580", "I");
		sqlcodeSuffix.put("06581", "I");
		sqlcodeSuffix.put("06582", "I");
		sqlcodeSuffix.put("22260", "I");
		sqlcodeSuffix.put("22263", "I");
		sqlcodeSuffix.put("22297", "I");
		sqlcodeSuffix.put("27903", "I");
		sqlcodeSuffix.put("27904", "I");
		sqlcodeSuffix.put("27907", "I");
		sqlcodeSuffix.put("27908", "I");
		sqlcodeSuffix.put("27909", "I");
		sqlcodeSuffix.put("27910", "I");
		sqlcodeSuffix.put("27911", "I");
		sqlcodeSuffix.put("27912", "I");
		sqlcodeSuffix.put("27913", "I");
		sqlcodeSuffix.put("27914", "I");
		sqlcodeSuffix.put("27915", "I");
		sqlcodeSuffix.put("27916", "I");
		sqlcodeSuffix.put("27918", "I");
		sqlcodeSuffix.put("27919", "I");
		sqlcodeSuffix.put("27920", "I");
		sqlcodeSuffix.put("27921", "I");
		sqlcodeSuffix.put("27922", "I");
		sqlcodeSuffix.put("27926", "I");
		sqlcodeSuffix.put("27927", "I");
		sqlcodeSuffix.put("27928", "I");
		sqlcodeSuffix.put("27929", "I");
		sqlcodeSuffix.put("27931", "I");
		sqlcodeSuffix.put("27932", "I");
		sqlcodeSuffix.put("27935", "I");
		sqlcodeSuffix.put("27936", "I");
		sqlcodeSuffix.put("27937", "I");
		sqlcodeSuffix.put("27939", "I");
		sqlcodeSuffix.put("27941", "I");
		sqlcodeSuffix.put("27942", "I");
		sqlcodeSuffix.put("27945", "I");
		sqlcodeSuffix.put("27947", "I");
		sqlcodeSuffix.put("27948", "I");
		sqlcodeSuffix.put("27949", "I");
		sqlcodeSuffix.put("27950", "I");
		sqlcodeSuffix.put("27951", "I");
		sqlcodeSuffix.put("27952", "I");
		sqlcodeSuffix.put("27953", "I");
		sqlcodeSuffix.put("29011", "I");
		sqlcodeSuffix.put("29013", "I");
	}
	
	/**
	 * Takes its base URL and its page path from two methods that each re-read the preferences, so
	 * both pick the same mode for the given version. For example, in manual mode the home URL is
	 * followed directly by "SSEPGG_x.y.z/...", so the home preference is expected to end with a
	 * slash.
	 */
	public String getErrorPageInfoCenter(String db2Ver, String sqlcode) {
		
		//construct infocenter home page URL
		String baseURL = getInfoCenterHomePageURL(db2Ver);

		// generate page specific url string
		return baseURL + getRemainingURLString(db2Ver, sqlcode);
	}

	public String getInfoCenterHomePageURL(String db2Ver) {
		// construct infocenter home page URL
		String prefixURL, baseURL;
		
		// This flag, together with the local host and port, decides both the base URL here and the
		// path form in getRemainingURLString, so the two always agree.
		if (DMToolsPlugin.getDefault().getPluginPreferences().getBoolean("com.ibm.dbtools.common.IC.source"))
			//if preference is set to use the manual home URL
		{
			baseURL = DMToolsPlugin.getDefault().getPluginPreferences().getString("com.ibm.dbtools.common.dbManual.home");
		}
		else
		{
			// Host and port are both read before the check below, so a version with only one of
			// them configured still falls back to the manual home URL.
			String hostname = getHost(db2Ver);
			String portnum = getPort(db2Ver);

			// if local host setting is not set up, fall back to the manual home URL
			if (hostname==null || portnum==null || hostname.trim().equals("") || portnum.trim().equals(""))
			{
				baseURL = DMToolsPlugin.getDefault().getPluginPreferences().getString("com.ibm.dbtools.common.dbManual.home");
			}
			else{
				prefixURL = "http://";
		
				baseURL = prefixURL+hostname + ":" + portnum + "/";
			}
		}

		return baseURL;
	}

	/**
	 * Maps a version string to its port preference key by exact equals against the IAManager
	 * version constants. A version matching none of them, including any newer one, reads the 95
	 * key. A null db2Ver throws NullPointerException on the first equals.
	 */
	private static String getPort(String db2Ver) {
		if ( db2Ver.equals(IAManager.DB2InfoCenterPrefPage_Version_10_5_STR)) {
			return DMToolsPlugin.getDefault().getPluginPreferences().getString("com.ibm.dbtools.common.ic.local.port.105");
		} else if ( db2Ver.equals(IAManager.DB2InfoCenterPrefPage_Version_10_1_STR)) {
			return DMToolsPlugin.getDefault().getPluginPreferences().getString("com.ibm.dbtools.common.ic.local.port.101");
		} else if ( db2Ver.equals(IAManager.DB2InfoCenterPrefPage_Version_9_8_STR)) {
			return DMToolsPlugin.getDefault().getPluginPreferences().getString("com.ibm.dbtools.common.ic.local.port.98");
		} else if( db2Ver.equals(IAManager.DB2InfoCenterPrefPage_Version_9_7_STR)) {
			return DMToolsPlugin.getDefault().getPluginPreferences().getString("com.ibm.dbtools.common.ic.local.port.97");
		} else
		    return DMToolsPlugin.getDefault().getPluginPreferences().getString("com.ibm.dbtools.common.ic.local.port.95");

	}

	/**
	 * Must list the same version constants, in the same way, as getPort, so that the host and port
	 * always come from one version's settings. Adding a version means adding a branch to both
	 * methods.
	 */
	private static String getHost(String db2Ver) {
		if ( db2Ver.equals(IAManager.DB2InfoCenterPrefPage_Version_10_5_STR)) {
			return DMToolsPlugin.getDefault().getPluginPreferences().getString("com.ibm.dbtools.common.ic.local.host.105");
		} else if ( db2Ver.equals(IAManager.DB2InfoCenterPrefPage_Version_10_1_STR)) {
			return DMToolsPlugin.getDefault().getPluginPreferences().getString("com.ibm.dbtools.common.ic.local.host.101");
		} else if ( db2Ver.equals(IAManager.DB2InfoCenterPrefPage_Version_9_8_STR)) {
			return DMToolsPlugin.getDefault().getPluginPreferences().getString("com.ibm.dbtools.common.ic.local.host.98");
		} else if( db2Ver.equals(IAManager.DB2InfoCenterPrefPage_Version_9_7_STR)) {
			return DMToolsPlugin.getDefault().getPluginPreferences().getString("com.ibm.dbtools.common.ic.local.host.97");
		} else
		    return DMToolsPlugin.getDefault().getPluginPreferences().getString("com.ibm.dbtools.common.ic.local.host.95");
		
	}

	/**
	 * @param db2Ver - DB2 version
	 * @param sqlcode - message id of the page
	 * @return partial url string from plugin home to the page of interest
	 */
	private static String getRemainingURLString(String db2Ver, String sqlcode) {
		// The string is lowercased first, so the replace below matches only a lowercase v. Every v
		// in the string is replaced, not only a leading one.
		String version = db2Ver.toLowerCase(); 
		//Change to the SSEPGG_x.y.z format, appending .0
		//if there is only x.y version number passed  
		version = version.replace("v", "SSEPGG_");

		// The split is on a literal dot. For an input like "V10.5", the steps give "v10.5", then
		// "SSEPGG_10.5", then two parts, so ".0" is appended and the result is "SSEPGG_10.5.0".
		// Three or more parts are left as they are.
		String[] subVersion = version.split("\\.");
		if(subVersion.length < 3){
			version = version + ".0";
		}
		
		String hostname = getHost(db2Ver);
		String portnum = getPort(db2Ver);
		// This repeats the mode test in getInfoCenterHomePageURL: the source flag, or a missing or
		// blank host or port. If either copy changes, the other must change too, or the base URL
		// and the path will not match.
		if (DMToolsPlugin.getDefault().getPluginPreferences().getBoolean("com.ibm.dbtools.common.IC.source")
				|| hostname==null || portnum==null || hostname.trim().equals("") || portnum.trim().equals("")){
			// Manual mode path. The id is lowercased, so "SQL00204N" becomes
			// ".../doc/msql00204n.html" under the versioned folder.
			return version+"/com.ibm.db2.luw.messages.sql.doc/doc/m"+ sqlcode.toLowerCase() + ".html";
		}
		else
		{
			// Local mode path. It starts with a slash and has no version folder, because the
			// version is already chosen by the host and port.
			return "/help"+"/com.ibm.db2.luw.messages.sql.doc/doc/m"+ sqlcode.toLowerCase() + ".html";
		}
		}

	/**
	 * Turns a numeric code string into a message id. For example, "-204" becomes "00204", which is
	 * not in the table, so the result is "SQL00204N". "-28" becomes "00028", which the table maps
	 * to C, giving "SQL00028C". "100" becomes "SQL00100W". Inputs already five or more digits long
	 * are not padded or cut. A null errCode throws NullPointerException.
	 */
	public String getSQLCode(String errCode) {
		if(sqlcodeSuffix == null) populateSQLCODESuffix(); // construct sqlcode/suffix map
		// Only the leading minus sign is removed. The sign itself is never part of a table key: it
		// only decides the fallback letter.
		if (errCode.startsWith("-")) {
			errCode = errCode.substring(1, errCode.length());
			while (errCode.length() < 5) {
				errCode = "0"+errCode;
			}
			if (sqlcodeSuffix != null && sqlcodeSuffix.containsKey(errCode)) {
				String suffix = sqlcodeSuffix.get(errCode);
				if (suffix != null) {
					errCode = errCode + suffix;
				} else {
					errCode = errCode + "N";
				}
			} else {
				errCode = errCode + "N";
			}
		} else {
			while (errCode.length() < 5) {
				errCode = "0"+errCode;
			}
			if (sqlcodeSuffix != null && sqlcodeSuffix.containsKey(errCode)) {
				String suffix = sqlcodeSuffix.get(errCode);
				if (suffix != null) {
					errCode = errCode + suffix;
				} else {
					errCode = errCode + "W";
				}
			} else {
				errCode = errCode + "W";
			}
		}
		return "SQL" + errCode;
	}
	
	/**
	 * Returns a fixed legal notice string and touches no state.
	 */
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp. 5724-X85 \ufffd Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}
}
