package com.ibm.etools.rdbschema.impl;

import com.ibm.etools.rdbschema.RDBConnection;
import com.ibm.etools.rlogic.impl.RLogicPackageImpl;
import java.sql.Connection;
import java.sql.SQLException;
import org.eclipse.emf.ecore.EClass;

/*
 * Stand-in (stubs/) for the implementation of RDBConnection of the old workbench's SQL and routine model
 * (com.ibm.etools.{rlogic,rdbschema}), which is not served. An EMF model built in code (see
 * com.ibm.etools.rlogic.impl.RLogicPackageImpl) with the members Back end calls; saved as XMI.
 */
public class RDBConnectionImpl extends SQLModelObject implements RDBConnection {

	public RDBConnectionImpl() {
		this(RLogicPackageImpl.eClass("RDBConnection"));
	}

	protected RDBConnectionImpl(EClass eClass) {
		super(eClass);
	}

	public String getName() {
		return (String) get("name");
	}

	public void setName(String value) {
		set("name", value);
	}

	/** The open JDBC connection; it belongs to this session and is not saved. */
	private Connection sqlConnection;

	public Connection getSQLConnection() {
		return sqlConnection;
	}

	public void setSQLConnection(Connection connection) {
		sqlConnection = connection;
	}

	public boolean isLive() {
		try {
			return sqlConnection != null && !sqlConnection.isClosed();
		} catch (SQLException e) {
			return false;
		}
	}
}
