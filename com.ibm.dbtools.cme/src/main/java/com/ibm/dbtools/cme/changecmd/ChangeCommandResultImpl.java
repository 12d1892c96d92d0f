/*
 * Holds one command outcome as a return code, a result type and a payload. Each public constructor
 * fixes the result type to match the payload it stores, so getResultType() always tells a caller
 * how to cast getResult().
 */
package com.ibm.dbtools.cme.changecmd;

import com.ibm.dbtools.cme.changemgr.i18n.IAManager;
import com.ibm.dbtools.common.util.das.DASRuntimeException;

import java.sql.ResultSet;

public class ChangeCommandResultImpl implements ChangeCommandResult {
	protected int m_rc;
	protected int m_type;
	protected Object m_result;
	
	/**
	 * Leaves m_result null; the public constructors call this one and then fill the payload.
	 */
	protected ChangeCommandResultImpl(int p_rc, int p_type){
		m_rc = p_rc;
		m_type = p_type;
	}
	
	public ChangeCommandResultImpl(Throwable p_exception) {
		// Any throwable is reported as CMD_ERROR, and the exception object itself is kept as the
		// payload.
		this(ChangeCommandResult.CMD_ERROR, RET_EXCEPTION);
		m_result = p_exception;
	}

    /**
     * Java picks this overload over the Throwable one whenever the argument's static type is
     * DASRuntimeException, which turns the exception into a readable message.
     */
    public ChangeCommandResultImpl(DASRuntimeException p_exception) {
        this(ChangeCommandResult.CMD_ERROR, RET_MESSAGE_STRING);
        // The message arguments are, in order, the SQL code, the SQL state, the return code and
        // the tokens.
        m_result = IAManager
                .getString(
                        "ChangeCommandResultImpl.DASErrorMessage", new Object[]{new Integer(p_exception.getSqlCode()),
                                p_exception.getSqlState(), 
                                new Integer(p_exception.getReturnCode()), p_exception.getTokens()} );
    }

	/**
	 * The caller chooses the return code, e.g. CMD_SUCCESS or CMD_ERROR with explanatory text.
	 */
	public ChangeCommandResultImpl(int p_rc, String p_result) {
		this(p_rc, RET_MESSAGE_STRING);
		m_result = p_result;
	}

	public ChangeCommandResultImpl(int p_rc, ResultSet p_result) {
		this(p_rc, RET_RESULT_SET);
		m_result = p_result;
	}

	/* (non-Javadoc)
	 * @see com.ibm.dbtools.cme.changecmd.ChangeCommandResult#getReturnCode()
	 */
	public int getReturnCode() {
		return m_rc;
	}

	/* (non-Javadoc)
	 * @see com.ibm.dbtools.cme.changecmd.ChangeCommandResult#getResult()
	 */
	public Object getResult() {
		return m_result;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.dbtools.cme.changecmd.ChangeCommandResult#getResultType()
	 */
	public int getResultType() {
		return m_type;
	}

	public static String copyright(){
		return IBM_COPYRIGHT;
	}

}
