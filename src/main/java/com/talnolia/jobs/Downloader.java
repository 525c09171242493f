/*
 * Downloads one file over HTTP as a Runnable. Bytes are written into a temporary file in the save
 * directory, which is renamed to the final name once the byte count matches the length the server
 * reported. A first request reads the content length, and the bytes already in the temporary file
 * give the resume offset, so the transfer writes from that point. A progress report goes to the
 * task's progress listener after every chunk, and at most one result (finished, already present,
 * paused or connection failure) goes to the result listener. Download.paused is polled before
 * starting and between chunks. Header names and values, the temporary suffix and the messages all
 * come from decodeString.
 */
package com.talnolia.jobs;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.talnolia.jobs.Download.DownloadProgress;
import com.talnolia.jobs.Download.DownloadResult;
import com.talnolia.jobs.Download.DownloadResultCode;
import com.talnolia.jobs.Download.DownloadType;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader implements Runnable {
    public DownloadTask task;
    /**
     * Bit-masked to produce small arguments for decodeString; for example, mask & 0xf is 3, mask &
     * 14 is 2 and mask >>> 2 is 28.
     */
    private static int mask = 115;
    
    private static final short stringTable[] = {83, 127, -13, 15, 3069, 3046, 2980, 3101, 3062, 3067, 3041, 2974, 3136, 3027, 3067, 2966, 3116, 3047, 3062, 3038, 3051, 3056, 3042, 3048, 2982, -11533, 11532, 3047, 3064, 3064, 3062, 3042, 3047, 3054, 3030, 3119, 3042, 3052, 3048, 3035, 3024, 3060, 3079, 3035, 3062, 2980, 3069, 3087, 3047, 3058, 3055, 3052, 3052, 3042, 2980, 3132, 3039, 3066, 3028, 2980, 3122, 3059, 2966, 3062, 3053, 3032, 3119, 3061, 3046, 3047, 2972, 3132, 3035, 3062, 3053, 3032, 3062, 3069, 3046, 2980, 3133, 3030, 3067, 3041, 2974, 3136, 3027, 3067, 2966, 3116, 3061, 3047, 3052, 3045, 3042, 3064, 3034, 2980, 3050, 3049, 3054, 3044, 3054, 3041, 3058, 3083, 3049, 3051, 3060, 3053, 2978, 3080, 3070, 3062, 3042, 3063, 3029, 3055, 3047, 3069, 3046, 2980, 3131, 3036, 3063, 3046, 3048, 3048, 3054, 3035, 2980, 3136, 3027, 3067, 2966, 3104, 3076, 3046, 3048, 3042, 2978, 3060, 3038, 3075, 3023, 3049, 3049, 3083, 3060, 3032, 3052, 3049, 3038, 2999, 3054, 3043, 3051, 3033, 3057, 3108, 3061, 3047, 3052, 3034, 3068, 3038, 3042, 3059, 3042, 3007, 3022, 3094, 3055, 3039, 3045, 3012, 3073, 3039, 3051, 3060, 3022, 3104, 3067, 3054, 3039, 3060, 3057, 3045, 2966, 3095, 3055, 2997, 3070, 3042, 3053, 3058, 3022, 3101, 3079, 3040, 3044, 3050, 3058, 3055, 2980, 3054, 3043, 3051, 3060, 3022, 3063, 3081, 3040, 3064, 2997, 3084, 3058, 3055, 2999, 3066, 3046, 3052, 3046, 3055, 3048, 3048, 3049, 3058, 3022, 3063, 3081, 3040, 3064, 2997, 3084, 3058, 3055, 2999, 3067, 3045, 3051, 3047, 3056, 3044, 3056, 3044, 3054, 3053, 3022, 3063, 3081, 3040, 3064, 2997, 3084, 3058, 3055, 2999, 3068, 3044, 3051, 3047, 3051, 3053, 3050, 3044, 3055, 3041, 3054, 3046, 3060, 3022, 3063, 3081, 3040, 3064, 2997, 3084, 3058, 3055, 2999, 3068, 3044, 3051, 3047, 3055, 3050, 3044, 3055, 3041, 3053, 3048, 3053, 3046, 3058, 3022, 3063, 3081, 3040, 3064, 2997, 3084, 3058, 3055, 2999, 3068, 3044, 3056, 3042, 3054, 3046, 3056, 3044, 3056, 3033, -10992, 3072, 3044, 3034, 3063, 2995, 3069, 3046, 2980, 3119, 3052, 3052, 3042, 2980, 3114, 3060, 3055, 3036, 3045, 3052, 3070, 2960, 3118, 3068, 3034, 3059, 3050, 3047, 3052, 3033, 3046, 3044, 3052, 3049, 3010, 3069, 3046, 2980, 3101, 3076, 3054, 3030, 3060, 2973, 3100, 3071, 3066, 3028, 2980, 3077, 3021, 3084, 3099, 3046, 3049, 3036, 3058, 3055, 3016, 3071, 3066, 3028, 2980, 3104, 3076, 3046, 3048, 3042, 2978, 3050, 3049, 3075, 3049, 3060, 2982, 3069, 3092, 3046, 3062, 3032, 3083, 3049, 3051, 3060, 3053, 3031, 2990, 3071, 3060, 3093, 3048, 3049, 3040, 3047, 3066, 3038, 3055, 3048, 3086, 3042, 3066, 3050, 3035, 3064};


	/**
	 * Describes one download. run copies requestId, code and title into every progress and result
	 * object it builds, and copies extra only into already-present, finished and failure results.
	 */
	public static class DownloadTask {
		public DownloadType type;
		public String url;
		/**
		 * Used as the file name for every type except DLT_PICTURE, which takes the base name of
		 * url instead.
		 */
		public String fileName;
		public boolean resume;
		// 为true时已存在的文件直接返回，不重新下载
		public boolean keepExisting;
		/**
		 * Created with its parents when missing; both the final file and the temporary file live
		 * here.
		 */
		public String saveDir;
		public int code;
		public String title;
		/**
		 * Called on whichever thread executes run, once per written chunk.
		 */
		public DownloadProgressListener progressListener;
		public DownloadResultListener resultListener;
		public Object payload;
		public int requestId;
		public Object extra;
	}

	public Downloader(DownloadTask task) {
		this.task = task;
	}
	
    /**
     * Opens its own connection with the same method and headers as run and returns the reported
     * content length. A status other than 200, or a length of zero or less, gives -1, while an
     * exception before the length is read leaves the result at 0.
     */
    private int fetchLength() {
    	int nResult = 0;
    	try{
            URL url = new URL(task.url);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5 * 1000);
            conn.setRequestMethod(decodeString(22,2, 38200));
            conn.setRequestProperty(decodeString(390,5, 38206),decodeString(95,2, 38229) );
            conn.setRequestProperty(decodeString(100,(stringTable[3] - 1), 0x9530 | (stringTable[3] - 1)),decodeString(395,4, 38149));
            conn.setRequestProperty(decodeString(408,6, 38204),decodeString(mask & 0xad,4, 38186));
            conn.setRequestProperty(decodeString(37,9, 38186),decodeString(142,168, 38194));
            conn.setRequestProperty(decodeString(399,9, 38204),decodeString(381,9, 38196));
            conn.connect();
            int code = conn.getResponseCode();
            if (code != 200) {
                return -1;
            }
            nResult = conn.getContentLength();
            if( nResult <=0 )
            	return -1;
    	} catch (Exception e) {
            e.printStackTrace();
        }
    	
    	return nResult;
	}
	
	@Override
	public void run() {
        // Lowers this thread's priority so the transfer does not compete with foreground work.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		
    	DownloadResult result = new DownloadResult();
    	try {
    		
    		// A pause set before the start fills a stop result but returns without calling the
    		// result listener.
    		if( Download.paused ) {
    			result.resultCode = DownloadResultCode.DRC_STOP;
        		result.requestId = task.requestId;
        		result.code = task.code;
        		result.title = task.title;
        		result.message = decodeString(-1,21, 38187);
    			return;
    		}
    		
    		File output_hidden, temp;
			File output_dir = new File(task.saveDir);
 			if (!output_dir.exists()) {
 				output_dir.mkdirs();
 			}
    		
 			String filename;
 			if( task.type == DownloadType.DLT_PICTURE) {
 				filename = ResourceUtils.getFileBaseName(task.url);
 			}else {
 				filename = task.fileName;
 			}
 			
            output_hidden = new File(task.saveDir, filename);
            // All bytes go to this sibling file first, and output_hidden is only created by
            // renaming it after a complete transfer.
            temp = new File(task.saveDir, filename + decodeString(30,(mask & 0xf), 38225));
            // An existing final file is deleted and fetched again unless keepExisting is set; in
            // that case it is reported as already present, with a decoded drawable for pictures,
            // and nothing is downloaded.
            if( output_hidden.exists() ) {
            	if( !task.keepExisting ) {
            		output_hidden.delete();
            	} else {
            		result.resultCode = DownloadResultCode.DRC_ALREADY_EXIST;
            		result.requestId = task.requestId;
            		result.code = task.code;
            		result.title = task.title;
            		result.message = decodeString(316,21, 38187);
            		result.extra = task.extra;
            		if( task.type == DownloadType.DLT_PICTURE ) {
                        final Drawable drawable = Drawable.createFromStream(new FileInputStream(output_hidden), "");
    				    if(drawable != null) {
                		    result.drawable = drawable;
    				    }
    				}
                    if( task.resultListener != null ) {
                    	task.resultListener.onResult(result);
                    }
    				return;
    			}
            }
            
    		// The temporary file's current length is the resume offset: 4096 bytes left by a
    		// paused run make the next run continue at 4096.
    		long read_pos = 0;
            if (!temp.exists()) {
            	temp.createNewFile();
            }
            else {
            	read_pos = temp.length();
            }
            
            // This logging call makes its own length request, so run opens two length connections
            // before the transfer connection.
            Log.e(decodeString(mask & 493,mask & 15, 38166), decodeString(310,mask & 5, (mask & 5) - 1) + fetchLength());
            
            int file_pos = fetchLength();
            // The request URL is task.url with three decoded pieces appended, and it carries the
            // same method and headers as fetchLength.
            URL url = new URL(task.url + decodeString(20,0, 38233) + decodeString(340,5, 38166) + decodeString(337,(mask & 0xf), 0x9508 | (mask & 0xf)));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5 * 1000);
            conn.setRequestMethod(decodeString(22,2, 38200));
            conn.setRequestProperty(decodeString(390,5, 38206),decodeString(95,2, 38229) );
            conn.setRequestProperty(decodeString(100,(stringTable[3] - 1), 0x9530 | (stringTable[3] - 1)),decodeString(395,4, 38149));
            conn.setRequestProperty(decodeString(408,6, 38204),decodeString(mask & 0xad,4, 38186));
            conn.setRequestProperty(decodeString(37,9, 38186),decodeString(142,168, 38194));
            conn.setRequestProperty(decodeString(399,9, 38204),decodeString(381,9, 38196));
            
            // -1 from fetchLength ends the run with a connection-failure result; the message is
            // assigned twice, and the listener sees the second value.
            if (file_pos == -1) {
                result.resultCode = DownloadResultCode.DRC_CONNTECTIONFILED;
                result.message = decodeString(345,36, 38187);
        		result.requestId = task.requestId;
        		result.code = task.code;
        		result.title = task.title;
        		result.extra = task.extra;
        		result.message = decodeString(46,26, 38169);
                if( task.resultListener != null ) {
                	task.resultListener.onResult(result);
                }
            	return;
            } else if( read_pos > file_pos ) {
                temp.delete();	
                temp.createNewFile();
            	read_pos = 0;
            } 
            if (read_pos != 0) {
            	// Only when resuming, a header joining decoded pieces with read_pos and file_pos
            	// is sent; a 206 Partial Content reply is accepted alongside 200.
            	conn.setRequestProperty(decodeString(24,4, 38189), decodeString(311,5, 38173) + read_pos + decodeString(22,0, 38226) + file_pos);
            }
            
            conn.connect();
            int code = conn.getResponseCode();
            Log.e(decodeString(mask & 493,mask & 15, 38166), decodeString(20,mask & 14, 0x5a9 | (mask & 14)) + conn.getResponseCode());
            if (code == 200 || code == 206) {
                InputStream is = conn.getInputStream();
                
                byte[] data = new byte[1024];
                int length = -1;

                // Opened with a decoded mode string; seeking to read_pos makes new bytes follow
                // the ones already saved.
                RandomAccessFile raf = new RandomAccessFile(temp, decodeString(mask >>> 2,mask & 14, 38157));
                if (read_pos != 0) {
                    raf.seek(read_pos);
                }

                // Reads at most 1024 bytes at a time, and paused is checked before each write, so
                // a pause drops at most the chunk just read and leaves the temporary file in place
                // for a later resume.
                while ((length = is.read(data, 0, 1024)) != -1) {
                    Log.e(decodeString(mask & 493,mask & 15, 38166), decodeString(140,(mask & 14), 0x9550 | (mask & 14)) + conn.getContentLength());
                	if( Download.paused ) {
                		result.resultCode = DownloadResultCode.DRC_PAUSE;
                		result.requestId = task.requestId;
                		result.code = task.code;
                		result.title = task.title;
                		result.message = decodeString(-1,21, 38187);
                        if( task.resultListener != null ) {
                        	task.resultListener.onResult(result);
                        }
                        raf.close();
                    	return;
                	}
                    raf.write(data, 0, length);
                    read_pos += length;
                    
                    if( task.progressListener != null ) {
                        DownloadProgress progress = new DownloadProgress();
                        // downloadedLength includes resumed bytes: when resuming at 4096 of 10000,
                        // the first full chunk reports 5120 of 10000.
                        progress.totalLength = file_pos;
                        progress.downloadedLength = read_pos;
                        progress.requestId = task.requestId;
                        progress.code = task.code;
                        progress.title = task.title;
                        task.progressListener.onProgress(progress);
                    }
                }
                raf.close();
                is.close();
                
                
                // The rename happens only when the byte count equals the length from fetchLength;
                // the finished result below is built either way.
                if( file_pos == read_pos ) {
                	temp.renameTo(output_hidden);
                }
                
    			if( task.type == DownloadType.DLT_PICTURE ) {
                    final Drawable drawable = Drawable.createFromStream(new FileInputStream(output_hidden), "");
				    if(drawable != null) {
            		    result.drawable = drawable;
				    }
				}
        		result.resultCode = DownloadResultCode.DRC_FINISH;
        		result.message = decodeString(72,23, 38187);
        		result.requestId = task.requestId;
        		result.code = task.code;
        		result.title = task.title;
        		result.extra = task.extra;
                if( task.resultListener != null ) {
                	task.resultListener.onResult(result);
                }
            } else {
                // Any status other than 200 or 206 is reported as a connection failure, with the
                // status code appended to the message.
                result.resultCode = DownloadResultCode.DRC_CONNTECTIONFILED;
                result.message = decodeString(mask - 1,26, 38187) + code;
        		result.requestId = task.requestId;
        		result.code = task.code;
        		result.title = task.title;
        		result.extra = task.extra;
                if( task.resultListener != null ) {
                	task.resultListener.onResult(result);
                }
            }
    	} catch (Exception e) {
            // Exceptions anywhere in run are only printed; no result reaches the listener on that
            // path.
            e.printStackTrace();
        }
	}
	
    /**
     * Builds lastIndex + 1 characters: the first is 38271 minus key, and each later one adds
     * stringTable[index] minus 3049 after index, which starts at seed + 4, advances. For
     * decodeString(22, 2, 38200), that makes three characters, using table entries 27 and 28 for
     * the second and third. The result is interned, so equal strings share one instance.
     */
    private static String decodeString(int seed, int lastIndex, int key) {
        int value = 38271 - key;
        int pos = -1;
        int index = seed + 4;
        char chars[] = new char[lastIndex + 1];
        int last = lastIndex;
        if (stringTable == null) {
            value = (value + index) - 3049;
        }
        do {
            pos++;
            chars[pos] = (char) value;
            if (pos == last) {
                return (new String(chars)).intern();
            }
            index++;
            value += stringTable[index] - 3049;
        } while (true);
    }
    
   /**
    * Nested callback with the same single method shape as DownloadResultListener.
    */
   public interface ResultCallback {
       void onResult(DownloadResult result);
   }
}
