/*
 * Unchecked exception carrying the details of a failed DAS request: SQL code, SQLSTATE, tokens,
 * return code and a data string, each exposed through a getter.
 */
package com.ibm.dbtools.common.util.das;

public class DASRuntimeException extends RuntimeException
{
    /**
     * The 0 initializer is always replaced by the constructor's p_rc.
     */
    int    m_return_code = 0;
    int    m_sqlcode;
    String m_sqlstate;
    String m_tokens;
    String m_data;

    public DASRuntimeException(int p_sqlcode, String p_sqlstate, String p_token, int p_rc, String p_data)
    {
        // The data string doubles as the exception message, so getMessage() and getData() return
        // the same text.
        super(p_data);
        m_return_code = p_rc;
        m_sqlcode = p_sqlcode;
        m_sqlstate = p_sqlstate;
        m_tokens = p_token;
        m_data = p_data;
    }

    public int getReturnCode()
    {
        return m_return_code;
    }

    public String getData()
    {
        return m_data;
    }

    public int getSqlCode()
    {
        return m_sqlcode;
    }
    public String getSqlState()
    {
        return m_sqlstate;
    }
    public String getTokens()
    {
        return m_tokens;
    }

    public static String copyright()
    {
        return "Licensed Materials - Property of Example Corp. 5724-X85 \ufffd Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
    }
}
