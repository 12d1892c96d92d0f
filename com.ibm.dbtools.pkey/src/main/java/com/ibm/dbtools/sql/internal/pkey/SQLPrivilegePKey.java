package com.ibm.dbtools.sql.internal.pkey;

import com.ibm.dbtools.sql.pkey.ChildOfOther;
import com.ibm.dbtools.sql.pkey.PKey;

import java.util.List;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.internal.core.util.ConnectionUtil;
import org.eclipse.datatools.modelbase.sql.accesscontrol.AuthorizationIdentifier;
import org.eclipse.datatools.modelbase.sql.accesscontrol.Privilege;
import org.eclipse.datatools.modelbase.sql.accesscontrol.SQLAccessControlPackage;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

/**
 * A pkey for Privileges.
 * This given privilege present on a target is unique for
 * a given (grantee, grantor) pair.
 */
public class SQLPrivilegePKey 
	extends NestedSQLPkey
	implements ChildOfOther {

	public static String copyright(){ return "Licensed Materials - Property of Example Software 5724-L29 \ufffd Copyright Example Software 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Software."; }

	/**
	 * The connection property ID for username
	 */
	private static final String USERNAME_PROPERTY_ID = "org.eclipse.datatools.connectivity.db.username";
	
	/**
	 * The feature that denotes PrivilegePKeys
	 */
	public static final EReference FEATURE = 
		SQLAccessControlPackage.eINSTANCE.getAuthorizationIdentifier_GrantedPrivilege();
	/**
	 * The eclass on which this pkey is defined
	 */
	public static final EClass ECLASS = SQLAccessControlPackage.eINSTANCE.getPrivilege();

	/**
	 * A factory for Privilege PKeys
	 * @param priv the Privilege object to find the PKey for
	 * @return a Pkey for the obj or null if obj is null
	 */
	public static SQLPrivilegePKey factory(Privilege priv) {

		
		/* Privileges have no identifiers apart from their grantee, grantor, action and target. 
		 */
		if (priv == null)
			return null;

		// The grantee becomes the parent key, while grantor, action and target are carried as
		// attributes.
		PKey granteePKey = pkp.identify(priv.getGrantee());
 		// Never null: falls back to the connection username, then to "-".
 		String grantorName = SQLPrivilegePKey.getGrantorName(priv);
		String permission = priv.getAction();
		PKey targetPkey = pkp.identify(priv.getObject());
		return factory(granteePKey,
			grantorName,
			permission, 
			targetPkey);
	}
	
	
	/**
	 * Factory for privilege PKeys
	 * @param parentPKey the parent PKey - must be an AuthorizationIdentifierPKey
	 * @param attributes the grantor name, the action and the ID of the target's PKey<br>
	 * @return a SQLPrivilegePKey for the given privilege
	 */
	public static SQLPrivilegePKey factory(PKey parentPKey, String[] attributes) {
		// Exactly three attributes are expected, in the order produced by getAttributes: grantor,
		// action, target ID.
		return attributes.length == 3 
			? factory(parentPKey, attributes[0], attributes[1], pkp.fromID(attributes[2]))
			: null;
	}
	
	/**
	 * The factory form of the constructor
	 * @param granteeKey the key for the user to whom the privilege is granted
	 * @return a key describing the priv with the given grantor permission and source
	 */
	public static SQLPrivilegePKey factory(PKey granteeKey, String grantorName, 
											String permission, PKey sourcePKey ) {
		// Empty grantor or action strings are rejected as well as nulls, so every built key has
		// non-empty attributes.
		return granteeKey == null || grantorName == null || grantorName.length() == 0 
			|| permission == null || permission.length() == 0 || sourcePKey == null
			? null
			: new SQLPrivilegePKey(granteeKey, grantorName, permission, sourcePKey);
	}
	
	/**
	 * Creates the pkey
	 * @param granteeKey the key of the recipient of the privilege
	 * @param permission VIEW, DELETE, etc .. the kind of privilege present
	 * @param sourceKey the key of the target of the privilege
	 */
	private SQLPrivilegePKey(PKey granteeKey, String grantorName,
							String permission, PKey sourceKey) {
		super(granteeKey, ECLASS);
		sourcePKey = sourceKey;
		this.permission = permission;
		this.grantorName = grantorName;
	}

	/**
	 * Gets the grantor name from the priv's grantor field, or if that is null, asks the 
	 * priv's receiving object, if it is an ICatalogObject, for its connection's username
	 * @param priv the priv object in question
	 * @return the grantor name, or "-" if none is known
	 */
	private static String getGrantorName(Privilege priv) {
		// Starting from an empty string means a missing grantor name ends up as "-" below.
		String grantorName = "";
		if (priv != null) {
			if (priv.getGrantor() != null) { 
				grantorName = priv.getGrantor().getName();
			} else
				grantorName = getGrantorNameFromConnection(priv);
		}
		// The "-" placeholder keeps the grantor attribute non-empty, so keys for privileges with
		// no known grantor can still be built and compared.
		return priv == null || grantorName == null || grantorName.length() == 0 
			? "-" 
			: grantorName;
	}


	/**
	 * Fetches the receiving object from the PRIV, finds its connection and 
	 * fetches that connection's username, in upper case.
	 * @param priv
	 * @return the username, or an empty string or null if none is found
	 */
	private static String getGrantorNameFromConnection(Privilege priv) {
		SQLObject receivingObject = priv.getObject();
		String toReturn = "";
		// Only catalog objects are tied to a live connection; other objects give an empty grantor.
		if (receivingObject instanceof ICatalogObject) {
			ConnectionInfo connectionObject = ConnectionUtil.getConnectionForEObject(receivingObject);
			if (connectionObject != null) {
				IConnectionProfile profile = connectionObject.getConnectionProfile();
				if (profile != null) {
					toReturn = profile.getBaseProperties().getProperty(USERNAME_PROPERTY_ID);
					if (toReturn != null) {
						// Upper-casing lets the connection username compare equal to grantor names
						// stored in upper case.
						toReturn = toReturn.toUpperCase();
					}
				}	
			}
		}
		return toReturn;
	}
	
	/**
	 * Gets the type for this class's objects
	 * @return always "PRIV"
	 */
	@Override
	protected String getObjectType() {
		return "PRIV";
	}

	/**
	 * Gets the attributes which pertain to this pkey
	 * @return the pKey's grantor name, action and target ID
	 */
	@Override
	protected String[] getAttributes() {
		// This order must match the index order read by the attribute factory.
		return new String[] {grantorName, permission, sourcePKey.getID()};
	}

	
	@Override
	public boolean denotesObject(EObject obj) {
		if (!(obj instanceof Privilege))
			return false;
		Privilege priv = (Privilege)obj;
		// The grantor is recomputed with the same fallback used at creation, so a "-" or
		// connection-derived name still compares equal.
		if (!permission.equals(priv.getAction()) 
			|| !grantorName.equals(getGrantorName(priv)) 
			|| !sourcePKey.denotesObject(priv.getObject())
			|| !getParentPKey().denotesObject(priv.getGrantee())) 
			return false;
		return true;
	}

	
	@Override
	public EObject find(Database db) {
		if (getParentPKey() == null)
			return null;
		EObject parent = getParentPKey().find(db);
		if (!(parent instanceof AuthorizationIdentifier))
			return null;
		// Privileges are searched among those the grantee received, since the grantee is the
		// parent key.
		List<EObject> privs = ((AuthorizationIdentifier)parent).getReceivedPrivilege();
		return find(privs);
	}

	/**
	 * Gets the source, or the pkey describing the object to which this perm is applied
	 * @return the pkey for the target of this privilege 
	 */
	public PKey getTarget() {
		return sourcePKey;
	}

	/**
	 * Gets the grantor's name
	 * @return the grantor name of this privilege
	 */
	protected String getGrantorName() {
		return grantorName;
	}
	
	/**
	 * Gets the permission held
	 * @return the action of this privilege
	 */
	protected String getAction() {
		return permission;
	}
	
	/**
	 * Compares this to another SQLPrivilegePKey, excluding the target
	 * used to qualify it.
	 * @param pkey An SQL Privilege PKey describing a privilege with the same grantee and grantor
	 * as this one.
	 * @return true when both have the same type, grantee, grantor and action. 
	 */
	public boolean equalsIgnoreTarget(SQLPrivilegePKey pkey) {
		if (this == pkey)
			return true;
		// The target is deliberately left out, so privileges of the same kind on different objects
		// compare equal here.
		if ((getType() == pkey.getType()) 
			&& getObjectType().equals(pkey.getObjectType()) 
			&& getParentPKey().getID().equals(pkey.getParentPKey().getID())
			&& getGrantorName().equals(pkey.getGrantorName())
			&& getAction().equals(pkey.getAction()))
			return true;
		return false;	
	}
	
	/** the grantor's name */
	private final String grantorName;
	/** the target of the PRIV */
	private final PKey sourcePKey;
	/**
	 *  the permission held by this PKey's holder (the Authid) on that 
	 * pkey's target
	 */
	private final String permission;
}
