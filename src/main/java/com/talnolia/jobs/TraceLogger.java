/*
 * Wraps android.util.Log with one shared tag and prefixes each message with the thread id and the
 * calling class and method. verbose, debug and info write only when DEBUG is true, while error,
 * warn and wtf always write. Each message passes through buildMessage, which applies String.format
 * to any arguments and walks a fresh stack trace to name the caller. The nested Stopwatch records
 * timestamped splits and reports the gaps through debug. Constant text such as the default tag and
 * the format patterns is rebuilt by decodeString from byte tables.
 */
package com.talnolia.jobs;

import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TraceLogger {
  /**
   * Entries 21, 29, 31 and 40 also serve as decodeString arguments elsewhere, so changing them
   * changes both the text and the offsets.
   */
  private static final byte[] encodedStrings = {33, 118, -72, -67, 38, -9, -7, 4, -3, -56, 61, -9, -63, 3, 76, -59, -28, 3, 76, 55, -9, -5, 1, -1, 6, -11, -50,
          35, -9, 11, -9, 0, 3, -9, -73, 74, 1, -10, -73, 82, -21, 4, -73, 82, -7, -81, 3, 76};

  /**
   * buildMessage masks this value with 29 and 61 to form decodeString arguments.
   */
  private static int decodeKey = 239;

  // Decodes one of the obfuscated strings stored in encodedStrings.
  private static String decodeString(int lengthCode, int valueCode, int indexCode) {
    // The first character is 91 - valueCode, the length is 22 - lengthCode and reading starts at
    // indexCode + 4.
    int value = 91 - valueCode,
            length = 22 - lengthCode,
            outIndex = 0;

    byte[] key = encodedStrings;
    int keyIndex = indexCode + 4;
    byte[] decoded = new byte[length];
    if ((key == null)) value = keyIndex++ + length + 2;

    while (true) {
      decoded[outIndex++] = (byte) value;
      if (outIndex == length)
        return new String(decoded, 0).intern();
      // Each later character adds the next byte plus 2 to the previous one.
      value = key[keyIndex++] + value + 2;
    }
  }
  /**
   * Static fields are initialized in textual order, so this call depends on encodedStrings being
   * declared above it.
   */
  public static String TAG = decodeString(16, 14, encodedStrings[31]);

  /**
   * Copied once when the class is initialized; later changes to DebugLog.enabled are not seen
   * unless DEBUG is reassigned.
   */
  public static boolean DEBUG = DebugLog.enabled;

  public static void setTag(String tag) {
    // The change is logged before TAG is replaced, so that line carries the old tag and appears
    // only when DEBUG is true.
    TraceLogger.debug(decodeString(encodedStrings[31], encodedStrings[31] | 24, (encodedStrings[31] | 24) - 1), tag);
    TAG = tag;
  }

  public static void verbose(String message, Object... arguments) {
    if (DEBUG) {
      Log.v(TAG, buildMessage(message, arguments));
    }
  }

  public static void debug(String message, Object... arguments) {
    if (DEBUG) {
      Log.d(TAG, buildMessage(message, arguments));
    }
  }

  public static void info(String message, Object... arguments) {
    if (DEBUG) {
      Log.i(TAG, buildMessage(message, arguments));
    }
  }

  public static void error(String message, Object... arguments) {
    // Errors, warnings and wtf ignore DEBUG.
    Log.e(TAG, buildMessage(message, arguments));
  }

  public static void error(Throwable t, String message, Object... arguments) {
    Log.e(TAG, buildMessage(message, arguments), t);
  }

  public static void warn(String message, Object... arguments) {
    Log.w(TAG, buildMessage(message, arguments));
  }

  public static void warn(Throwable t, String message, Object... arguments) {
    Log.w(TAG, buildMessage(message, arguments), t);
  }

  public static void wtf(String message, Object... arguments) {
    Log.wtf(TAG, buildMessage(message, arguments));
  }

  public static void wtf(Throwable t, String message, Object... arguments) {
    Log.wtf(TAG, buildMessage(message, arguments), t);
  }

  /**
   * @param msg
   *          The string to print.
   * @param args
   *          Formatting arguments.
   * @return The final message.
   */
  private static String buildMessage(String msg, Object... args) {
    // Formatting runs only when arguments are given, so a message with a '%' and no arguments is
    // logged unchanged.
    if (args != null && args.length != 0) {
      msg = String.format(msg, args);
    }

    StackTraceElement[] trace = new Throwable().fillInStackTrace().getStackTrace();

    // Caller text used when the trace has fewer than three frames.
    String caller = decodeString(decodeKey & 29, (decodeKey & 29) | 18, ((decodeKey & 29) | 18) >>> 1);
    // Starts at index 2 to skip buildMessage and the logging method that called it.
    for (int i = 2; i < trace.length; i++) {
      final Class<?> clazz = trace[i].getClass();
      if (!clazz.equals(TraceLogger.class)) {
        String callingClass = trace[i].getClassName();
        callingClass = callingClass.substring(callingClass.lastIndexOf('.') + 1);
        // Keeps only the simple name, e.g. com.example.Foo$Bar becomes Bar.
        callingClass = callingClass.substring(callingClass.lastIndexOf('$') + 1);
        caller = callingClass + decodeString(-encodedStrings[40], (decodeKey & 61), encodedStrings[31]) + trace[i].getMethodName();
        break;
      }
    }
    // The pattern is filled with the thread id, the caller and the message, in that order.
    return String.format(decodeString(encodedStrings[29], encodedStrings[31], -encodedStrings[21]), Thread.currentThread().getId(), caller, msg);
  }

  /** Allows TraceLogger to track a series of timing events. */
  public static class Stopwatch {
    /**
     * The same step-table scheme as the outer class, with entries 4, 39 and 82 also used as
     * decodeString arguments.
     */
    private static final byte[] encodedStrings = {110, 48, -53, 89, 19, 16, -8, -7, 12, -83, 75, 2, -9, -72, 69, 2, 4, -14, 10, -4, 16, -22, -2, -69, 86, -15, 10,
            -13, 6, 5, -2, -85, 69, 2, 4, -6, 9, -12, -65, 0, -10, 12, -14, 84, -8, -12, -3, 19, -15, 0, 11, -85, 68, 18, -16, 10, -85, 79, -2, -7, 4, 5, -85,
            69, 8, 2, -83, 81, -14, 11, 3, -17, 13, 0, 2, -7, 7, 6, 47, -60, -10, 58, -55, 12, 49, -8, -62, 4, 77, 18, 11, 3, -17, 13, 0, -85, 78, -2, -79, 83,
            -13, -4, -70, 75, 2, -1, 3, -15, -4, 7, 6, 47, -69, 76, 5, -75, -10, 4, 77};

    private static int decodeKey = 165;

    // Decodes one of the obfuscated strings stored in encodedStrings.
    private static String decodeString(int indexCode, int lengthCode, int valueCode) {
      // keyIndex is advanced before each read, so the first byte used is the one after 107 -
      // indexCode.
      int length = 71 - lengthCode;
      byte[] key = encodedStrings;
      int outIndex = 0,
              value = valueCode + 40,
              keyIndex = 107 - indexCode;

      byte[] decoded = new byte[length];
      if ((key == null)) value = length + value + 1;

      while (true) {
        decoded[outIndex++] = (byte) value;
        keyIndex++;
        if (outIndex == length)
          return new String(decoded, 0);
        value = value + key[keyIndex] + 1;
      }
    }

    private static final long ZERO = 0;
    public static final boolean DEBUG_ENABLED = DEBUG;
    /**
     * Accessed only inside the synchronized methods; once stopped is set by report, addSplit
     * ignores further calls.
     */
    private final List<Split> records;
    private boolean stopped;

    public Stopwatch() {
      records = new ArrayList<>();
      stopped = false;
    }

    /**
     * Adds a track record with the given label.
     *
     * @param label
     *          The label to print for this track event.
     * @param threadID
     *          The Thread ID where this event occurred.
     */
    public synchronized void addSplit(String label, long threadID) {
      if (stopped) {
        return;
      }
      // elapsedRealtime counts milliseconds since boot and is not affected by wall-clock changes.
      records.add(new Split(label, threadID, SystemClock.elapsedRealtime()));
    }

    /**
     * Stops the logger and prints elapsed time for all of the intervals.
     */
    public synchronized void report(String name) {
      // The watch stops even when report returns early; output goes through debug, so nothing
      // shows unless DEBUG is true.
      stopped = true;
      long total = totalElapsed();
      // With no splits, or with the first and last at the same time, total is 0 and nothing is
      // logged.
      if (total <= ZERO) {
        return;
      }

      long prevTotal = records.get(0).timestamp;
      TraceLogger.debug(decodeString(encodedStrings[39], encodedStrings[39] | 59, encodedStrings[39]).intern(), total, name);
      for (Split split : records) {
        long thisTotal = split.timestamp;
        // Each line shows the gap from the previous split, so the first gap is always 0; splits at
        // 100, 130 and 180 ms give 0, 30 and 50 after a total of 80.
        TraceLogger.debug(decodeString(34, -encodedStrings[82], encodedStrings[39]).intern(), (thisTotal - prevTotal), split.duration, split.label);
        prevTotal = thisTotal;
      }
    }

    @Override
    protected void finalize() {
      // Runs only if the garbage collector finalizes the object before report was called, and then
      // on the finalizer thread at an unspecified time.
      if (!stopped) {
        report(decodeString(encodedStrings[4], encodedStrings[4] | 32, 42).intern());
        TraceLogger.error(decodeString(104, encodedStrings[39], encodedStrings[39] | 37).intern());
      }
    }

    /**
     * @return The time between the first and the last split.
     */
    private long totalElapsed() {
      // A single split also yields 0 because the first and last entries are the same.
      if (records.size() == 0) {
        return 0;
      }
      long first = records.get(0).timestamp;
      long last = records.get(records.size() - 1).timestamp;
      return (last - first);
    }

    /** A single recorded split. */
    static class Split {
      /**
       * All fields are final, so a Split never changes after addSplit creates it.
       */
      public final String label;
      public final long duration;
      public final long timestamp;

      public Split(String label, long duration, long timestamp) {
        this.label = label;
        this.duration = duration;
        this.timestamp = timestamp;
      }
    }
  }
}
