/*
 * Renames objects in, and strips whole kinds of objects from, a pair of DB2 LUW database models
 * according to mask and ignore records. initialize stores the record lists and the two models.
 * applyMask then renames matching objects in the source model only. applyIgnore deletes every
 * table space, buffer pool, index, schema, container or authorization id from both models,
 * depending on the records. Every rename and delete is wrapped in a Runnable and handed to the
 * DataToolsPlugin command manager instead of being applied directly. The get*inDB helpers return
 * object names, while the find* and findAll* helpers return the model objects themselves,
 * gathering source objects first and then target objects.
 */
package com.ibm.dbtools.cme.db2.luw.ui.maskignore;

import com.ibm.datatools.core.DataToolsPlugin;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Index;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Schema;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWBufferPool;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabase;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabaseContainer;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTableSpace;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards.AbstractMaskIgnoreProcessor;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards.IgnoreRecord;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards.MaskRecord;
import com.ibm.dbtools.cme.sql.internal.util.ModelPrimitives;
import com.ibm.dbtools.sql.internal.pkey.SQLSchemaPKey;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.datatools.modelbase.sql.accesscontrol.AuthorizationIdentifier;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.common.util.EList;

public class MaskIgnoreProcessor extends AbstractMaskIgnoreProcessor {
	public static String copyright()
	{return "Licensed Materials - Property of Example Corp. \u00a9 Copyright Example Corp. All Rights Reserved."; }

	/**
	 * Model that applyMask renames in and that applyIgnore prunes; initialize sets it.
	 */
	protected Database clonedSourceDB;
	/**
	 * Second model; applyIgnore prunes it and applyMask leaves it alone, and initializeTarget can
	 * replace it without touching the rest of the state.
	 */
	protected Database clonedTargetDB;


	/**
	 * Read as MaskRecord objects. initialize replaces this empty default with the caller's list by
	 * reference, so the list is shared, not copied.
	 */
	ArrayList maskList = new ArrayList();
	/**
	 * Read as IgnoreRecord objects and shared with the caller in the same way as maskList.
	 */
	ArrayList ignoreList = new ArrayList();

	public MaskIgnoreProcessor() {
		super();
	}

	/**
	 * Must run before applyMask or applyIgnore, since both read only these four fields.
	 */
	public void initialize(ArrayList masks, ArrayList ignores, Database source, Database target) {
		maskList = masks;
		ignoreList = ignores;
		clonedSourceDB=source;
		clonedTargetDB=target;
	}

	/**
	 * Handles the masks in list order, choosing a branch by exact, case-sensitive comparison of
	 * the mask field; a field that matches no branch is skipped without effect.
	 */
	public void applyMask()
	{
		String field = null;
		Iterator maskIter = maskList.iterator();
		while(maskIter.hasNext()) {
			MaskRecord mask = (MaskRecord)maskIter.next();
  			field = mask.getMaskField();
  			final String inMask = mask.getInMask();
			final String outMask = mask.getOutMask();
  			// SCHEMA resolves the in value to a schema key and looks it up in the source model
  			// only; when no schema matches, the mask has no effect.
  			if (field.equals("SCHEMA")) {
  				SQLSchemaPKey inMaskPKey = SQLSchemaPKey.factory(inMask);
  				final DB2Schema schema  = (DB2Schema)inMaskPKey.find(clonedSourceDB);
  				if (schema != null) {
  					// The found schema is held in a final local so that the anonymous Runnable can
  					// rename it when the command manager runs it.
  					DataToolsPlugin.getDefault().getCommandManager().runCommand(new Runnable() {
  	 					public void run() {
  	 						schema.setName(outMask);
  	 					}});
  				}
  			}
  			else if (field.equals("DATABASE")) {
  				// DATABASE renames the source model itself; the in value is not consulted.
  				DataToolsPlugin.getDefault().getCommandManager().runCommand(new Runnable() {
 					public void run() {
 						clonedSourceDB.setName(outMask);
 					}});
			}
			else if (field.equals("AUTHORIZATION")) {
				Database db = clonedSourceDB;
				EList authids = db.getAuthorizationIds();
			}
			else if (field.equals("IXNAME")) {
				// IXNAME scans every index of every schema and renames each one whose name equals
				// the in value exactly. If two schemas each hold an index with that name, both are
				// renamed, each through a separate command.
				EList schemas = clonedSourceDB.getSchemas();
				Iterator iter1 = schemas.iterator();
				while (iter1.hasNext()){
					DB2Schema schema = (DB2Schema)iter1.next();
					EList indexes = schema.getIndices();
					Iterator iter2=indexes.iterator();
					while(iter2.hasNext()){
						final DB2Index idx = (DB2Index)iter2.next();
						if(idx.getName().equals(inMask) ) {
							DataToolsPlugin.getDefault().getCommandManager().runCommand(new Runnable() {
								public void run() {	idx.setName(outMask); }});
						}
					}
				}

			}
			else if (field.equals("TSNAME")) {
				// The table space lookup runs inside the command, so the search and the rename
				// happen in the same step; when no table space has the in name, the command
				// changes nothing.
				DataToolsPlugin.getDefault().getCommandManager().runCommand(new Runnable() {
 					public void run() {
 						LUWTableSpace tbs = findTablespace(clonedSourceDB,inMask);
 						if (tbs != null) {
 							tbs.setName(outMask);
 						}
 					}});
			}
			else if (field.equals("CONTAINER")) {
				// Containers are searched across all table spaces, and only the first whose name
				// matches is renamed.
				DataToolsPlugin.getDefault().getCommandManager().runCommand(new Runnable() {
 					public void run() {
 						LUWDatabaseContainer container = findContainer(clonedSourceDB,inMask);
 						if (container != null) {
 							container.setName(outMask);
 						}
 					}});
			}
		}

	}

	/**
	 * Each ignore record names a whole kind of object, not a single object. Every object of that
	 * kind in both models is deleted, one command per object, regardless of its name.
	 */
	public void applyIgnore()
	{
		String field = null;
		Iterator ignoreIter = ignoreList.iterator();
		while(ignoreIter.hasNext()) {
			IgnoreRecord ignore = (IgnoreRecord)ignoreIter.next();
			field = ignore.getIgnoreField();
			if (field.equals("TABLESPACES")) {
				ArrayList<LUWTableSpace> tbsArray = new ArrayList();
				
				// The objects are copied into a separate list before any delete runs, so the
				// deletes do not change the model lists while they are being iterated.
				tbsArray=findAllTablespaces(clonedSourceDB,clonedTargetDB);
				Iterator tbsIter = tbsArray.iterator();
				while(tbsIter.hasNext()) {
					final LUWTableSpace tbs = (LUWTableSpace) tbsIter.next();
					DataToolsPlugin.getDefault().getCommandManager().runCommand(new Runnable() {
	 					public void run() {
	 						ModelPrimitives.delete(tbs);
	 					}});
				}
			}
			else if (field.equals("BPNAME")) {
				ArrayList<LUWBufferPool> bpArray = new ArrayList();
				
				// Buffer pools from the source model come first in the list, followed by those
				// from the target model.
				bpArray = findAllBufferPools(clonedSourceDB,clonedTargetDB);
				Iterator bpIter = bpArray.iterator();
				while(bpIter.hasNext()) {
					final LUWBufferPool bp = (LUWBufferPool) bpIter.next();
					DataToolsPlugin.getDefault().getCommandManager().runCommand(new Runnable() {
	 					public void run() {
	 						ModelPrimitives.delete(bp);
	 					}});
				}
			}
			else if (field.equals("INDEX")) {
				ArrayList<DB2Index> ixArray = new ArrayList();
				
				// Indexes are gathered from every schema of both models, so all indexes go, not
				// just those in one schema.
				ixArray=findAllIndices(clonedSourceDB,clonedTargetDB);
				Iterator ixIter = ixArray.iterator();
				while(ixIter.hasNext()) {
					final DB2Index index = (DB2Index) ixIter.next();
					DataToolsPlugin.getDefault().getCommandManager().runCommand(new Runnable() {
	 					public void run() {
	 						ModelPrimitives.delete(index);
	 					}});
				}
			}
			else if (field.equals("SCHEMA")) {
				ArrayList<DB2Schema> schemaArray = new ArrayList();
				
				// findAllSchemas does not skip SYSIBM the way getSchemasinDB does, so that schema
				// is deleted too.
				schemaArray=findAllSchemas(clonedSourceDB,clonedTargetDB);
				Iterator schemaIter = schemaArray.iterator();
				while(schemaIter.hasNext()) {
					final DB2Schema schema = (DB2Schema) schemaIter.next();
					DataToolsPlugin.getDefault().getCommandManager().runCommand(new Runnable() {
	 					public void run() {
	 						ModelPrimitives.delete(schema);
	 					}});
				}
			}
			else if (field.equals("CONTAINER")) {
				ArrayList<LUWDatabaseContainer> containerArray = new ArrayList();
				
				// Containers are collected through their table spaces, so only containers
				// reachable from a table space are deleted.
				containerArray = findAllContainers(clonedSourceDB,clonedTargetDB);
				Iterator containerIter = containerArray.iterator();
				while(containerIter.hasNext()) {
					final LUWDatabaseContainer container = (LUWDatabaseContainer) containerIter.next();
					DataToolsPlugin.getDefault().getCommandManager().runCommand(new Runnable() {
	 					public void run() {
	 						ModelPrimitives.delete(container);
	 					}});
				}
			}
			else if (field.equals("AUTHORIZATION")) {
				ArrayList authArray = new ArrayList();
				
				// Authorization ids are read through the generic Database interface, with no cast
				// to LUWDatabase.
				authArray = findAllAuthid(clonedSourceDB,clonedTargetDB);
				Iterator authIter = authArray.iterator();
				while(authIter.hasNext()) {
					final AuthorizationIdentifier auth = (AuthorizationIdentifier) authIter.next();
					DataToolsPlugin.getDefault().getCommandManager().runCommand(new Runnable() {
	 					public void run() {
	 						ModelPrimitives.delete(auth);
	 					}});
				}
			}
		}

	}

	/**
	 * Returns the table space names of one model in model order; db is cast to LUWDatabase, so it
	 * must be one.
	 */
	public ArrayList<String> getTablespaceinDB(Database db) {

		Iterator iter1;
		ArrayList<String> tbspaceNames = new ArrayList<String>();
		LUWTableSpace tbs=null;
		EList tbspaces=null;

		if ( db != null) {
  			tbspaces = ((LUWDatabase) db).getTablespaces();
  		}

		iter1 = tbspaces.iterator();
		while (iter1.hasNext()) {
	    	tbs = (LUWTableSpace)iter1.next();
	    	tbspaceNames.add(tbs.getName());
		}
		return tbspaceNames;
	}

	/**
	 * Returns schema names except SYSIBM. The comparison is exact and case-sensitive, so a schema
	 * named sysibm is still listed.
	 */
	public ArrayList<String> getSchemasinDB(Database db) {

		Iterator iter1;
		ArrayList<String> schemas = new ArrayList<String>();
		EList schemaList = null;

		if ( db != null) {
			schemaList = db.getSchemas();
		}

		iter1 = schemaList.iterator();
		while (iter1.hasNext()) {
  			DB2Schema schema = (DB2Schema)iter1.next();
  			if (!schema.getName().equals("SYSIBM")){
  				schemas.add(schema.getName());
  			}
		}
		return schemas;
	}

	/**
	 * Flattens the containers of all table spaces into one list of names. A name used by
	 * containers in two table spaces appears twice.
	 */
	public ArrayList<String> getContainersinDB(Database db) {

		Iterator iter1,iter2;
		ArrayList<String> containerArray = new ArrayList<String>();
		EList tbsList=null;

		if ( db != null) {
  			tbsList = ((LUWDatabase) db).getTablespaces();
  		}

		iter1 = tbsList.iterator();
		while (iter1.hasNext()) {
	    	LUWTableSpace tbs = (LUWTableSpace)iter1.next();

			EList containerList = tbs.getContainers();
			iter2 = containerList.iterator();

			while (iter2.hasNext()) {
				LUWDatabaseContainer container = (LUWDatabaseContainer)iter2.next();
				containerArray.add(container.getName());
			}
		}
		return containerArray;
	}

	/**
	 * Returns the first container whose name equals value, searching table spaces in order and
	 * then their containers, or null if none matches. The parameter hides the field of the same
	 * name, so the caller chooses which model is searched.
	 */
	public LUWDatabaseContainer findContainer(Database clonedSourceDB, String value) {
		EList list=null;
		Iterator iter,iter1;

		if ( clonedSourceDB != null) {
			list = ((LUWDatabase) clonedSourceDB).getTablespaces();
		}

		iter = list.iterator();
		while(iter.hasNext()) {
			LUWTableSpace tbs = (LUWTableSpace) iter.next();
			EList containerList = tbs.getContainers();
			iter1 = containerList.iterator();
			while(iter1.hasNext()) {
				LUWDatabaseContainer container = (LUWDatabaseContainer)iter1.next();
	    		if (container.getName().equals(value)){
	    			return container;
	    		}
			}
		}
		return null;
	}

	/**
	 * Collects index names across all schemas, including SYSIBM, which getSchemasinDB leaves out.
	 */
	public ArrayList<String> getIndexesinDB(Database db) {
		Iterator iter1,iter2;
		ArrayList<String> indexes = new ArrayList<String>();
		EList schemaList=null;


		if ( db != null) {
			schemaList = db.getSchemas();
		}

		iter1 = schemaList.iterator();
		while (iter1.hasNext()) {
  			DB2Schema schema = (DB2Schema)iter1.next();
  			EList indexList = schema.getIndices();
  			iter2 = indexList.iterator();
  			while(iter2.hasNext()){
  				DB2Index idx = (DB2Index)iter2.next();
  				indexes.add(idx.getName());
  			}
		}
		return indexes;
	}

	/**
	 * Unlike the sibling lookups, this one checks the list for null, so a null model simply yields
	 * null. Otherwise it returns the first table space whose name equals value exactly.
	 */
	public LUWTableSpace findTablespace(Database clonedSourceDB, String value) {
		EList list=null;
		Iterator iter;

		if ( clonedSourceDB != null) {
			list = ((LUWDatabase) clonedSourceDB).getTablespaces();
		}
		if (list !=null) {
			iter = list.iterator();
			while(iter.hasNext()) {
				LUWTableSpace tbs = (LUWTableSpace) iter.next();
	    		if (tbs.getName().equals(value)){
	    			return tbs;
	    		}
			}
		}
		return null;
	}

	/**
	 * Returns source table spaces followed by target table spaces in one raw list. For example, a
	 * source with 3 and a target with 2 gives 5 entries, with the source ones at indexes 0 to 2.
	 */
	public ArrayList findAllTablespaces(Database clonedSourceDB, Database clonedTargetDB) {
		EList list=null;
		ArrayList<LUWTableSpace> tbsArray = new ArrayList();

		if ( clonedSourceDB != null) {
			list = ((LUWDatabase) clonedSourceDB).getTablespaces();
		}

		Iterator iter= list.iterator();

		while (iter.hasNext()) {
			LUWTableSpace tbs = (LUWTableSpace)iter.next();
			tbsArray.add(tbs);
		}

		if ( clonedTargetDB != null) {
			list = ((LUWDatabase) clonedTargetDB).getTablespaces();
		}

		iter= list.iterator();
		while (iter.hasNext()) {
			LUWTableSpace tbs = (LUWTableSpace)iter.next();
			tbsArray.add(tbs);
		}
		return tbsArray;
	}

	/**
	 * Same source-then-target gathering as findAllTablespaces, applied to buffer pools.
	 */
	public ArrayList findAllBufferPools(Database clonedSourceDB, Database clonedTargetDB) {
		EList list=null;
		ArrayList<LUWBufferPool> bpArray = new ArrayList();

		if ( clonedSourceDB != null) {
			list = ((LUWDatabase) clonedSourceDB).getBufferpools();
		}

		Iterator iter= list.iterator();
		while (iter.hasNext()) {
			LUWBufferPool bp = (LUWBufferPool)iter.next();
			bpArray.add(bp);
		}

		if ( clonedTargetDB != null) {
			list = ((LUWDatabase) clonedTargetDB).getBufferpools();
		}

		iter= list.iterator();
		while (iter.hasNext()) {
			LUWBufferPool bp = (LUWBufferPool)iter.next();
			bpArray.add(bp);
		}
		return bpArray;
	}

	/**
	 * Appends each schema's indexes, first for the source model and then for the target. Source
	 * schemas holding 2 and 1 indexes plus a target schema holding 4 give a list of 7.
	 */
	public ArrayList findAllIndices(Database clonedSourceDB, Database clonedTargetDB) {
		EList list=null;
		EList schemaList=null;

		Iterator<DB2Schema> iter1;
		Iterator iter2;
		ArrayList<DB2Index> ixArray = new ArrayList();

		if ( clonedSourceDB != null) {
			schemaList = clonedSourceDB.getSchemas();
		}

		iter1= schemaList.iterator();

		while (iter1.hasNext()) {
			DB2Schema schema = iter1.next();
			list = schema.getIndices();
			iter2 = list.iterator();
			while (iter2.hasNext()) {
				DB2Index index = (DB2Index)iter2.next();
				ixArray.add(index);
			}

		}

		if ( clonedTargetDB != null) {
			schemaList = clonedTargetDB.getSchemas();
		}

		iter1= schemaList.iterator();
		while (iter1.hasNext()) {
			DB2Schema schema = iter1.next();
			list = schema.getIndices();
			iter2 = list.iterator();
			while (iter2.hasNext()) {
				DB2Index index = (DB2Index)iter2.next();
				ixArray.add(index);
			}
		}
		return ixArray;
	}

	/**
	 * Returns every schema object of the source and then of the target, with no name filtering.
	 */
	public ArrayList findAllSchemas(Database clonedSourceDB, Database clonedTargetDB) {
		EList schemaList=null;

		Iterator<DB2Schema> iter1;
		ArrayList<DB2Schema> schemaArray = new ArrayList();

		if ( clonedSourceDB != null) {
			schemaList = clonedSourceDB.getSchemas();
		}

		iter1= schemaList.iterator();

		while (iter1.hasNext()) {
			DB2Schema schema = iter1.next();
			schemaArray.add(schema);
		}

		if ( clonedTargetDB != null) {
			schemaList = clonedTargetDB.getSchemas();
		}

		iter1= schemaList.iterator();
		while (iter1.hasNext()) {
			DB2Schema schema = iter1.next();
			schemaArray.add(schema);
		}
		return schemaArray;
	}

	/**
	 * Walks table spaces and then their containers, first in the source model and then in the
	 * target, and collects the container objects rather than their names.
	 */
	public ArrayList findAllContainers(Database clonedSourceDB, Database clonedTargetDB) {
		Iterator iter1,iter2;
		ArrayList<LUWDatabaseContainer> containerArray = new ArrayList();
		EList tbsList=null;

		if ( clonedSourceDB != null) {
  			tbsList = ((LUWDatabase) clonedSourceDB).getTablespaces();
  		}

		iter1 = tbsList.iterator();
		while (iter1.hasNext()) {
	    	LUWTableSpace tbs = (LUWTableSpace)iter1.next();

			EList containerList = tbs.getContainers();
			iter2 = containerList.iterator();

			while (iter2.hasNext()) {
				LUWDatabaseContainer container = (LUWDatabaseContainer)iter2.next();
				containerArray.add(container);
			}
		}

		if ( clonedTargetDB != null) {
  			tbsList = ((LUWDatabase) clonedTargetDB).getTablespaces();
  		}

		iter1 = tbsList.iterator();
		while (iter1.hasNext()) {
	    	LUWTableSpace tbs = (LUWTableSpace)iter1.next();

			EList containerList = tbs.getContainers();
			iter2 = containerList.iterator();

			while (iter2.hasNext()) {
				LUWDatabaseContainer container = (LUWDatabaseContainer)iter2.next();
				containerArray.add(container);
			}
		}
		return containerArray;
	}

	/**
	 * Gathers authorization ids from the source model and then from the target model into one
	 * untyped list.
	 */
	public ArrayList findAllAuthid(Database clonedSourceDB, Database clonedTargetDB) {
		ArrayList authArray = new ArrayList();
		EList authids=null;
		Iterator iter;

		if (clonedSourceDB!=null) {
			authids = clonedSourceDB.getAuthorizationIds();
		}
		iter = authids.iterator();

		while (iter.hasNext()) {
			AuthorizationIdentifier auth = (AuthorizationIdentifier) iter.next();
			authArray.add(auth);
		}

		if (clonedTargetDB!=null) {
			authids = clonedTargetDB.getAuthorizationIds();
		}
		iter = authids.iterator();
		while (iter.hasNext()) {
			AuthorizationIdentifier auth = (AuthorizationIdentifier) iter.next();
			authArray.add(auth);
		}
		return authArray;
	}

	/**
	 * Replaces only the target model, leaving the source model and both record lists as initialize
	 * left them.
	 */
	public void initializeTarget(Database target) {
		clonedTargetDB=target;
	}

}
