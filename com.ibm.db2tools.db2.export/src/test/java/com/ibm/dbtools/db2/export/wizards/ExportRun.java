package com.ibm.dbtools.db2.export.wizards;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;

import com.ibm.etools.rdbschema.RDBSchema;
import com.ibm.etools.rdbschema.SQLVendorType;
import com.ibm.etools.rdbschema.impl.RDBMemberTypeImpl;
import com.ibm.etools.rlogic.RLDBConnection;
import com.ibm.etools.rlogic.RLParameter;
import com.ibm.etools.rlogic.RLRoutine;
import com.ibm.etools.rlogic.RLSource;
import com.ibm.etools.rlogic.RLStoredProcedure;
import com.ibm.etools.rlogic.impl.RLParameterImpl;
import com.ibm.etools.sqlmodel.providers.rdbschema.SPFolder;
import com.ibm.etools.subuilder.core.SUBuilderPersistence;
import com.ibm.etools.subuilder.core.model.ModelFactory;

/**
 * Runs in the headless platform: a routine project in the workspace (a schema with an SQL and a
 * Java procedure of DB2 for Linux, UNIX and Windows), and the export wizard finishing on the
 * schema's Stored Procedures folder with both chosen, to the file system, zipped, with DROP
 * statements. Returns the zip's entries (name to text) and, under "/", the files left beside it.
 */
public class ExportRun {
	/**
	 * Static because Chosen.getCheckedItems reads it; it must be set before the wizard's pages are
	 * made.
	 */
	static SPFolder folder;

	public static Object run(File dir) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("Routines"); //$NON-NLS-1$
		// create throws if the project exists, so this runs once per workspace.
		project.create(null);
		project.open(null);
		String loc = project.getLocation().toOSString();

		ModelFactory mf = ModelFactory.getInstance();
		RLDBConnection con = mf.createDBConnection(mf.createRDBConnection());
		con.setName("SRCCON"); //$NON-NLS-1$
		con.getRdbDb().setName("SRCDB"); //$NON-NLS-1$
		// DB2 for LUW V8.2, which the CLP header names as "DB2 UDB V8.2".
		con.getRdbDb().getDomain().setDomainType(SQLVendorType.WORKSTATION_V82_LITERAL);
		con.getRDBConnection().setName("SRCCON"); //$NON-NLS-1$
		// Host and port here are what routines.properties must give.
		con.setUrl("jdbc:db2://dbhost:50001/SRCDB"); //$NON-NLS-1$
		con.setDriver("com.ibm.db2.jcc.DB2Driver"); //$NON-NLS-1$
		con.setHost("dbhost"); //$NON-NLS-1$
		con.setUserid("DEVELOPER"); //$NON-NLS-1$
		RDBSchema schema = mf.createSchema(con, "SRC"); //$NON-NLS-1$

		RLStoredProcedure sql = mf.createStoredProcedure(con, schema, "SQL", true); //$NON-NLS-1$
		sql.setName("ADD_ONE"); //$NON-NLS-1$
		parameter(sql, "X", RLParameter.IN); //$NON-NLS-1$
		parameter(sql, "Y", RLParameter.OUT); //$NON-NLS-1$
		mf.createSource(sql).setBody("-- adds one\nCREATE PROCEDURE SRC.ADD_ONE (IN X INTEGER, OUT Y INTEGER)\nLANGUAGE SQL\nBEGIN\n  SET Y = X + 1;\nEND"); //$NON-NLS-1$

		RLStoredProcedure java = mf.createStoredProcedure(con, schema, "Java", true); //$NON-NLS-1$
		java.setName("GREET"); //$NON-NLS-1$
		java.setClassName("Greet"); //$NON-NLS-1$
		RLSource src = mf.createSource(java);
		// Relative to the project location; it becomes the zip entry "JavaSource/Greet.java".
		src.setFileName("JavaSource" + File.separator + "Greet.java"); //$NON-NLS-1$ //$NON-NLS-2$
		new File(loc, "JavaSource").mkdirs(); //$NON-NLS-1$
		// The Java source must exist on disk for the export to pack it.
		Files.write(new File(loc, src.getFileName()).toPath(), "public class Greet {}\n".getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$

		SUBuilderPersistence p = new SUBuilderPersistence();
		p.saveRLDBConnection(con, loc);
		p.saveRDBConnection(con.getRDBConnection(), loc);
		p.saveDatabase(con.getRdbDb(), loc);
		p.saveSchema(schema, loc);
		p.save(sql);
		p.save(java);
		// Files written through java.io are unknown to the workspace until refreshed.
		project.refreshLocal(IResource.DEPTH_INFINITE, null);
		folder = new SPFolder(schema);

		File out = new File(dir, "out"); //$NON-NLS-1$
		out.mkdirs();
		// JFace wizards need a Display. It is disposed even when finish returns false, but not if
		// finish throws.
		Display display = new Display();
		ExportRoutineWizard wizard = new ExportRoutineWizard();
		wizard.init(null, new StructuredSelection(folder));
		// The pages are replaced after init, so finish reads these fixed answers instead of
		// widgets.
		wizard.selectionPage = new Chosen(folder.getElements());
		wizard.targetPage = new Target(out.getPath());
		boolean finished = wizard.performFinish();
		display.dispose();
		if (!finished)
			throw new AssertionError("performFinish"); //$NON-NLS-1$

		// Sorted by name. Every entry is decoded as UTF-8 text, binary ones included.
		Map<String, String> entries = new TreeMap<String, String>();
		try (ZipFile z = new ZipFile(new File(out, "routines.zip"))) { //$NON-NLS-1$
			for (ZipEntry e : Collections.list(z.entries()))
				entries.put(e.getName(), new String(z.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8));
		}
		// Everything left beside the zip, sorted so the comma-joined list can be compared exactly.
		String[] left = out.list();
		Arrays.sort(left);
		entries.put("/", String.join(",", left)); //$NON-NLS-1$ //$NON-NLS-2$
		return entries;
	}

	static void parameter(RLRoutine r, String name, int mode) {
		RLParameter p = new RLParameterImpl();
		p.setName(name);
		p.setMode(mode);
		p.setType(new RDBMemberTypeImpl());
		p.getType().setName("INTEGER"); //$NON-NLS-1$
		r.getParms().add(p);
	}

	/** The routines the user checks on the selection page: all of the folder. */
	static class Chosen extends ExportWizardSelectionPage {
		Chosen(Collection routines) {
			super(routines, "SP"); //$NON-NLS-1$
		}

		protected Collection getCheckedItems() {
			// Returns the folder's elements afresh rather than the constructor's argument.
			return new ArrayList(folder.getElements());
		}
	}

	/** What the user enters on the target page. */
	static class Target extends ExportWizardTargetPage {
		final String path;

		Target(String path) {
			super("SP"); //$NON-NLS-1$
			this.path = path;
		}

		protected boolean isTargetFilesystem() {
			return true;
		}

		public String getFilename() {
			return "routines"; //$NON-NLS-1$
		}

		public String getPath() {
			return path + File.separator;
		}

		public boolean isZip() {
			return true;
		}

		public boolean isIncludeDrop() {
			return true;
		}
	}
}
