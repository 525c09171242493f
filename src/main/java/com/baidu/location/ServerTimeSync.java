/*
 * Estimates the offset between a server clock and the local clock from one request round trip.
 * markRequestStart records the send time. syncServerTime takes the server's time text, halves the
 * elapsed time and adds it to the parsed server time before subtracting the current local time.
 * Both do nothing while isSynced is true.
 */
package com.baidu.location;

import java.text.SimpleDateFormat;

class ServerTimeSync implements LocationConstants, Stoppable {
   private static final byte[] stringTable = new byte[]{
      55, 40, 64, 44, -9, -9, -9, 67, -41, -9, 23, -64, -9, 59, -49, -9, 5,
      -60, -9, 42, -66, -9
   };
   private static int stringTableKey = 225;
   private static ServerTimeSync sInstance = null;
   public boolean isSynced = false;
   public long timeOffset = 0L;
   private long requestStartTime = 0L;
   private long requestEndTime = 0L;

   // Rebuilds an obfuscated string from the byte table.
   private static String decode(int lengthKey, int seed, int offset) {
      // With lengthKey 0 and offset -1, as parseTimeToMillis passes, this yields 19 characters and
      // reads entries 4 through 21, the last in the table. Each byte is the previous one minus the
      // entry minus 9, starting from seed * 3 + 121.
      byte[] table = stringTable;
      int size = lengthKey * 4 + 19;
      int position = offset + 4;
      int index = 0;
      int value = seed * 3 + 121;
      byte[] chars = new byte[size];
      int last = size - 1;
      if (table == null) {
         value = value + -last - 9;
      }

      while (true) {
         position++;
         chars[index] = (byte)value;
         if (index == last) {
            return new String(chars, 0);
         }

         index++;
         value = value + -table[position] - 9;
      }
   }

   private ServerTimeSync() {}

   public static ServerTimeSync getInstance() {
      if (sInstance == null) {
         sInstance = new ServerTimeSync();
      }

      return sInstance;
   }

   /**
    * Any parse failure returns -1, which syncServerTime rejects because it requires a positive
    * result.
    */
   public long parseTimeToMillis(String text) {
      try {
         byte formatKey = 0;
         String pattern = decode(formatKey, formatKey, -1);
         SimpleDateFormat format = new SimpleDateFormat(pattern.intern());
         return format.parse(text).getTime();
      } catch (Exception e) {
         return -1L;
      }
   }

   public void syncServerTime(String serverTimeText) {
      if (!this.isSynced) {
         this.requestEndTime = System.currentTimeMillis();
         long halfRoundTrip;
         // Ignores half trips above 3000 ms, including when markRequestStart never ran and the
         // start is still 0, and negative ones, as when the clock moved back.
         if ((halfRoundTrip = (this.requestEndTime - this.requestStartTime) / 2L) >
                 3000L ||
             halfRoundTrip < 0L) {
            return;
         }

         long serverTime;
         if ((serverTime = this.parseTimeToMillis(serverTimeText)) > 0L) {
            // Example: start 1000 and end 1400 give a half trip of 200; a server time of 5000 with
            // the clock still at 1400 gives an offset of 3800.
            this.timeOffset = serverTime + halfRoundTrip - System.currentTimeMillis();
            this.isSynced = false;
         }
      }
   }

   public void markRequestStart() {
      if (!this.isSynced) {
         this.requestStartTime = System.currentTimeMillis();
      }
   }
}
