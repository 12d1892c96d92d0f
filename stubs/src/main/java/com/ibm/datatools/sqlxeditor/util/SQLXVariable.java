/*
 * Stand-in (stubs/) for the maker's SQL editor script variable, which is not served. Back end only
 * hands lists of them on (it passes none), so the type has no members.
 */
package com.ibm.datatools.sqlxeditor.util;

public class SQLXVariable {
}
