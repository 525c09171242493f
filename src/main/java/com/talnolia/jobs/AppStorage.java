/*
 * Static helpers that read and write text files, copy assets out of the package into the file
 * system, delete, size and format files and directories, and save bitmaps as PNG. The string
 * constants used here are built at run time by the private decodeString from lookupTable and seed.
 * These include the charset name, the pieces joined into paths, the regular expression and the
 * size suffixes. Most methods catch exceptions and report failure through a null, false or zero
 * result instead of throwing. copyAssetDir, deleteFiles and getDirectorySize(File) recurse into
 * subdirectories, and getDirectorySize(String) delegates to the File overload.
 */
package com.talnolia.jobs;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Description 存储操作
 */
public class AppStorage {

    /**
     * Reads the whole file at path using a charset name from decodeString, and appends a decoded
     * separator string after every line, the last one included. s stays null until the first line
     * arrives, so an empty file or an exception before the first line returns null. An exception
     * later in the read returns the lines gathered so far.
     */
    public static String readTextFile(String path) {
        String s = null;
        try {
            FileInputStream fis = new FileInputStream(path);
            BufferedInputStream bufferedInputStream = new BufferedInputStream(fis);
            // mark, read and reset peek at the first three bytes and then rewind, so the reader
            // built below still starts at byte zero.
            bufferedInputStream.mark(4);
            byte[] first = new byte[3];
            bufferedInputStream.read(first);
            bufferedInputStream.reset();

            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(bufferedInputStream, decodeString(107, lookupTable[125], 130)));
            String data = bufferedReader.readLine();

            while (data != null) {
                s = (s == null ? "" : s) + data + decodeString(lookupTable[38], lookupTable[38], lookupTable[9]);

                data = bufferedReader.readLine();
            }

            bufferedReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return s;
    }
    /**
     * Returns true only when Environment.getExternalStorageState() equals the decoded state
     * string. The boxed result is never null.
     */
    public static Boolean isExternalStorageMounted() {
        Boolean mounted = false;
        if (Environment.getExternalStorageState().equals(decodeString(99, lookupTable[139], 124))) {
            mounted = true;
        }

        return mounted;
    }

    /**
     * Builds the path under external storage when isExternalStorageMounted is true, and under the
     * app's files directory otherwise. Both branches join the base directory, a decoded connector
     * string and a decoded directory name. The names come from different decodeString arguments,
     * so the two branches may name different directories. Returns null for a null context and does
     * not create the directory.
     */
    public static String getAppRootPath(Context context) {
        if (context == null) {
            return null;
        } else {
            String path;
            if (isExternalStorageMounted()) {
                path = Environment.getExternalStorageDirectory() + decodeString(-lookupTable[41], lookupTable[38], lookupTable[9]) + decodeString(seed + 4, seed & 15, 114);
            } else {
                path = context.getFilesDir() + decodeString(-lookupTable[41], lookupTable[38], lookupTable[9]) + decodeString(seed, lookupTable[104], 121);
            }
            return path;
        }
    }

    /**
     * Concatenating with an empty string turns the File into its path string. A null context gives
     * null.
     */
    public static String getFilesDirPath(Context context) {
        return context == null ? null : context.getFilesDir() + "";
    }

    /**
     * Returns null for a null context or when isExternalStorageMounted is false, otherwise the
     * external storage root as a string.
     */
    public static String getExternalStoragePath(Context context) {
        if (context == null) {
            return null;
        } else {
            return isExternalStorageMounted() ? Environment.getExternalStorageDirectory() + "" : null;
        }
    }

    /**
     * Writes content to dirPath/fileName in charsetName, creating the directory and the file as
     * needed. Returns false without touching the disk when content is null or empty, or when
     * either path part is null. Also returns false on any IOException during write or close, which
     * includes UnsupportedEncodingException for an unknown charset. Returns true otherwise.
     */
    public static boolean writeTextFile(String dirPath, String fileName, String content, String charsetName, boolean append) {
        boolean result = false;
        if (content != null && content.length() != 0 && dirPath != null && fileName != null) {
            File file = null;
            FileOutputStream fos = null;
            OutputStreamWriter writer = null;

            try {
                // Without append the old file is deleted first, so the new content fully replaces
                // it. With append the file is kept and the stream opens at its end.
                if (!append) {
                    file = new File(dirPath, fileName);
                    file.delete();
                }
                (new File(dirPath)).mkdirs();
                file = new File(dirPath, fileName);
                if (!file.exists()) {
                    file.createNewFile();
                }

                fos = new FileOutputStream(file, append);
                writer = new OutputStreamWriter(fos, charsetName);
                writer.write(content);
                writer.flush();
            } catch (IOException e) {
                e.printStackTrace();
                // The return still runs the finally block, which closes writer before fos.
                return false;
            } finally {
                try {
                    if (null != writer) {
                        writer.close();
                    }

                    if (null != fos) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }

            }

            // Reached only when both the write and the closes succeeded.
            result = true;
        }

        return result;
    }

    /**
     * Returns null when fileName is null or empty or when the file is missing. Otherwise it reads
     * with the platform default charset through FileReader and joins the lines with no separator,
     * so "a\nb" becomes "ab". A null dirPath makes File resolve fileName alone. A read error is
     * printed and the text read so far is returned.
     */
    public static String readFileText(String dirPath, String fileName) {
        if (fileName != null && fileName.length() != 0) {
            String text = null;
            File file = new File(dirPath, fileName);
            if (file.exists()) {
                FileReader fileReader = null;
                BufferedReader reader = null;
                StringBuffer buffer = new StringBuffer();

                try {
                    fileReader = new FileReader(file);
                    reader = new BufferedReader(fileReader);

                    String line;
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        reader.close();
                        fileReader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                text = buffer.toString();
            }

            return text;
        } else {
            return null;
        }
    }

    /**
     * Returns whether anything exists at path, a file or a directory. A null path throws
     * NullPointerException from the File constructor.
     */
    public static boolean fileExists(String path) {
        File file = new File(path);
        return file != null && file.exists();
    }

    /**
     * Copies one asset into destDir/destName in 1024-byte chunks, replacing any existing file. A
     * failed mkdirs is only logged and the copy still goes on. The FileOutputStream then throws,
     * and that exception is printed. No result signals success or failure.
     */
    public static void copyAssetToFile(Context context, String filename, String destDir, String destName) {
        try {
            File dir = new File(destDir);
            if (!dir.exists() && !dir.mkdirs()) {
                Log.e(decodeString(35, lookupTable[20]+1, 101), decodeString(seed + 2, seed & 63, lookupTable[125]));
            }

            File f = new File(dir, destName);
            if (f.exists()) {
                f.delete();
            }

            InputStream in = context.getResources().getAssets().open(filename);
            OutputStream out = new FileOutputStream(f);
            byte[] buffer = new byte[1024];

            int len;
            // read returns -1 at end of stream, which ends the loop.
            while((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }

            in.close();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 递归复制assets目录：名称含分隔符的作为文件复制，其余作为子目录处理
     */
    public static void copyAssetDir(Context context,
                                    String assetPath,
                                    String destDir) {
        // An IOException while listing ends the call silently. An empty or null listing copies
        // nothing and creates no directory.
        String[] fileList = null;
        AssetManager assets = null;

        try {
            assets = context.getResources().getAssets();
            fileList = assets.list(assetPath);
        } catch (IOException e) {
            return;
        }

        if (fileList != null && fileList.length != 0) {
            File dir = new File(destDir);
            if (!dir.exists() && !dir.mkdirs()) {
                Log.e(decodeString(35, lookupTable[20]+1, 101), decodeString(seed + 2, seed & 63, lookupTable[125]));
            }

            // Each entry has its own try block, so a failure on one entry is printed and the loop
            // continues with the next.
            for(int i = 0; i < fileList.length; ++i) {
                try {
                    String fname = fileList[i];
                    String subAsset;
                    String fileName;
                    File f;
                    InputStream in;


                    if (fname.contains(decodeString(-lookupTable[72], lookupTable[38], lookupTable[9]))) {
                        f = new File(dir,fname);
                        if (f.exists()) {
                            f.delete();
                        }

                        // An empty assetPath denotes the asset root, so the entry name is opened
                        // as is instead of being prefixed.
                        if (0 != assetPath.length()) {
                            in = context.getAssets().open(assetPath + decodeString(-lookupTable[41], lookupTable[38], lookupTable[9]) + fname);
                        } else {
                            in = context.getAssets().open(fname);
                        }

                        OutputStream out = new FileOutputStream(f);
                        byte[] buffer = new byte[1024];

                        int len;
                        while((len = in.read(buffer)) > 0) {
                            out.write(buffer, 0, len);
                        }

                        in.close();
                        out.close();
                    } else {
                        // Both branches give the same destination, destDir + connector + fname +
                        // connector. They differ only in whether the child asset path carries the
                        // parent prefix.
                        if (0 == assetPath.length()) {
                            subAsset = fname;
                            fileName = destDir + decodeString(-lookupTable[41], lookupTable[38], lookupTable[9]) + fname + decodeString(-lookupTable[41], lookupTable[38], lookupTable[9]);
                        } else {
                            subAsset = assetPath + decodeString(-lookupTable[41], lookupTable[38], lookupTable[9]) + fname;
                            fileName = destDir + decodeString(-lookupTable[41], lookupTable[38], lookupTable[9]) + fname + decodeString(-lookupTable[41], lookupTable[38], lookupTable[9]);
                        }

                        // Recursion depth follows the depth of the asset tree. Each level creates
                        // its own destination directory before copying into it.
                        copyAssetDir(context, subAsset, fileName);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Returns true when nothing exists at the path, so an already absent file counts as success. A
     * directory is removed only when empty, because File.delete fails otherwise.
     */
    public static boolean deleteFile(String dirPath, String fileName) {
        boolean deleted = true;
        File file = new File(dirPath, fileName);
        if (file.exists()) {
            deleted = file.delete();
        }

        return deleted;
    }

    /**
     * Returns whether the whole input matches the decoded regular expression. A null input throws
     * inside the try and yields false.
     */
    public static boolean matchesPattern(String input) {
        boolean matches = false;

        try {
            Pattern pattern = Pattern.compile(decodeString(-lookupTable[3], lookupTable[37], 27));
            Matcher matcher = pattern.matcher(input);
            matches = matcher.matches();
        } catch (Exception e) {
        }

        return matches;
    }

    /**
     * Returns false when the directory or file cannot be written. PNG is lossless, so the quality
     * argument of 100 has no effect.
     */
    public static boolean saveBitmapAsPng(Bitmap bitmap, String dirPath, String fileName) {
        // A failed mkdirs is not checked here. It surfaces as an exception from createNewFile or
        // the stream, which returns false. A null or recycled bitmap also throws and returns
        // false.
        try {
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dirPath, fileName);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Deletes depth first. Children are always removed with deleteSelf true, and the top path is
     * removed only when deleteSelf is set, so passing false empties a directory but keeps it. A
     * directory is deleted only once it is empty, so a child that fails to delete also keeps all
     * its parents. A null or empty path does nothing.
     */
    public static void deleteFiles(String filepath, boolean deleteSelf) {
        if (!TextUtils.isEmpty(filepath)) {
            File file = new File(filepath);
            if (file.exists()) {
                if (file.isDirectory()) {
                    File[] files = file.listFiles();

                    for(int i = 0; i < files.length; ++i) {
                        deleteFiles(files[i].getAbsolutePath(), true);
                    }
                }

                if (deleteSelf) {
                    if (!file.isDirectory()) {
                        file.delete();
                    } else {

                        if ((file.listFiles()).length == 0) {
                            file.delete();
                        }
                    }
                }

            }
        }
    }

    /**
     * Returns 0 for a missing path or for any exception.
     */
    public static long getDirectorySize(String filepath) {
        try {
            File f = new File(filepath);
            if (!f.exists()) {
                return 0L;
            }

            return getDirectorySize(f);
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        }
    }

    /**
     * Sums file lengths recursively, so a directory contributes only the sizes of the files inside
     * it. An exception anywhere in the walk discards the partial sum and returns 0.
     */
    public static long getDirectorySize(File f1) {
        try {
            long size = 0L;
            if (!f1.exists()) {
                return 0L;
            }
            File[] flist = f1.listFiles();
            for(int i = 0; i < flist.length; ++i) {
                if (flist[i].isDirectory()) {
                    size += getDirectorySize(flist[i]);
                } else {
                    size += flist[i].length();
                }
            }

            return size;
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        }
    }

    /**
     * Picks the largest unit whose threshold the size reaches, stepping by 1024. For example, 1536
     * is at least 1024 but below 1048576, so it formats 1536 / 1024 = 1.5 with the decoded pattern
     * and appends the second suffix. Zero returns the decoded default string without formatting.
     * Negative sizes fall into the first branch.
     */
    public static String formatFileSize(long size) {
        DecimalFormat format = new DecimalFormat(decodeString(-lookupTable[56], lookupTable[104], lookupTable[9]));
        String result = decodeString(lookupTable[64]-1, lookupTable[18], lookupTable[104]);
        if (size == 0L) {
            return result;
        } else if (size < 1024L) {
            result = format.format((double)size) + decodeString(56, lookupTable[38], lookupTable[7]);
        } else if (size < 1048576L) {
            result = format.format((double)size / 1024.0D) + decodeString(seed & 481, lookupTable[18], 134);
        } else if (size < 1073741824L) {
            result = format.format((double)size / 1048576.0D) + decodeString(lookupTable[117], lookupTable[18], 100);
        } else {
            // 1.073741824E9 is 1024 cubed, the same value as the threshold above.
            result = format.format((double) size / 1.073741824E9D) + decodeString(61, lookupTable[18], lookupTable[7]);
        }

        return result;
    }

    /**
     * Creates the directory and any missing parents. A false result from mkdirs is ignored.
     */
    public static void createDirectory(String filepath) {
        try {
            File f = new File(filepath);
            if (!f.exists()) {
                f.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies the source to the target in 1444-byte chunks and prints the running byte count after
     * each chunk. Nothing happens when the source is missing, and errors are only printed. An
     * existing target is overwritten, and its parent directory must already exist or the stream
     * constructor throws.
     */
    public static void copyFile(String oldPath$name, String newPath$name) {
        try {
            int index = 0;
            File oldFile = new File(oldPath$name);
            if (oldFile.exists()) {
                InputStream inStream = new FileInputStream(oldPath$name);
                FileOutputStream fs = new FileOutputStream(newPath$name);
                byte[] buffer = new byte[1444];

                int length;
                while((length = inStream.read(buffer)) != -1) {
                    index += length;
                    System.out.println(index);
                    fs.write(buffer, 0, length);
                }

                inStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Read only as an argument to decodeString calls, combined with offsets or masks. No shown
     * code assigns it.
     */
    private static int seed = 87;
    /**
     * Delta table read by decodeString. Each byte of a decoded string after the first comes from
     * one entry here. Call sites also pass entries as lengths and start values, so changing any
     * value can change several decoded strings.
     */
    private static final byte[] lookupTable = {54, -30, 87, -84, -14, -5, -3, 2, -21, -1, -16, -3, -4, -8, 81, -70, -18, 10, 1, -22, 12, 66, -71, -8, -12, 10, -1, -20, 2, -6, -10, 72, -1, -26, 70, -53, -30, 73, 0, -26, 2, -37, 43, -80, 72, 1, -8, -79, 31, -4, -30, 71, -51, 47, -1, -4, -25, -30, -9, 49, -80, 54, 17, -48, 39, 0, -15, -39, 47, 0, -26, 2, -36, 43, -4, -50, -1, -9, 49, -80, 54, 17, -48, 39, 0, -15, -39, 47, -1, -4, -53, 43, -48, -9, 49, -80, 54, 17, -48, -6, 47, -52, -26, 70, 3, 8, -3, -57, -15, -4, -12, 53, -53, -3, 11, -18, -2, 67, -3, 1, -21, -9, -1, 5, -6, 4, -18, -3, -6, -5, -9, 4, -9, 12, -2, -2, 11, 54, -14, 6};

    /**
     * 从查找表解码字符串
     */
    private static String decodeString(int start, int lastIndex, int offset) {
        // Produces lastIndex + 1 bytes. The first byte is start + 10, and each next byte is the
        // previous one minus (next table entry + 3), reading entries from index offset + 5 onward.
        // For example, a two-byte call with start s and entry t at offset + 5 yields s + 10 and s
        // + 7 - t. Values are truncated to bytes. String(byte[], int) with high byte 0 maps each
        // byte to a char in 0 to 255, and intern returns the canonical instance.
        int pos = offset + 4;
        int value = start + 10;
        int length = lastIndex + 1;
        int idx = 0;
        byte[] table = lookupTable;
        byte[] result = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = pos + -value - 3;
        }

        while (true) {
            result[idx] = (byte) value;
            ++pos;
            if (idx == last) {
                return (new String(result, 0)).intern();
            }

            ++idx;
            value = value + -table[pos] - 3;
        }
    }

}
