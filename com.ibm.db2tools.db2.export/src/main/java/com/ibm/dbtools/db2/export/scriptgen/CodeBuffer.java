package com.ibm.dbtools.db2.export.scriptgen;

/**
 * Utility class for composing output source code text. This class handles
 * indentation automatically, so that repeated output via method of this class
 * will be properly indeted after new line is sent thourgh nl() method. This
 * class has methods similar to StringBuffer for most common operations. It also
 * has indent(), undent(), nl(), tab() methods for output specific operations.
 * 
 */
public class CodeBuffer {

	private StringBuffer _buffer;

	private int _indent;

	/**
	 * True when the cursor sits at column 0, meaning the next visible output must first emit the
	 * indent.
	 */
	private boolean _eol;

	public static final String copyright = "(c) Copyright Sample Holdings 2003."; //$NON-NLS-1$

	/**
	 * Creates default CodeBuffer object
	 */
	public CodeBuffer() {
		super();
		// Starts empty at column 0 with indent 0, so the first put writes no tabs.
		_buffer = new StringBuffer(2048);
		_eol = true;
	}

	/**
	 * Internal method to generate current indent, on the new line
	 */
	private void doIndent() {
		// Clearing the flag first makes the indent apply once per line, not once per put.
		_eol = false;
		for (int i = 0; i < _indent; i++)
			_buffer.append('\t');
	}

	/**
	 * Generates next line in the buffer
	 * 
	 * @return this instance to allow method chaining
	 */
	public CodeBuffer nl() {
		// The indent is not written here; it is deferred until the next put, so blank lines carry
		// no trailing tabs.
		_buffer.append('\n');
		_eol = true;
		return this;
	}

	/**
	 * Generates tab (\t) symbol in the buffer
	 * 
	 * @return this instance to allow method chaining
	 */
	public CodeBuffer tab() {
		// A raw tab that does not trigger the pending indent, so a tab at column 0 comes before
		// the indent tabs.
		_buffer.append('\t');
		return this;
	}

	/**
	 * Increases current indent at one level
	 * 
	 * @return this instance to allow method chaining
	 */
	public CodeBuffer indent() {
		// Takes effect at the next line start, not on the line already being written.
		_indent++;
		return this;
	}

	/**
	 * Decreases current indent at one level
	 * 
	 * @return this instance to allow method chaining
	 */
	public CodeBuffer undent() {
		// Nothing stops the level going negative; a negative level writes no tabs, because the
		// loop does not run.
		_indent--;
		return this;
	}

	/**
	 * Outputs boolean value with automatic indent if the cursor is on 0 column
	 * 
	 * @param v
	 * @return this instance to allow method chaining
	 */
	public CodeBuffer put(boolean v) {
		if (_eol)
			doIndent();
		_buffer.append(v);
		return this;
	}

	/**
	 * Outputs char value with automatic indent if the cursor is on 0 column
	 * 
	 * @param c
	 * @return this instance to allow method chaining
	 */
	public CodeBuffer put(char c) {
		if (_eol)
			doIndent();
		_buffer.append(c);
		return this;
	}

	/**
	 * Outputs char array with automatic indent if the cursor is on 0 column
	 * 
	 * @param s
	 * @return this instance to allow method chaining
	 */
	public CodeBuffer put(char[] s) {
		if (_eol)
			doIndent();
		_buffer.append(s);
		return this;
	}

	/**
	 * Outputs long floating point value with automatic indent if the cursor is
	 * on 0 column
	 * 
	 * @param v
	 * @return this instance to allow method chaining
	 */
	public CodeBuffer put(double v) {
		if (_eol)
			doIndent();
		_buffer.append(v);
		return this;
	}

	/**
	 * Outputs short floating point value with automatic indent if the cursor is
	 * on 0 column
	 * 
	 * @param v
	 * @return this instance to allow method chaining
	 */
	public CodeBuffer put(float v) {
		if (_eol)
			doIndent();
		_buffer.append(v);
		return this;
	}

	/**
	 * Outputs integer value with automatic indent if the cursor is on 0 column
	 * 
	 * @param v
	 * @return this instance to allow method chaining
	 */
	public CodeBuffer put(int v) {
		if (_eol)
			doIndent();
		_buffer.append(v);
		return this;
	}

	/**
	 * Outputs long value with automatic indent if the cursor is on 0 column
	 * 
	 * @param v
	 * @return this instance to allow method chaining
	 */
	public CodeBuffer put(long v) {
		if (_eol)
			doIndent();
		_buffer.append(v);
		return this;
	}

	/**
	 * Outputs Object with automatic indent if the cursor is on 0 column
	 * 
	 * @param v
	 * @return this instance to allow method chaining
	 */
	public CodeBuffer put(Object v) {
		if (_eol)
			doIndent();
		// A null argument throws NullPointerException here, unlike put(String), which ignores
		// null.
		_buffer.append(v.toString());
		return this;
	}

	/**
	 * Outputs String with automatic indent if the cursor is on 0 column
	 * 
	 * @param s
	 * @return this instance to allow method chaining
	 */
	public CodeBuffer put(String s) {
		// Null and empty strings return before the indent check, so they leave the cursor state
		// unchanged and write no tabs.
		if (s == null)
			return this; // do nothing for a null string
		int sLength = s.length();
		if (sLength == 0)
			return this; // do nothing for a zero-length string
		// output the indent, if necessary.
		if (_eol)
			doIndent();
		// add string to the buffer, checking for newlines along the way which
		// require
		// reapplying the indent
		for (int i = 0; i < sLength; i++) {
			char currentChar = s.charAt(i);
			// Line breaks inside the string re-arm the indent, so a multi-line string is indented
			// line by line. A "\r\n" pair counts as one break, because the indent is only written
			// before a non-break character. For example, with indent 1, "a\nb" produces
			// "\ta\n\tb".
			if ((currentChar == '\r') || (currentChar == '\n')) {
				_eol = true;
			} else if (_eol)
				doIndent();
			_buffer.append(currentChar);
		}
		return this;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return _buffer.toString();
	}

	/**
	 * Returns current indent
	 * 
	 * @return current indent
	 */
	public int getIndent() {
		return _indent;
	}
	
	/**
	 * Set current indent
	 * @param in new value for indent
	 */
	public void setIndent(int in) {
		// No range check; this takes effect at the next line start.
		_indent = in;
	}
}
// CodeBuffer
