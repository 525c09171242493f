/*
 * Collects file helpers for an Android app: recursive deletion, text writing, merging two files,
 * whole-file byte reading and writing, locating external storage, and extracting a value from a
 * command's output. Deletion and text writing return integer status codes, and each has an async
 * form that starts a Thread subclass and reports the code through Callback on that worker thread.
 * The inner classes are non-static, so the async and instance methods need a FileUtil object while
 * the rest are static. Strings that the logic depends on, such as markers, separators and error
 * prefixes, are built at run time by decodeString from a byte table. FileDeleter has its own table
 * and decoder of the same names.
 */
package com.talnolia.jobs;

import android.os.Environment;

import com.umeng.analytics.MobclickAgent;
import com.nortetix.llkc.ui.LLKCApplication;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.SequenceInputStream;
import java.util.Enumeration;
import java.util.Vector;

public class FileUtil {
    /**
     * Status codes returned by the instance methods and passed to Callback; INVALID_INPUT and
     * INVALID_PARAM share the value 3, so a caller cannot tell them apart.
     */
    public final static int FAILURE = 2;
    public final static int SUCCESS = 1;
    public final static int INVALID_INPUT = 3;
    public final static int INVALID_PARAM = 3;
    /**
     * Means only that the worker thread was started; the real outcome arrives later through the
     * callback.
     */
    public final static int ASYNC_STARTED = 0;
    static final boolean DEBUG = false;
    public static final String SECURITY_DIR = ".Android.Security";
    static final String TAG = "FileOperationHelper";
    /**
     * Read by the outer decodeString. Inside FileDeleter the name refers to that class's own table
     * instead.
     */
    private static final byte[] DATA_TABLE = new byte[]{66, 30, 48, 97, -19, -2, 10, -22, 10, -2, -23, -49, 6, -18, -1,
            2, 1, 50, -41, -22, -2, -22, -1, 5, -15, -9, -6, -10, 3, -10, 1, -23, -39, -7, 3, 18, -37, 7, -17, 13, -23,
            7, -10, -3, 34, -33, -11, -8, 7, -17, 3, 8, 10, -2, -22, -1, 9, -6, -10, 3, -10, 11, -3, 46};
    private static int SEED = 83;

    public int deleteFiles(String path, boolean keep) {
        FileDeleter deleter = new FileDeleter();

        // Runs on the calling thread; a root path that does not exist counts as success.
        boolean ok = deleter.deleteFiles(path, keep);

        if (ok) {
            return SUCCESS;
        }
        return FAILURE;
    }

    public int deleteFilesAsync(String path, boolean keep, Callback callback) {
        if (callback == null) {
            // A callback is required because the async result has no other way back to the caller.
            return INVALID_PARAM;
        }

        DeleteTask task = new DeleteTask();
        task.configure(path, keep, callback);
        // Returns immediately; DeleteTask calls the callback from its own thread, so callers must
        // handle thread switching themselves.
        task.start();

        return ASYNC_STARTED;
    }

    public static boolean mergeFiles(String spath1, String spath2, File ndpath) {
        SequenceInputStream sis = null;
        BufferedOutputStream bos = null;
        try {
            // 将多个输入流放到一个枚举里面
            Vector vector = new Vector();
            // spath1 is opened first, so its bytes come first in ndpath, followed by spath2.
            vector.addElement(new FileInputStream(spath1));
            vector.addElement(new FileInputStream(spath2));
            Enumeration enu = vector.elements();
            //加入到文件
            sis = new SequenceInputStream(enu);
            bos = new BufferedOutputStream(new FileOutputStream(ndpath));
            byte[] buffer = new byte[1024];
            int len = 0;
            // Copies in 1 KB chunks and flushes after each one, until the sequence stream reports
            // end of both inputs.
            while ((len = sis.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
                bos.flush();
            }
        } catch (Exception e) {
            // Any failure is reported to Umeng analytics with a decoded prefix plus the exception
            // message, logged through TraceLogger and printed, and the method returns false. A
            // partly written ndpath may remain.
            MobclickAgent.reportError(LLKCApplication.getInstance(), decodeString(DATA_TABLE[39],
                    DATA_TABLE[15], DATA_TABLE[63] - 1) + e.getMessage());
            TraceLogger.error(e.getMessage());
            e.printStackTrace();
            return false;
        } finally {
            // Each stream is closed in its own try, so a failed close of one still lets the other
            // close; close failures are only reported and do not change the true result.
            try {
                if (sis != null) {
                    sis.close();
                }
            } catch (Exception e) {
                MobclickAgent.reportError(LLKCApplication.getInstance(), decodeString(DATA_TABLE[39],
                        DATA_TABLE[15], DATA_TABLE[63] - 1) + e.getMessage());
                TraceLogger.error(e.getMessage());
                e.printStackTrace();
            }
            try {
                if (bos != null)
                    bos.close();
            } catch (Exception e) {
                MobclickAgent.reportError(LLKCApplication.getInstance(), decodeString(DATA_TABLE[39],
                        DATA_TABLE[15], DATA_TABLE[63] - 1) + e.getMessage());
                TraceLogger.error(e.getMessage());
                e.printStackTrace();
            }
        }

        return true;
    }

    public int writeText(String path, String content, boolean append) {
        if (path == null || content == null) {
            // Null path or content is rejected before any file is touched.
            return INVALID_INPUT;
        }

        try {
            // With append false the file is truncated; the writer is closed only on the success
            // path.
            FileWriter writer = new FileWriter(path, append);
            writer.write(content);
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
            return FAILURE;
        }
        return SUCCESS;
    }

    public int writeTextAsync(String path, String content,
                              boolean append, Callback callback) {
        // Unlike deleteFilesAsync, a null callback yields INVALID_INPUT here, which has the same
        // numeric value.
        if (path == null || content == null || callback == null) {
            return INVALID_INPUT;
        }
        TextWriteTask task = new TextWriteTask();
        task.configure(path, content, append, callback);
        task.start();

        return ASYNC_STARTED;
    }

    public static String stripWildcardPrefix(String wildcard) {
        // Returns the text after the last '*'. "*.txt" gives ".txt" and "a*b*c" gives "c". The
        // input comes back unchanged when it has no '*', ends with '*' (for example "abc*"), is
        // empty or is null.
        if (wildcard != null && wildcard.length() > 0) {
            int nPos = wildcard.lastIndexOf('*');
            if (nPos > -1 && nPos < wildcard.length() - 1) {
                return wildcard.substring(nPos + 1);
            }
        }

        return wildcard;
    }

    public static String readCommandOutput() {
        try {
            Runtime runtime = Runtime.getRuntime();
            // Runs a command whose name and arguments come from decodeString, then reads its
            // standard output line by line.
            Process proc = runtime.exec(decodeString(-DATA_TABLE[36],
                    -DATA_TABLE[36] & 0x1e,
                    -DATA_TABLE[36] & 0x1e | 0x49));

            InputStream inputstream = proc.getInputStream();
            InputStreamReader inputstreamreader = new InputStreamReader(inputstream);

            String line;
            String dev = new String(); 
            BufferedReader bufferedreader = new BufferedReader(inputstreamreader);

            while ((line = bufferedreader.readLine()) != null) {

                // Lines holding either of two decoded markers are dropped before the other tests
                // run.
                if (        line.contains(decodeString(DATA_TABLE[61], DATA_TABLE[23], SEED))
                        || line.contains(decodeString(56, DATA_TABLE[28], SEED & 0x1e5))) {
                    continue;
                }
                if (line.contains(decodeString(-DATA_TABLE[45], DATA_TABLE[15],
                        DATA_TABLE[15] | 0x44))) {
                    // Splits on a decoded separator and keeps only the second field; a line with
                    // fewer than two fields is skipped.
                    String[] strArray = line.split(decodeString(59,
                            DATA_TABLE[16] - 1, DATA_TABLE[16] - 1));
                    if (strArray == null || strArray.length <= 1)
                        continue;
                    
                    // Lines with this marker add a decoded prefix before the field, while lines
                    // matching the next test add the field alone.
                    dev = dev.concat(decodeString(56, DATA_TABLE[16] - 1, DATA_TABLE[6])
                            + strArray[1]);
                } else if (line.contains(decodeString(59, DATA_TABLE[28],
                        70))) {
                    String[] strArray = line.split(decodeString(59, DATA_TABLE[16] - 1,
                            DATA_TABLE[16] - 1));
                    if (strArray == null || strArray.length <= 1)
                        continue;
                    
                    dev = dev.concat(strArray[1]);
                }
            }

            String lastLine = new String(dev);

            // The collected text is split again. Since String.split drops trailing empty strings,
            // only leading or middle empties reach the count below.
            String[] parts = lastLine.split(decodeString(DATA_TABLE[16] - 1, DATA_TABLE[16],
                                                             60));
            int len = parts.length;
            for (int s = 0; s < parts.length; s++) {
                if (parts[s] == null || parts[s].equals("")) {
                    len--;
                }
            }
            // len counts the non-empty parts; with one or none there is nothing to choose, so null
            // is returned.
            if (len <= 1) {
                return null;
            }

            String second = parts[1];
            
            String wildcardPrefix = stripWildcardPrefix(dev);
            // The text after the last '*' in dev replaces parts[1] when it sorts lexicographically
            // later. If dev has no '*', dev itself is the compared value.
            if (wildcardPrefix.compareTo(second) > 0) {
                second = stripWildcardPrefix(dev);
            }

            return second;

        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取SD卡路径
     */
    public static String getExternalStoragePath() {
        String state = android.os.Environment.getExternalStorageState();
        // Null is returned unless the storage state equals the decoded expected state, so callers
        // must check for null before building paths.
        if (!state.equals(decodeString(DATA_TABLE[12], DATA_TABLE[12], 77))) {
            return null;
        }

        File sdcardDir = Environment.getExternalStorageDirectory();
        return sdcardDir.toString();
    }

    /**
     * 读取二进制文件
     */
    public static byte[] readFileBytes(String filePath) {
        byte[] buffer = null;
        FileInputStream input = null;
        ByteArrayOutputStream byteOutput = null;
        try {
            File file = new File(filePath);
            input = new FileInputStream(file);
            byteOutput = new ByteArrayOutputStream();
            byte[] bytes = new byte[1024];
            int c;
            // Reads in 1 KB chunks until end of stream, so the file length need not be known in
            // advance.
            while ((c = input.read(bytes)) != -1) {
                byteOutput.write(bytes, 0, c);
            }
            buffer = byteOutput.toByteArray();
        } catch (FileNotFoundException e) {
            // A missing or unreadable file gives null, not an empty array.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Closing a ByteArrayOutputStream has no effect; it is done only for symmetry.
            if (byteOutput != null) {
                try {
                    byteOutput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return buffer;
    }

    public static void writeBytesToFile(byte[] bytes, String directory, String filename) {
        FileOutputStream fout = null;
        BufferedOutputStream bfout = null;
        try {
            final File fileDir = new File(directory);
            if (!fileDir.exists()) {
                // Missing parent directories are created first; mkdirs failure is not checked, so
                // the open below fails instead.
                fileDir.mkdirs();
            }

            File file = new File(directory + File.separator + filename);
            fout = new FileOutputStream(file);
            bfout = new BufferedOutputStream(fout);
            bfout.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bfout != null) {
                try {
                    bfout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public interface Callback {
        /**
         * Receives SUCCESS, FAILURE or INVALID_INPUT, always on the worker thread that did the
         * work.
         */
        public void onResult(int result);
    }

    // 从 DATA_TABLE 中解码出字符串
    private static String decodeString(int offset, int width, int seed) {

        // Produces width + 1 bytes. The first byte is seed + 32, and each next byte is the
        // previous value minus DATA_TABLE[index] minus 4, with the index starting at 63 - offset.
        // The result is interned.
        int dataIx = 62 - offset;
        seed += 32;

        byte[] bytes = new byte[width + 1];
        int ix = -1;
        int maxIx = bytes.length - 1;
        int val = seed;
        if (DATA_TABLE == null) {
            val = maxIx + -dataIx - 4;
        }
        while (true) {
            ix++;
            dataIx++;
            bytes[ix] = (byte) val;
            if (ix == maxIx) {
                return new String(bytes, 0).intern();
            }
            val = val + -DATA_TABLE[dataIx] - 4;
        }
    }

    /**
     * Keeps per-run state in its fields; each public entry point creates a new instance, so runs
     * never share state.
     */
    class FileDeleter {
        /**
         * Becomes false when a file fails to delete; directory delete failures never change it.
         */
        boolean allDeleted;
        String keepPath = "";

        public boolean deleteFiles(String path, boolean keep) {
            try {
                return deleteFilesInternal(path, keep);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        private boolean deleteFilesInternal(String path, boolean keep) {
            File fileRoot = new File(path);

            if (!fileRoot.exists()) {
                return true;
            }

            // allDeleted and keepPath are reset here, before the walk, so a reused instance does
            // not carry over the previous result.
            allDeleted = true;

            if (keep) {
                // keepPath is matched against File.getPath() of each directory, so the root
                // survives only when the given string equals its normalized path; only the
                // contents are removed.
                keepPath = path;
            } else {
                keepPath = "";
            }

            deleteRecursively(fileRoot);

            return allDeleted;
        }

        void deleteRecursively(File parent) {
            // if parent is a file, delete it
            if (parent.isFile()) {
                try {
                    String name = parent.getName();
                    // Here DATA_TABLE and decodeString resolve to FileDeleter's own members, not
                    // the outer ones. Files whose names start with the decoded prefix are always
                    // left in place and do not count as failures.
                    if (name.startsWith(decodeString(DATA_TABLE[10] - 1, DATA_TABLE[8], DATA_TABLE[8] + 1).intern())) {
                        // skip this file
                    } else if (!parent.delete()) {
                        // A hidden file that cannot be deleted is tolerated and does not affect
                        // the result.
                        if (!parent.isHidden()) {
                            allDeleted = false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    allDeleted = false;
                }

                return;
            }

            // Paths that are neither file nor directory, such as ones removed during the walk, are
            // ignored.
            if (!parent.isDirectory()) {
                return;
            }

            File[] files = parent.listFiles();
            // listFiles returns null on I/O error, and an unreadable directory is treated like an
            // empty one and deleted.
            if (files == null || files.length == 0) {
                try {
                    if (!parent.getPath().equals(keepPath)) {
                        parent.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return;
            }

            // Children are deleted first, because a directory can only be deleted once it is
            // empty.
            for (File f : files) {
                deleteRecursively(f);
            }

            try {
                if (!parent.getPath().equals(keepPath)) {
                    parent.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * This table shadows the outer DATA_TABLE within FileDeleter, and only its decodeString
         * reads it.
         */
        private static final byte[] DATA_TABLE = new byte[]{95, -91, -37, 89, -23, -49, 6, -18, -1, 2, 1, 50, -41, -22,
                -2, -22, -1, 5, -15, -9};
        private static int SEED = 224;

        private static String decodeString(int i, int width, int seed) {

            // Produces 17 - 2*i bytes. The first value is seed*3 + 46, and each next value
            // subtracts DATA_TABLE[index] + 4, with the index starting at width + 5.
            int dataIx = width + 4;
            seed = seed * 3 + 46;

            byte[] bytes;
            bytes = new byte[-i * 2 + 17];
            int ix = -1;
            int maxIx = bytes.length - 1;
            int val = seed;
            if (DATA_TABLE == null) {
                val = dataIx + -seed - 4;
            }
            while (true) {
                bytes[++ix] = (byte) val;    
                dataIx++;
                if (ix == maxIx) {
                    return new String(bytes, 0);
                }
                val = val + -DATA_TABLE[dataIx] - 4;  
            }
        }
    }

    class DeleteTask extends Thread {
        String path;
        /**
         * Boxed, but configure always sets it from a primitive, so the unboxing in run is not null
         * as long as configure runs before start.
         */
        Boolean keepRoot;
        Callback callback;

        /**
         * Must be called before start; run reads these fields without synchronization.
         */
        public void configure(String path, boolean keep, Callback callback) {
            this.path = path;
            this.keepRoot = keep;
            this.callback = callback;
        }

        @Override
        public void run() {
            FileDeleter deleter = new FileDeleter();

            // A null path reports FAILURE instead of being passed to FileDeleter.
            if (path == null) {
                if (callback != null) {
                    callback.onResult(FAILURE);
                }
            } else {
                boolean ok = deleter.deleteFiles(path, keepRoot);
                if (callback != null) {
                    callback.onResult(ok ? SUCCESS : FAILURE);
                }
            }
        }
    }

    class TextWriteTask extends Thread {
        String path;
        String text;
        boolean append;
        Callback callback;

        public void configure(String path, String content, boolean append,
                              Callback callback) {
            this.path = path;
            this.text = content;
            this.append = append;
            this.callback = callback;
        }

        @Override
        public void run() {
            // Reuses the outer writeText, so null inputs and I/O errors map to the same codes as
            // the synchronous call.
            int result = writeText(path, text, append);
            if (callback != null) {
                callback.onResult(result);
            }
        }
    }
}
