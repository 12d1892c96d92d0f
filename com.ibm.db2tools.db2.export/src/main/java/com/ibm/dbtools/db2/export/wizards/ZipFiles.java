/*
 * Packs a list of file paths into one zip archive, then deletes the source files through
 * removeFiles. Errors are logged through the export plugin instead of being thrown.
 */
package com.ibm.dbtools.db2.export.wizards;

import com.ibm.dbtools.db2.export.ExportPlugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.core.runtime.IStatus;

public class ZipFiles {
	// Zips the given files into zipfilename, storing each entry relative to targetDir,
	// then deletes the source files. On failure the partial archive is removed.
	public static int zipFiles(ArrayList filesToZip, String zipfilename, String targetDir){

		// Records each path already written, so a path listed twice yields one entry; a second
		// putNextEntry with the same name would throw a ZipException.
		Hashtable filesZipped = new Hashtable();
		FileInputStream inStream = null;
		ZipOutputStream outStream = null;
		try { 
			outStream = new ZipOutputStream(new FileOutputStream(zipfilename));
			for(int i = 0; i < filesToZip.size(); i++) {
				String inputFileName = (String)filesToZip.get(i);
				// Skip duplicates in the input list
				if (filesZipped.get(inputFileName) == null) {
					filesZipped.put(inputFileName, new Boolean(true));
					inStream = new FileInputStream(inputFileName);
					int ch = 0;
					// The entry name cuts the first targetDir.length() characters from the path,
					// e.g. "/out/a.del" with "/out/" gives "a.del".
					ZipEntry entry = new ZipEntry(inputFileName.substring(targetDir.length()));
					outStream.putNextEntry(entry);
					// Copies one byte at a time; at -1 the input stream is closed and the entry
					// finished, which ends the loop.
					while( ch != -1 ) {
						ch = inStream.read();
						if( ch != -1 ) {
							outStream.write(ch);
						}
						else {
							inStream.close();
							outStream.closeEntry();
						}
					}
				}
			}
			outStream.close();
			// Sources are deleted only once the archive has closed without an exception.
			removeFiles(filesToZip);
		}
		catch(Exception ex) {
			ExportPlugin.getPlugin().writeLog(IStatus.ERROR, 0, ex.getMessage(), ex);
			if (inStream != null) {
				try { inStream.close(); } catch (Exception e) { }
			}
			if (outStream != null) {
				try { outStream.close(); } catch (Exception e) { }
			}
			// Removes the partial archive so a failed run leaves no truncated zip behind.
			File zipFile = new File(zipfilename);
			if (zipFile.exists())
				zipFile.delete();
		}
		// Returns the input list's size, counting duplicates, whether or not zipping succeeded.
		return filesToZip.size();
	}

	private static boolean removeFiles(ArrayList fileList){
		boolean result = true;
		try {
			for(int i = 0; i < fileList.size(); i++){
				File f = new File((String)fileList.get(i));
				if(f.exists())
					f.delete();
			}

		}
		catch(Exception ex){
			result = false;
			ExportPlugin.getPlugin().writeLog(IStatus.ERROR, 0, ex.getMessage(), ex);
		}

		return result;
	}
}
