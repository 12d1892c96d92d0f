package com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata;

/**
 * What a change management script records about one changed object: the kind of change
 * (1 create, 2 alter, 3 drop, 5 data only), its decorations (extended alter, migration, data
 * migration, merge), whether it is only impacted by another change, and where its data comes
 * from and how it is unloaded and reloaded.
 */
public class ChangeData {

	/**
	 * No constant has the value 4; convertToChangeType and getChangeTypeString must both change if
	 * a type is added or renumbered.
	 */
	public static final int CREATE = 1;
	public static final int ALTER = 2;
	public static final int DROP = 3;
	public static final int DATA = 5;

	private int m_changeType;
	private boolean m_alterExtended;
	private boolean m_migration;
	private boolean m_dataMigration;
	private boolean m_needMerge;
	private boolean m_impactedObject;
	private String m_sourceConnectionName;
	private String m_sourceSchemaName;
	private String m_sourceTableName;
	private String m_unloadProvider;
	private String m_reloadProvider;

	/**
	 * The flags start false, and the source names and provider names start null.
	 */
	public ChangeData(int changeType) {
		m_changeType = changeType;
	}

	public ChangeData(int changeType, boolean migration, boolean dataMigration) {
		this(changeType);
		m_migration = migration;
		m_dataMigration = dataMigration;
	}

	/**
	 * The change type of the script's changeType attribute ("CREATE", "ALTER", "DROP", "DATA");
	 * anything else is 0.
	 */
	public static int convertToChangeType(String changeType) {
		// Calling equals on the literal means a null changeType gives 0 instead of throwing.
		// Matching is case-sensitive, so "create" also gives 0.
		if ("CREATE".equals(changeType)) //$NON-NLS-1$
			return CREATE;
		if ("ALTER".equals(changeType)) //$NON-NLS-1$
			return ALTER;
		if ("DROP".equals(changeType)) //$NON-NLS-1$
			return DROP;
		if ("DATA".equals(changeType)) //$NON-NLS-1$
			return DATA;
		return 0;
	}

	public String getChangeTypeString() {
		// Any type outside the four constants, including the 0 from convertToChangeType, gives
		// null, so callers writing this string must handle null.
		switch (m_changeType) {
		case CREATE: return "CREATE"; //$NON-NLS-1$
		case ALTER: return "ALTER"; //$NON-NLS-1$
		case DROP: return "DROP"; //$NON-NLS-1$
		case DATA: return "DATA"; //$NON-NLS-1$
		default: return null;
		}
	}

	public int getChangeType() {
		return m_changeType;
	}

	public void setChangeType(int changeType) {
		m_changeType = changeType;
	}

	public boolean getAlterExtended() {
		return m_alterExtended;
	}

	public void setAlterExtended(boolean alterExtended) {
		m_alterExtended = alterExtended;
	}

	public boolean getMigration() {
		return m_migration;
	}

	public void setMigration(boolean migration) {
		m_migration = migration;
	}

	public boolean getDataMigration() {
		return m_dataMigration;
	}

	public void setDataMigration(boolean dataMigration) {
		m_dataMigration = dataMigration;
	}

	public boolean isMergeNeeded() {
		return m_needMerge;
	}

	public void setNeedMerge(boolean needMerge) {
		m_needMerge = needMerge;
	}

	public boolean isImpactedObject() {
		return m_impactedObject;
	}

	public void setIsImpactedObject(boolean impacted) {
		m_impactedObject = impacted;
	}

	public String getSourceConnectionName() {
		return m_sourceConnectionName;
	}

	public void setSourceConnectionName(String name) {
		m_sourceConnectionName = name;
	}

	public String getSourceSchemaName() {
		return m_sourceSchemaName;
	}

	public void setSourceSchemaName(String name) {
		m_sourceSchemaName = name;
	}

	public String getSourceTableName() {
		return m_sourceTableName;
	}

	public void setSourceTableName(String name) {
		m_sourceTableName = name;
	}

	public String getUnloadProvider() {
		return m_unloadProvider;
	}

	public void setUnloadProvider(String provider) {
		m_unloadProvider = provider;
	}

	public String getReloadProvider() {
		return m_reloadProvider;
	}

	public void setReloadProvider(String provider) {
		m_reloadProvider = provider;
	}

	public static String copyright() {
		return "Licensed Materials - Property of IBM 5724-X85 \u00a9 Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	}
}
