/*
 * Checks a text sentence's XOR checksum and, if it matches, splits the body into fields to read
 * one integer and two coordinates. The constructor does all of the parsing at once, so each parser
 * ends up either valid with coordinates set or invalid with zero coordinates. The getters only
 * read the stored results, and isValid is true exactly when coordinates were parsed.
 */
package com.baidu.location;

import java.util.List;

class GpsResultParser implements LocationConstants {
   private static final byte[] strData = new byte[]{112, -51, -116, -20};
   private static int strKey = 111;
   public static String sharedTag = null;
   private boolean valid = false;
   private String provider = "";
   private boolean started = false;
   private String label = "";
   private int count = 0;
   private int offset = 0;
   private String network = "";
   private char fixType = 78;
   private String rawData = "";
   private boolean hasCoords = false;
   private int accuracy = 1;
   private double latitude = 0.0D;
   private double longitude = 0.0D;
   private List entries = null;
   private boolean debug = false;
   private int index = 0;
   private final boolean strict;
   public int mode;

   // Decodes an obfuscated string from strData.
   private static String decodeString(int a, int b, int c) {
      int len = 1 - a * 3;
      int t = 44 - b * 2;
      int count = 0;
      int idx = 3 - c * 2;
      byte[] data = strData;
      byte[] bs = new byte[len];
      int last = len - 1;
      if (data == null) {
         t = idx + last;
      }

      while(true) {
         ++idx;
         bs[count] = (byte)t;
         if (count++ == last) {
            return new String(bs, 0);
         }

         t += data[idx];
      }
   }

   public GpsResultParser(List entries, String provider, String network, String rawData) {
      this.strict = false;
      this.mode = 0;
      this.entries = entries;
      this.provider = provider;
      this.network = network;
      this.rawData = rawData;
      // The parse runs during construction, so every field must be assigned before this call.
      this.parseFields();
   }

   private void parseFields() {
      // When the checksum fails, hasCoords stays false, so valid ends up false and latitude and
      // longitude stay 0.0.
      if (this.isChecksumValid(this.rawData)) {
         // Drops the last three characters. These are the two hex checksum digits and the
         // character before them, which the checksum loop also skips.
         String temp = this.rawData.substring(0, this.rawData.length() - 3);
         int cnt = 0;

         int idx;
         String pstring;
         // Counts ',' characters (char 44) so the split limit below is cnt + 1. With a positive
         // limit, String.split keeps trailing empty fields, so an empty last value still takes its
         // slot and is not dropped.
         for(idx = 0; idx < temp.length(); ++idx) {
            if (temp.charAt(idx) == 44) {
               ++cnt;
            }
         }

         pstring = decodeString(0, 0, 0).intern();
         String[] fields = temp.split(pstring, cnt + 1);
         if (fields.length < 6) {
            return;
         }

         // The coordinates are indexed from the end, so extra middle fields do not shift them. For
         // example, with 8 fields the latitude is index 5 and the longitude index 6. All four
         // fields must be non-empty, or nothing is set.
         if (!fields[2].equals("") && !fields[fields.length - 3].equals("") && !fields[fields.length - 2].equals("") && !fields[fields.length - 1].equals("")) {
            // A non-numeric value throws NumberFormatException, which is not caught here and so
            // escapes the constructor.
            this.accuracy = Integer.valueOf(fields[2]).intValue();
            this.latitude = Double.valueOf(fields[fields.length - 3]).doubleValue();
            this.longitude = Double.valueOf(fields[fields.length - 2]).doubleValue();
            this.hasCoords = true;
         }
      }

      this.valid = this.hasCoords;
   }

   // XOR checksum over the sentence body compared with its trailing hex digits.
   private boolean isChecksumValid(String c) {
      // Inputs of 8 characters or fewer, and null, are rejected without any XOR.
      if (c != null && c.length() > 8) {
         int checksum = 0;

         // Index 0 and the character at length-3 are skipped. For example, for "$ABCDE*41" the
         // loop XORs 0x41^0x42^0x43^0x44^0x45 = 0x41, which gives "41" and matches.
         for(int i = 1; i < c.length() - 3; ++i) {
            checksum ^= c.charAt(i);
         }

         return String.format("%02x", checksum).equalsIgnoreCase(c.substring(c.length() - 2, c.length()));
      } else {
         return false;
      }
   }

   public double getLongitude() {
      return this.longitude;
   }

   public String getLabel() {
      return this.label;
   }

   public boolean isValid() {
      return this.valid;
   }

   public double getLatitude() {
      return this.latitude;
   }

   public int getCount() {
      return this.count;
   }
}
