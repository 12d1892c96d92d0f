package com.ibm.dbtools.cme.changecmd;

/**
 * Template that generates the text of a change command (a DDL or DB2 statement) from its argument,
 * the model object, compare item or argument array the command is built for.
 */
public interface CommandTmpl {

	/**
	 * argument is a model object, compare item or argument array.
	 */
	public String generate(Object argument);
}
