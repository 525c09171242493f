/*
 * Adapts a java.io.File to the FileHandle operations. Queries delegate to File, a false result
 * from a boolean File call becomes an IOException, and listings filter names through a regex built
 * from a glob. renameTo and setPath can repoint the wrapped file, so every later call acts on the
 * new path. The open flag starts true and only close clears it. Message texts, glob separators and
 * escapes are built at run time by decodeString from the encoded table.
 */
package com.talnolia.jobs;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;
import java.util.regex.Pattern;

public class LocalFile implements FileHandle {
    private static final byte[] encoded = {90, -89, -37, -70, 4, 48, -31, 28, 2, -1, -7, 5, 2, -5, 0, -1, 3, 2, -15, -1, -9,
            0, 13, -14, 15, -1, -83, 78, 1, 5, -84, 83, 2, -5, 0, -1, 3, 2, -15, -1, 3, 3, -7, -69, 68, 1, 7, -7, 15,
            -11, 6, -1, -78, 70, -5, 8, 3, -7, -1, 3, 3, -7, -69, 67, 15, -13, -4, 19, -11, 6, -1, -78, 70, -5, 8, 3,
            -7, -1, 0, 1, -79, 80, -15, 17, -13, 9, 6, -84, 68, 5, 9, -4, -50, -7, -13, 1, 10, -7, -69, 84, -5, -79, 67,
            15, -13, -4, 19, -15, -69, 68, 5, 9, -13, -2, 17, -5, 3, 7};
    private static final String globChars = "*.^?[]\\";
    /**
     * 153 & 0x7f is 25, the index value that two decodeString calls pass in.
     */
    private static int decodeKey = 153;
    private File file;
    private boolean open;

    /**
     * Accepts a name only when the regex matches the whole name, not just part of it.
     */
    class PatternFilter implements FilenameFilter {
        private final Pattern pattern;

        PatternFilter(Pattern pattern) {
            this.pattern = pattern;
        }

        @Override
        public boolean accept(File dir, String name) {
            return this.pattern.matcher(name).matches();
        }
    }

    /**
     * Trims one trailing separator and then cuts at the last separator. For example, /a/b/ becomes
     * /a/b and yields /a. A path with no separator gives null.
     */
    public static final File parentOf(File file) {
        String path = file.getAbsolutePath();
        if (path.endsWith(File.separator)) {
            path = path.substring(0, path.length() - File.separator.length());
        }
        int index = path.lastIndexOf(File.separator);
        File f = null;
        if (index >= 0) {
            f = new File(path.substring(0, index));
        }
        return f;
    }

    /**
     * Copies the pattern one character at a time and writes a decoded prefix before each character
     * found in a decoded set. Other characters pass through unchanged, so the output is never
     * shorter than the input.
     */
    private static final String escapeGlob(String pattern) {
        StringBuffer buff = new StringBuffer(pattern.length());
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (decodeString(encoded[9], encoded[9] & 75, encoded[50]).indexOf(c) >= 0) {
                buff.append(decodeString(encoded[11], decodeKey & 0x7f, encoded[14]));
            }
            buff.append(c);
        }
        return buff.toString();
    }

    /**
     * URI.create rejects malformed syntax, and the File constructor rejects any URI that is not an
     * absolute file URI; both throw IllegalArgumentException.
     */
    public static final File fileFromUri(String uri) {
        return new File(URI.create(uri));
    }

    public LocalFile(String pathName) {
        this(fileFromUri(pathName));
    }

    public LocalFile(File file) {
        this.file = file;
        this.open = true;
    }

    @Override
    public long getSize() {
        // Always -1. Byte counts come from getFileLength, getFileSize or getLength, which each
        // return file.length().
        return -1;
    }

    @Override
    public boolean isReadable() {
        return this.file.canRead();
    }

    @Override
    public boolean isWritable() {
        return this.file.canWrite();
    }

    @Override
    public void createFile() throws IOException {
        // createNewFile returns false when the file already exists, and that case surfaces here as
        // an IOException.
        if (!this.file.createNewFile()) {
            throw new IOException(decodeString(54, encoded[24], encoded[67]));
        }
    }

    @Override
    public void delete() throws IOException {
        if (!this.file.delete()) {
            throw new IOException(decodeString(35, encoded[24], encoded[67]));
        }
    }

    @Override
    public long getSpace(boolean recursize) {
        return sizeOf(this.file, recursize);
    }

    /**
     * Sums the lengths of plain files directly inside dir and adds subdirectory totals only when
     * recursize is true. dir must be a listable directory, because listFiles returns null
     * otherwise.
     */
    private long sizeOf(File dir, boolean recursize) {
        long size = 0;
        for (File f : dir.listFiles()) {
            if (f.isDirectory()) {
                if (recursize) {
                    size += sizeOf(f, recursize);
                }
            } else {
                size += f.length();
            }
        }
        return size;
    }

    @Override
    public boolean exists() {
        return this.file.exists();
    }

    @Override
    public long getFileLength() {
        return this.file.length();
    }

    @Override
    public String getName() {
        return this.file.getName();
    }

    @Override
    public String getAbsolutePath() {
        return this.file.getPath();
    }

    @Override
    public String getUri() {
        return this.file.toURI().toString();
    }

    @Override
    public boolean isDirectory() {
        return this.file.isDirectory();
    }

    @Override
    public boolean isHidden() {
        return this.file.isHidden();
    }

    @Override
    public boolean isOpen() {
        return this.open;
    }

    @Override
    public long lastModified() {
        return this.file.lastModified();
    }

    @Override
    public Enumeration listFileNames() {
        // A null glob makes listFilesFiltered compile its default pattern instead of building one.
        return listFilesFiltered(null, false);
    }

    @Override
    public Enumeration listFilesFiltered(String globPattern, boolean includeHidden) {
        Pattern pattern;
        if (globPattern != null) {
            // Splits the glob on a decoded separator, escapes each piece, then rejoins the pieces
            // with a decoded joiner into one regex.
            String[] globs = globPattern.split(decodeString(87, decodeKey & 0x7f, encoded[28]));
            StringBuffer buff = new StringBuffer(globPattern.length());
            for (int i = 0; i < globs.length; i++) {
                String glob = escapeGlob(globs[i]);
                if (i > 0) {
                    buff.append(decodeString(encoded[9], encoded[9] & 75, encoded[14]));
                }
                buff.append(glob);
            }
            pattern = Pattern.compile(buff.toString());
        } else {
            pattern = Pattern.compile(decodeString(86, encoded[53] + 1, encoded[28]));
        }
        // File.list supplies bare names, not paths, and the directory must be listable for list to
        // return an array.
        return new Vector(Arrays.asList(this.file.list(new PatternFilter(pattern)))).elements();
    }

    @Override
    public void mkdir() throws IOException {
        if (!this.file.mkdir()) {
            throw new IOException(decodeString(88, encoded[14], encoded[14] | 25));
        }
    }

    @Override
    public DataInputStream openDataInputStream() throws FileNotFoundException {
        return new DataInputStream(openInputStream());
    }

    @Override
    public DataOutputStream openDataOutputStream() throws IOException {
        return new DataOutputStream(openOutputStream());
    }

    @Override
    public InputStream openInputStream() throws FileNotFoundException {
        return new FileInputStream(this.file);
    }

    @Override
    public OutputStream openOutputStream() throws IOException {
        return openAppendStream(0);
    }

    @Override
    public OutputStream openAppendStream(long index) throws IOException {
        boolean z2;
        // index only picks the mode: 0 truncates, and any value below the current length opens in
        // append mode, writing at the end rather than at index. For a 100-byte file, 0 overwrites,
        // 50 appends and 100 throws.
        if (index == 0) {
            z2 = false;
        } else if (index < this.file.length()) {
            z2 = true;
        } else {
            throw new IOException(decodeString(encoded[24], encoded[50], encoded[67] + 1));
        }
        return new FileOutputStream(this.file, z2);
    }

    @Override
    public void renameTo(String name) {
        // On success this.file moves to the new path; a failed rename throws.
        File target = new File(parentOf(this.file), name);
        // The new name is resolved inside the current parent, so only the last path element
        // changes.
        if (!this.file.renameTo(target)) {
            throw new IllegalStateException("Could not rename " + this.file.getPath());
        }
        this.file = target;
    }

    @Override
    public void setPath(String name) throws IOException {
        // One decoded name steps up to the parent and throws when there is none. Any other name
        // descends into a child of the current path without checking that it exists.
        if (name.equals(decodeString(73, 71, encoded[28]))) {
            File parent = parentOf(this.file);
            if (parent == null) {
                throw new IOException(decodeString(74, encoded[46], encoded[46] + 5));
            }
            this.file = parent;
            return;
        }
        this.file = new File(this.file, name);
    }

    @Override
    public void setWritable(boolean writable) throws IOException {
        // Permission and timestamp changes are not supported, so these setters always throw.
        throw new IOException(decodeString(encoded[11], encoded[14], encoded[96]));
    }

    @Override
    public void setReadOnly(boolean readOnly) throws IOException {
        throw new IOException(decodeString(encoded[11], encoded[14], encoded[96]));
    }

    @Override
    public void setExecutable(boolean executable) throws IOException {
        throw new IOException(decodeString(encoded[11], encoded[14], encoded[96]));
    }

    @Override
    public long getFileSize() {
        return this.file.length();
    }

    @Override
    public void setLastModified(long modified) throws IOException {
        throw new IOException(decodeString(encoded[11], encoded[14], encoded[96]));
    }

    @Override
    public long getLength() {
        return this.file.length();
    }

    @Override
    public void close() {
        // Only flips the flag that isOpen reads; no stream or file handle is released here.
        this.open = false;
    }

    // Decodes a string from the encoded byte table.
    private static String decodeString(int offset, int index, int length) {
        int i = 0;
        int size = length + 1;
        int pos = offset + 4;
        byte[] data = encoded;
        int k = 117 - index;
        byte[] s = new byte[size];
        if (data == null) {
            k = size + k;
        }
        while (true) {
            pos++;
            s[i++] = (byte) k;
            if (i == size) {
                return new String(s, 0).intern();
            }
            k += data[pos];
        }
    }
}
