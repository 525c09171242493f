/*
 * Records uncaught exceptions in a fixed-layout file on external storage and posts them over HTTP
 * when the device is on Wi-Fi. uncaughtException builds a stack trace and an encoded signature
 * from device and client info, hands them to writeReport unless the file's stored timestamp is
 * recent, and then kills the process. The file keeps a status int at offset 280 (1326 while an
 * upload is pending, 12346 otherwise), a timestamp long at 300, a length-prefixed signature at 308
 * and a length-prefixed log at 600. checkPendingReport, run from the constructor, retries a
 * pending report and clears its status on success.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Environment;
import android.os.Process;

import java.io.File;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpParams;

public class CrashReporter
  implements Thread.UncaughtExceptionHandler, LocationConstants, Stoppable
{

  private static final byte ENCODED_DATA[];
  private static int KEY;

  // Decodes an obfuscated string stored in ENCODED_DATA.
  private static String decode(int offset, int length, int seed)
  {
    // The first byte read from ENCODED_DATA is at index 63 - offset, because k is incremented
    // before each use; each output byte is the previous one plus the next table byte, starting
    // from seed + 47.
    int k = 62 - offset;
    int m = seed + 47;
    byte[] data = ENCODED_DATA;
    int size = length + 2;
    int i = 0;
    byte[] result = new byte[size];
    int last = size - 1;
    if (data == null)
    {
        m += k;
    }

    while (true)
    {
      k++;
      result[i] = (byte)m;
      // The result holds length + 2 bytes; the high-byte constructor with 0 maps each byte to a
      // char in 0..255, and the string is interned.
      if (i == last)
        return new String(result, 0).intern();
      i++;
      m += data[k];
    }

  }

  CrashReporter(Context context)
  {
    // The context argument is not kept; construction only retries any report left pending by an
    // earlier crash.
    checkPendingReport();
  }

  private String stackTraceToString(Throwable throwable)
  {
    StringWriter stringWriter = new StringWriter();
    PrintWriter printWriter = new PrintWriter(stringWriter);
    throwable.printStackTrace(printWriter);
    printWriter.close();
    return stringWriter.toString();
  }

  public void checkPendingReport()
  {
    String packageName;
    try
    {
      packageName = Environment.getExternalStorageDirectory().getPath() + decode(ENCODED_DATA[5]&255, ENCODED_DATA[28], ENCODED_DATA[5]);
      String fileName = packageName + decode(ENCODED_DATA[4]&255, ENCODED_DATA[50], ENCODED_DATA[5]);
      File file = new File(fileName);
      if (!file.exists())
        return;

      RandomAccessFile reportFile = new RandomAccessFile(file, decode(35, (ENCODED_DATA[5])&255, ENCODED_DATA[5]|67));
      reportFile.seek(280L);
      // Only status 1326 means the last upload failed; any other value leaves the file untouched.
      if (1326 == reportFile.readInt())
      {
        reportFile.seek(308L);
        int length = reportFile.readInt();
        String encodedSignature = null;
        // Lengths outside 1..2047 leave the field null, so an oversized stored log is sent as
        // null.
        if ((length > 0) && (length < 2048))
        {
          byte signatureBytes[] = new byte[length];
          reportFile.read(signatureBytes, 0, length);
          encodedSignature = new String(signatureBytes, 0, length);
        }
        reportFile.seek(600L);
        int logLength = reportFile.readInt();
        String logString = null;
        if ((logLength > 0) && (logLength < 2048))
        {
          byte logBytes[] = new byte[logLength];
          reportFile.read(logBytes, 0, logLength);
          logString = new String(logBytes, 0, logLength);
        }
        if (uploadReport(encodedSignature, logString))
        {
          reportFile.seek(280L);
          // Writing 12346 over the status keeps the same report from being sent again on the next
          // start.
          reportFile.writeInt(12346);
        }
      }
      reportFile.close();
    }
        catch (Exception exception)
    {
    }
  }

  public void writeReport(File file, String signature, String log)
  {
    try
    {
      RandomAccessFile reportFile = new RandomAccessFile(file, decode(35, (ENCODED_DATA[5])&255, ENCODED_DATA[5]|0x43));
      reportFile.seek(280L);
      // The status is written as done first and switched to 1326 only when the upload below fails,
      // leaving the report for checkPendingReport.
      reportFile.writeInt(12346);
      // After the 8-byte timestamp at 300 the pointer sits at 308, where the signature length
      // goes, with its bytes from 312.
      reportFile.seek(300L);
      reportFile.writeLong(System.currentTimeMillis());
      byte[] signatureBytes = signature.getBytes();
      // A signature that would run past 600 is stored as absent.
      if (signatureBytes.length > 600 - 312)
        signatureBytes = new byte[0];
      reportFile.writeInt(signatureBytes.length);
      reportFile.write(signatureBytes, 0, signatureBytes.length);
      reportFile.seek(600L);
      byte[] logBytes = log.getBytes();
      // The log has no size limit here, but checkPendingReport only re-reads logs of 1 to 2047
      // bytes.
      reportFile.writeInt(logBytes.length);
      reportFile.write(logBytes, 0, logBytes.length);
      if (!uploadReport(signature, log))
      {
        reportFile.seek(280L);
        reportFile.writeInt(1326);
      }
      reportFile.close();
    }
    catch (Exception exception)
    {
    }
  }

  boolean uploadReport(String signature, String log)
  {
    // Without Wi-Fi nothing is sent and false is returned, so callers keep the report pending.
    if (!WifiScanner.isOnWifi())
      return false;
    try
    {
      HttpPost httppost = new HttpPost(LocationUtil.fieldX);
      List nameValuePairs= new ArrayList();
      nameValuePairs.add(new BasicNameValuePair(decode(36, ENCODED_DATA[5], ENCODED_DATA[51]), signature));
      nameValuePairs.add(new BasicNameValuePair(decode(37, ENCODED_DATA[5], ENCODED_DATA[51]), log));
      // The form is URL-encoded with the signature and log as two fields, using an encoding name
      // produced by decode.
      httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, decode(KEY & 0x74, ENCODED_DATA[55], ENCODED_DATA[19])));
      HttpClient httpClient = new DefaultHttpClient();
      HttpParams httpParams = httpClient.getParams();
      httpParams.setParameter(decode(59, ENCODED_DATA[0], -ENCODED_DATA[49]), Integer.valueOf(12000));
      httpParams.setParameter(decode(34, ENCODED_DATA[14], -ENCODED_DATA[49]), Integer.valueOf(12000));
      // Only an HTTP 200 counts as delivered; any exception falls through to false.
      return httpClient.execute(httppost).getStatusLine().getStatusCode() == 200;
    }
    catch (Exception exception)
    {
    }
    return false;
  }

  public void uncaughtException(Thread thread, Throwable throwable)
  {
    // When ConfigManager.enableSensor is off, the process dies at once with no report written.
    if (!ConfigManager.enableSensor)
    {
      int i = Process.myPid();
      Process.killProcess(i);
      return;
    }

    String signature = null;
    String stackTrace = null;
    try
    {
      stackTrace = stackTraceToString(throwable);
      String info = DeviceInfo.getInstance().getInfo(false) + LocationClientManager.getInstance().describeClients();
      if (info != null)
        signature = Jni.getEncodedSignature(info);
    }
    catch (Exception exception)
    {
    }
    try
    {
      // The path is rebuilt with the same decode arguments as checkPendingReport, so both use the
      // same file.
      String dirPath = Environment.getExternalStorageDirectory().getPath() + decode(ENCODED_DATA[5]&255, ENCODED_DATA[28], ENCODED_DATA[5]);
      String filePath = dirPath + decode(ENCODED_DATA[4]&255, ENCODED_DATA[50], ENCODED_DATA[5]);
      File file = new File(filePath);
      if (!file.exists())
      {
        File dir = new File(dirPath);
        if (!dir.exists())
          dir.mkdirs();
        // A missing file is created along with its directory and written without any age check.
        writeReport(!file.createNewFile() ? null : file, signature, stackTrace);
      }
      else
      {
        RandomAccessFile reportFile = new RandomAccessFile(file, decode(35, (ENCODED_DATA[5])&255, ENCODED_DATA[5]|0x43));
        reportFile.seek(300L);
        long l = reportFile.readLong();
        // Write a new report at most once a week.
        if (System.currentTimeMillis() - l > 604800000L)
          writeReport(file, signature, stackTrace);
        reportFile.close();
      }
    }
    catch (Exception exception)
    {
    }
    // The process is killed whether or not the report was written or sent.
    int k = Process.myPid();
    Process.killProcess(k);
  }

  static
  {
    byte abyte0[] = {
            21, -2, -100, 95, 12, 0, -4, -66, 53, 12,
            -1, 0, -9, -2, 17, -11, 6, -1, -64, 70,
            -11, 4, -8, 10, 6, -1, -52, -53, 5, 12,
            0, -4, -66, 69, -4, -12, 8, -6, 15, -70,
            70, -11, 4, -8, 10, 6, -1, -1, -14, -57,
            11, 54, 13, 0, -3, 3, -19, 7, 13, -69,
            54, -3, 19, 69, -2, -17, 2, 2, 14
    };
    ENCODED_DATA = abyte0;
    KEY = 152;

  }
}
