package com.ibm.dbtools.cme.sql;

/**
 * Describes the objects of a vendor's SQL model and how they contain each
 * other (the LUW one is LUWModelHelper.INSTANCE).
 */
public interface SQLModelHelper {
}
