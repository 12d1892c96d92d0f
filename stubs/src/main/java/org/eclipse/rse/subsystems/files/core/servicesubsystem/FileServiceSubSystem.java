/*
 * Stand-in (stubs/) for Eclipse Remote System Explorer (RSE), which is not served. This
 * machine stands in for every remote system: hosts are entries of one registry and their
 * file subsystems work on this machine's files.
 * The file subsystem of a host: this machine's files, by their absolute paths.
 */
package org.eclipse.rse.subsystems.files.core.servicesubsystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.rse.core.model.IHost;
import org.eclipse.rse.core.subsystems.IConnectorService;
import org.eclipse.rse.services.clientserver.messages.SystemMessage;
import org.eclipse.rse.services.clientserver.messages.SystemMessageException;
import org.eclipse.rse.services.files.IFileService;
import org.eclipse.rse.services.files.IHostFile;
import org.eclipse.rse.services.files.IHostFilePermissions;
import org.eclipse.rse.subsystems.files.core.subsystems.IRemoteFile;
import org.eclipse.rse.subsystems.files.core.subsystems.IRemoteFileSubSystem;

public class FileServiceSubSystem implements IRemoteFileSubSystem {

	/** Output stream option: add to the end of the file. */
	private static final int APPEND = 1;

	private final IHost host;
	private boolean connected;

	private final IConnectorService connector = new IConnectorService() {
		public int getPort() {
			// The port comes from the rse.ssh.port system property, defaulting to 22, rather than
			// from the host's connector settings as in RSE.
			return Integer.getInteger("rse.ssh.port", 22); //-NLS-1$
		}

		public boolean isConnected() {
			return connected;
		}

		// Connecting only sets a flag, with no network connection or sign-on; every progress
		// monitor passed to this class is ignored.
		public void connect(IProgressMonitor monitor) {
			connected = true;
		}

		public void disconnect(IProgressMonitor monitor) {
			connected = false;
		}
	};

	private final IFileService fileService = (parent, name, monitor) -> new HostFile(new File(parent, name));

	public FileServiceSubSystem(IHost host) {
		this.host = host;
	}

	public IHost getHost() {
		return host;
	}

	public String getHostName() {
		return host.getHostName();
	}

	public IConnectorService getConnectorService() {
		return connector;
	}

	public IFileService getFileService() {
		return fileService;
	}

	public boolean isConnected() {
		return connected;
	}

	/**
	 * forcePrompt is ignored and no password prompt is shown, where RSE may ask the user to sign
	 * on.
	 */
	public void connect(IProgressMonitor monitor, boolean forcePrompt) {
		connected = true;
	}

	public IRemoteFile getRemoteFileObject(String path, IProgressMonitor monitor) throws SystemMessageException {
		if (path == null)
			throw new SystemMessageException(new SystemMessage("No path", null)); //-NLS-1$
		return new RemoteFile(new File(path).getAbsoluteFile());
	}

	public IRemoteFile getParentFolder(IRemoteFile file, IProgressMonitor monitor) {
		File parent = ((RemoteFile) file).file.getParentFile();
		return parent == null ? null : new RemoteFile(parent);
	}

	public IRemoteFile[] list(IRemoteFile parent, int fileType, IProgressMonitor monitor) throws SystemMessageException {
		File[] files = ((RemoteFile) parent).file.listFiles();
		if (files == null)
			throw new SystemMessageException(new SystemMessage("Cannot list " + parent.getAbsolutePath(), null)); //-NLS-1$
		List<IRemoteFile> result = new ArrayList<IRemoteFile>();
		for (File f : files)
			if (fileType == IFileService.FILE_TYPE_FILES_AND_FOLDERS || (fileType == IFileService.FILE_TYPE_FILES) == f.isFile())
				result.add(new RemoteFile(f));
		return result.toArray(new IRemoteFile[result.size()]);
	}

	public IRemoteFile createFile(IRemoteFile file, IProgressMonitor monitor) throws SystemMessageException {
		try {
			((RemoteFile) file).file.createNewFile();
		} catch (IOException e) {
			throw failure(e);
		}
		return file;
	}

	public IRemoteFile createFolder(IRemoteFile folder, IProgressMonitor monitor) throws SystemMessageException {
		if (!((RemoteFile) folder).file.mkdir())
			throw new SystemMessageException(new SystemMessage("Cannot create " + folder.getAbsolutePath(), null)); //-NLS-1$
		return folder;
	}

	/**
	 * The encoding argument is ignored here and in upload, and the bytes are copied unchanged,
	 * whereas RSE can convert text files to the requested encoding during transfer.
	 */
	public boolean download(IRemoteFile file, String localPath, String encoding, IProgressMonitor monitor) throws SystemMessageException {
		try {
			Files.copy(((RemoteFile) file).file.toPath(), new File(localPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw failure(e);
		}
		return true;
	}

	public boolean upload(String localPath, IRemoteFile destination, String encoding, IProgressMonitor monitor) throws SystemMessageException {
		try {
			Files.copy(new File(localPath).toPath(), ((RemoteFile) destination).file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw failure(e);
		}
		return true;
	}

	public InputStream getInputStream(String parent, String name, boolean binary, IProgressMonitor monitor) throws SystemMessageException {
		try {
			return new FileInputStream(new File(parent, name));
		} catch (IOException e) {
			throw failure(e);
		}
	}

	public OutputStream getOutputStream(String parent, String name, int options, IProgressMonitor monitor) throws SystemMessageException {
		try {
			return new FileOutputStream(new File(parent, name), (options & APPEND) != 0);
		} catch (IOException e) {
			throw failure(e);
		}
	}

	private static SystemMessageException failure(IOException e) {
		return new SystemMessageException(new SystemMessage(e.getMessage(), e.toString()));
	}

	static class HostFile implements IHostFile {
		final File file;

		HostFile(File file) {
			this.file = file;
		}

		public String getName() {
			return file.getName();
		}

		public String getParentPath() {
			return file.getParent();
		}

		public long getSize() {
			return file.length();
		}

		public long getModifiedDate() {
			return file.lastModified();
		}

		public boolean isDirectory() {
			return file.isDirectory();
		}

		public boolean isFile() {
			return file.isFile();
		}

		public boolean exists() {
			return file.exists();
		}
	}

	static class RemoteFile extends HostFile implements IRemoteFile {
		RemoteFile(File file) {
			super(file);
		}

		public String getAbsolutePath() {
			return file.getAbsolutePath();
		}

		public boolean canRead() {
			return file.canRead();
		}

		public long getLength() {
			return file.length();
		}

		public long getLastModified() {
			return file.lastModified();
		}

		public Date getLastModifiedDate() {
			return new Date(file.lastModified());
		}

		/**
		 * Gives the platform's default charset whatever the file is, whereas RSE reports the
		 * encoding set for the remote file or its host.
		 */
		public String getEncoding() {
			return Charset.defaultCharset().name();
		}

		public IHostFilePermissions getPermissions() {
			try {
				final PosixFileAttributes a = Files.readAttributes(file.toPath(), PosixFileAttributes.class);
				return new IHostFilePermissions() {
					public int getPermissionBits() {
						int bits = 0;
						for (PosixFilePermission p : a.permissions())
							bits |= 1 << (8 - p.ordinal());
						return bits;
					}

					public String getUserOwner() {
						return a.owner().getName();
					}

					public String getGroupOwner() {
						return a.group().getName();
					}
				};
			} catch (IOException | UnsupportedOperationException e) {
				return null;
			}
		}

		public String toString() {
			return getAbsolutePath();
		}
	}
}
