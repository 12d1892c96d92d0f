package com.ibm.dbtools.cme.changemgr.reports.internal;

/**
 * Holds one database object's schema-qualified name and the data preservation and maintenance
 * steps flagged for it; every flag starts false until its setter is called.
 */
public class DPMaintenanceInfo
{
    
    public static String copyright() {
        return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
    }
	protected String m_schemaName;
	protected String m_name;
	protected String m_fullName;
	protected boolean m_Reload;
	protected boolean m_Unload;
	protected boolean m_Reorg;
	protected boolean m_Runstats;
	protected boolean m_Rebind;
	protected boolean m_Flush;
	
	/**
	 * @param p_schemaName
	 * @param p_name
	 */
	public DPMaintenanceInfo(String p_schemaName, String p_name)
	{
		// The full name is computed once here, so it is never rebuilt from the name fields
		// afterwards.
		super();
		m_schemaName = p_schemaName;
		m_name = p_name;
		// Without a schema the full name is just the name, e.g. ("S1","T1") gives "S1.T1" but
		// (null,"T1") gives "T1"; a null name still yields "S1.null".
		if(m_schemaName != null) {
			m_fullName = p_schemaName + "." + m_name; //$NON-NLS-1$
		} else {
			m_fullName = m_name;
		}
		
	}
	/*
	 * Getters and setters
	 */
	/**
	 * @return Returns the m_schemaName.
	 */
	public String getSchemaName()
	{
		return m_schemaName;
	}
		
	/**
	 * @return Returns the m_name.
	 */
	public String getName()
	{
		return m_name;
	}
	/**
	 * @return Returns the full name, <schema>.<name>.
	 */
	public String getFullName()
	{
		return m_fullName;
	}
	/**
	 * @return Returns the m_Reload.
	 */
	public boolean isReload()
	{
		return m_Reload;
	}
	/**
	 * @param p_Reload The m_Reload to set.
	 */
	public void setReload(boolean p_Reload)
	{
		m_Reload = p_Reload;
	}
	/**
	 * @return Returns the m_Unload.
	 */
	public boolean isUnload()
	{
		return m_Unload;
	}
	/**
	 * @param p_Unload The m_Unload to set.
	 */
	public void setUnload(boolean p_Unload)
	{
		m_Unload = p_Unload;
	}
	/**
	 * @return Returns the m_Reorg.
	 */
	public boolean isReorg()
	{
		return m_Reorg;
	}
	/**
	 * @param p_Reorg The m_Reorg to set.
	 */
	public void setReorg(boolean p_Reorg)
	{
		m_Reorg = p_Reorg;
	}
	/**
	 * @return Returns the m_Runstats.
	 */
	public boolean isRunstats()
	{
		return m_Runstats;
	}
	/**
	 * @param p_Runstats The m_Runstats to set.
	 */
	public void setRunstats(boolean p_Runstats)
	{
		m_Runstats = p_Runstats;
	}
	/**
	 * @return Returns the m_Rebind.
	 */
	public boolean isRebind()
	{
		return m_Rebind;
	}
	/**
	 * @param p_Rebind The m_Rebind to set.
	 */
	public void setRebind(boolean p_Rebind)
	{
		m_Rebind = p_Rebind;
	}
	/**
	 * @return Returns the m_Flush.
	 */
	public boolean isFlush()
	{
		return m_Flush;
	}
	/**
	 * @param p_Flush The m_Flush to set.
	 */
	public void setFlush(boolean p_Flush)
	{
		m_Flush = p_Flush;
	}
}
