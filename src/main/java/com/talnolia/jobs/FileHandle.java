/*
 * Declares, on top of the read and write streams of DuplexStream, the operations on an opened file
 * or directory. These cover queries of size, permissions, timestamps and the hidden and directory
 * flags; directory listing with an optional glob filter; changes such as create, mkdir, delete,
 * rename, permission and timestamp setters; and close.
 */
package com.talnolia.jobs;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;

/**
 * A file or directory opened through a "file:" URL (LocalFile).
 */
public interface FileHandle extends DuplexStream {
	long getSize();

	boolean isReadable();

	boolean isWritable();

	void createFile() throws IOException;

	void delete() throws IOException;

	long getSpace(boolean recursize);

	boolean exists();

	long getFileLength();

	String getName();

	String getAbsolutePath();

	String getUri();

	boolean isDirectory();

	boolean isHidden();

	boolean isOpen();

	long lastModified();

	/**
	 * Both listings return a raw Enumeration, so callers must cast each element.
	 */
	Enumeration listFileNames();

	Enumeration listFilesFiltered(String globPattern, boolean includeHidden);

	void mkdir() throws IOException;

	OutputStream openAppendStream(long index) throws IOException;

	void renameTo(String name);

	void setPath(String name) throws IOException;

	void setWritable(boolean writable) throws IOException;

	void setReadOnly(boolean readOnly) throws IOException;

	void setExecutable(boolean executable) throws IOException;

	long getFileSize();

	void setLastModified(long modified) throws IOException;

	long getLength();

	void close();
}
