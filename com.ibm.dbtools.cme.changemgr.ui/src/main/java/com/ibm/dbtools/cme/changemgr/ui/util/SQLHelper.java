package com.ibm.dbtools.cme.changemgr.ui.util;

/**
 * SQL helper of the change management UI. The new-script wizard makes one before it builds the
 * script; it holds no state of its own.
 */
public class SQLHelper {
}
