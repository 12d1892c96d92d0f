/*
 * Checks that FileCommitHelper.commitFile writes the given text to a workspace file on disk and
 * leaves no text file buffer open for that file afterwards.
 */
package com.ibm.dbtools.cme.core.ui.internal.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;

import org.eclipse.core.filebuffers.FileBuffers;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.junit.jupiter.api.Test;

import com.ibm.dbtools.cme.report.test.WorkbenchHost;

/** A script of the workspace written through the shared text file buffer, as the migrate wizard writes it. */
class FileCommitHelperTest {

	@Test
	void aCommittedFileHoldsTheTextAndItsBufferIsReleased() throws Exception {
		WorkbenchHost.start("org.eclipse.core.filebuffers");
		// The project and file are created only when missing, so a repeated run reuses them; the
		// "old" content must be fully replaced.
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("commit");
		if (!project.exists())
			project.create(null);
		project.open(null);
		IFile file = project.getFile("script.sql");
		if (!file.exists())
			file.create(new ByteArrayInputStream("old".getBytes()), true, null);

		FileCommitHelper.commitFile(file, "CREATE TABLE T (ID INTEGER);");
		// Reading through the file system path checks the bytes actually written to disk.
		assertEquals("CREATE TABLE T (ID INTEGER);", Files.readString(file.getLocation().toFile().toPath()));
		// A null buffer shows the helper released its connection.
		assertNull(FileBuffers.getTextFileBufferManager().getTextFileBuffer(file.getLocation()));
	}
}
