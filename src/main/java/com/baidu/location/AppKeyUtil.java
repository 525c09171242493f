/*
 * Reads two identity values for the host app: an app key from the manifest meta-data, and a
 * signature key made from the hex hash of the first signing certificate plus the package name.
 * Every literal these steps need is rebuilt at run time by decode from the shared byte table: the
 * meta-data key, the regex, the certificate type, the digest algorithm and the separators.
 * getSignatureKey calls getSignatureHash, which calls getCertificateHash, digest2 and HexUtil in
 * turn. getAppKey works on its own.
 */
package com.baidu.location;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class AppKeyUtil {
	
	/**
	 * Each byte in this table is a step between consecutive character codes, not a character
	 * itself.
	 */
	private static final byte[] encodedData = {
		(byte)0x4B, (byte)0x55, (byte)0x69, (byte)0x34, (byte)0x31, (byte)0xE5, (byte)0xDC, (byte)0xF0, (byte)0xFE, (byte)0x3B, 
		(byte)0xC8, (byte)0xFD, (byte)0xF4, (byte)0x01, (byte)0xEB, (byte)0x43, (byte)0xBE, (byte)0x06, (byte)0xEB, (byte)0x0E, 
		(byte)0xED, (byte)0x03, (byte)0x37, (byte)0xE9, (byte)0xED, (byte)0x03, (byte)0xE6, (byte)0x10, (byte)0x02, (byte)0xE8, 
		(byte)0x26, (byte)0xF5, (byte)0x01, (byte)0xF3, (byte)0x07, (byte)0x03, (byte)0x0C
	};
	private static int decodeKey = 154;
	
	/**
	 * Decodes a string of length 24 - len from the table, with the first char 99 - offset and the index starting at k + 4.
	 */
	private static String decode(int len, int offset, int k) {
		byte[] data = encodedData;
		byte[] buf = new byte[0x18 - len];
		int bufIndex = 0;
		int charValue = 0x63 - offset;
		int dataIndex = k + 4;
		if (data == null) {
			charValue = dataIndex + (-charValue) - 4;
		}
		// The index moves on before each write, so the first byte read is at k + 5. Each later
		// code is the previous code minus that byte minus 4, until 24 - len characters are
		// written.
		while(true) {
			dataIndex++;
			buf[bufIndex++] = (byte) charValue;
			if (bufIndex == buf.length) {
				return new String(buf, 0).intern();
			}
			charValue += (-data[dataIndex] - 4);
		}
	}
	public static String getAppKey(Context context) {
    	String value = null;
        PackageManager pm = context.getPackageManager();
		String packageName = context.getPackageName();
        try {
             ApplicationInfo localApplicationInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
             int v = encodedData[0x0D]- 1;
             // The meta-data entry is read under a decoded key. The length and offset arguments
             // both come from the same table byte.
             value = localApplicationInfo.metaData.getString(decode(v, v, encodedData[0x1C]));
             
             // Only a non-empty value is filtered, and every match of a decoded pattern is
             // removed. If the package is not found, value stays null.
             if (!TextUtils.isEmpty(value)) {
            	  Pattern p = Pattern.compile(decode(0x14, (decodeKey & 0x2C), -encodedData[0x0D]));
            	  Matcher m  = p.matcher(value);
            	  value = m.replaceAll("");
             }
             
        } catch (NameNotFoundException e) {
        	
        }
        
        return value;
    }
	
	private static String getSignatureHash(Context context, String pkgname) {
        try {
              // 64 is PackageManager.GET_SIGNATURES. Only the first signature in the array is
              // used.
              PackageInfo pkginfo = context.getPackageManager().getPackageInfo(pkgname, 64);
              Signature[] ars = pkginfo.signatures;
              CertificateFactory certFactory = CertificateFactory.getInstance(decode(-encodedData[0x14], -encodedData[0x1F], 25).intern());
              InputStream certStream = new ByteArrayInputStream(ars[0].toByteArray());
              X509Certificate cert = (X509Certificate)certFactory.generateCertificate(certStream);
              String str = getCertificateHash(cert);
              StringBuffer sb = new StringBuffer();

              // A decoded separator goes after each odd index except the last one. For "A1B2C3" it
              // follows indices 1 and 3 but not 5, which joins the pairs A1, B2 and C3.
              int i=0;
              while(true) {
                    if(i >= str.length()) {
                          return sb.toString();
                    }

                    sb.append(str.charAt(i));
                    if(i > 0 && i%2 == 1 && i < str.length() - 1){
                          sb.append(decode(-encodedData[0x17], 0x29, encodedData[0x1C]).intern());
                    }
                    ++i;
              }
        }
        catch(NameNotFoundException e){
        }
        catch (CertificateException e) {
        }
        
        // This line is reached when the package or certificate cannot be read, so callers get an
        // empty string.
        return "";
    }
	
	/**
	 * The certificate's DER encoding is hashed with digest2 and returned as uppercase hex, or null
	 * if the certificate cannot be encoded.
	 */
	static String getCertificateHash(X509Certificate cert) {  
        try {  
               return HexUtil.toHexString(digest2(cert.getEncoded()));  
        } catch (CertificateEncodingException e) {  
        }

        return null;  
   }

    /**
     * The algorithm name is decoded from the table. The method returns null if the runtime lacks
     * it.
     */
    static byte[] digest2(byte [] src) {
        try {
        	byte d = encodedData[0x1B];
        	return MessageDigest.getInstance(decode(0x14, d, (d | 0x0D)).intern()).digest(src);
        } catch (NoSuchAlgorithmException e) {
    	}
    	
    	return null;
    }
	
	/**
	 * The result is the hash, then a decoded joiner, then the package name. Offset 0x28 makes the
	 * joiner's first character code one above that of the separator in getSignatureHash.
	 */
	public static String getSignatureKey(Context context) {
		String pkgname = context.getPackageName();
		String key = null;
		key = getSignatureHash(context, pkgname);
		key += decode(-encodedData[0x17], 0x28, encodedData[0x1C]);
		key += pkgname;
		return key;
	}
	
	
	static class HexUtil {  
        public static String toHexString(byte[] b) {  
               final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();  
               final StringBuilder sb = new StringBuilder(b.length * 2);  
               // Each byte gives its high nibble, then its low nibble. The masks handle negative
               // bytes, so 0xFF (-1) gives "FF" and 0x3F gives "3F".
               for (int i = 0; i < b.length; i++) {  
                     sb.append(HEX_DIGITS[(b[i] & 0xf0) >> 4]);  
                     sb.append(HEX_DIGITS[b[i] & 0x0f]);  
               }  
   
               return sb.toString();  
        }   
  }  

}
