package com.ibm.dbtools.cme.changemgr.ui.internal.ds.process;

/**
 * Default process flow option holding an id, a display name and a boolean value
 */
public class DefaultProcessFlowOption implements ProcessFlowOption {

	String m_optionId;
	String m_optionName;
	boolean m_optionValue;

	/**
	 * Any argument may be null; no checks are made, and a null id makes the option unreachable
	 * through AbstractProcessFlow lookups.
	 */
	public DefaultProcessFlowOption(String p_optionId, String p_optionName, boolean p_optionValue) {
		
		m_optionId = p_optionId;
		m_optionName = p_optionName;
		m_optionValue = p_optionValue;
	}

	public String id() {
		return m_optionId;
	}

	public String name() {
		return m_optionName;
	}

	public boolean value() {
		return m_optionValue;
	}

	/**
	 * Only this setter changes the value after construction; a flow reads it live, so callers
	 * should also mark the owning flow dirty to force a rebuild.
	 */
	public void value(boolean p_value) {
		m_optionValue = p_value;
	}

	public static String copyright() {
		return IBM_COPYRIGHT;
	}
}
