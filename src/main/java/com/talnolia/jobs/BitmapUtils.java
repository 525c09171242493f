/*
 * Static helpers that load bitmaps from resources, assets, files, content URIs, streams, byte
 * arrays and URLs, scale, rotate and round them, and detach and recycle bitmaps held by views.
 * Several loaders decode twice: a bounds-only pass fills outWidth and outHeight, an inSampleSize
 * is chosen from them, and then the real decode runs. scaleBitmap and rotateBitmap recycle their
 * input whenever a new bitmap is returned, so callers must keep only the result. The EXIF tag
 * name, a printed label and an exception message come from this file's own decodeString and
 * lookupTable.
 */
package com.talnolia.jobs;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * @Description 图片处理工具
 */
public class BitmapUtils {

    /**
     * Shared by every loadAssetBitmap call and overwritten there, so concurrent calls share one
     * Options instance.
     */
    private static BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

    public static Bitmap decodeResourceBitmap(Context ctx, int id) {
       return BitmapFactory.decodeResource(ctx.getResources(), id);
    }

    public static void setViewBackground(View view, BitmapDrawable bitmapDrawable) {
        view.setBackgroundDrawable(bitmapDrawable);
    }
    /**
     * 移除View背景图并回收
     * */
    public static void clearViewBackground(View view) {
        // The cast throws ClassCastException when the background is not a BitmapDrawable. After
        // recycle, any other holder of the same bitmap must not draw it.
        BitmapDrawable drawable = (BitmapDrawable)view.getBackground();
        view.setBackgroundDrawable(null);
        if (drawable != null) {
            drawable.setCallback(null);
            drawable.getBitmap().recycle();
        }
    }

    /**
     * 设置imageView图片
     */
    public static void setImageViewDrawable(ImageView imageView, BitmapDrawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    /**
     * 回收释放imageView里面的bitmap
     */
    public static void clearImageViewDrawable(ImageView imageView) {
        // Same order as clearViewBackground: detach first, then recycle, so the view never draws a
        // recycled bitmap.
        BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
        imageView.setImageDrawable(null);
        if (drawable != null) {
            drawable.setCallback(null);
            drawable.getBitmap().recycle();
        }
    }

    /**
     * Chooses a power-of-two sample size by halving the bounds while each half still meets its
     * limit, and ignores a limit of 0 or less. For example, 4000x3000 with maxWidth 1000 and
     * maxHeight 0 goes to 2000 (sample 2), then 1000 (sample 4), then stops because 500 < 1000, so
     * it decodes at 1000x750. The outer check skips the loop when neither limit is set. The URI is
     * opened twice, once per decode.
     */
    public static Bitmap loadScaledBitmap(Context context, Uri uri, int maxWidth, int maxHeight) throws FileNotFoundException {
        Bitmap resultBitmap = null;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        final ContentResolver resolver = context.getContentResolver();
        // Decode at full size by default
        int sampleSize = 1;
        if (maxWidth > 0 || maxHeight > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new BufferedInputStream(resolver
                    .openInputStream(uri), 16384), null, options);
            // Get dimensions of requested bitmap
            int actualHeight = options.outHeight;
            int actualWidth = options.outWidth;
            // Halve the dimensions and double the sample size each cycle
            while ((maxWidth <= 0 || actualWidth / 2 >= maxWidth)
                    && (maxHeight <= 0 || actualHeight / 2 >= maxHeight)) {
                actualHeight /= 2;
                actualWidth /= 2;
                sampleSize *= 2;
            }
        }
        // Decode bitmap to required size
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        resultBitmap = BitmapFactory.decodeStream(new BufferedInputStream(resolver.openInputStream(uri), 16384),
                null, options);
        return resultBitmap;
    }

    /**
     * 等比缩放图片
     * */
    public static Bitmap scaleBitmap(Bitmap initialBitmap, int destWidth, int destHeight) {
        int w = initialBitmap.getWidth();
        int h = initialBitmap.getHeight();
        Matrix matrix = new Matrix();
        float sx = (float) destWidth / w;
        float sy = (float) destHeight / h;
        // The width ratio sx is used for both axes, so the result keeps the aspect ratio and its
        // height follows from destWidth alone. For example, 400x300 with destWidth 200 gives sx
        // 0.5 and a 200x150 bitmap.
        matrix.postScale(sx, sx);

        Bitmap resizeBmp = Bitmap.createBitmap(initialBitmap, 0, 0, w, h, matrix, true);
        // The input is recycled unless it is the returned bitmap, so callers must not use
        // initialBitmap afterwards.
        if (resizeBmp != initialBitmap && !initialBitmap.isRecycled()) {
            initialBitmap.recycle();
        }

        return resizeBmp;
    }

    /**
     * 读取流文件成Bitmap
     * */
    public static Bitmap decodeBitmapStream(InputStream in) {
        return BitmapFactory.decodeStream(in);
    }
    
    /**
     * Maps the EXIF orientation read under the decoded tag name to 90, 180 or 270. Every other
     * value, a missing tag (read as ORIENTATION_NORMAL) and an IOException all give 0.
     */
    public static int getExifRotation(String path) {
    	int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(decodeString(lookupTable[4], lookupTable[4] << 2, lookupTable[30]).intern(),
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
    	return degree;
    }
    
    /**
     * 缩小图片压缩内存溢出
     *
     * @return Bitmap
     */
    public static Bitmap decodeScaledFile(String path) {
        // The sample size is the height divided by 800 and truncated, and 0 is raised to 1. The
        // decoder rounds it down to a power of two, so a 2400-pixel-tall image gives 3 and decodes
        // at half size. RGB_565 uses two bytes per pixel and keeps no alpha. Returns null when no
        // file exists at path.
        Bitmap mBitmap = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        opts.inJustDecodeBounds = false;
        float zoomScale = 800;
        float height = opts.outHeight;
        opts.inSampleSize = (int) (height / zoomScale);
        if (opts.inSampleSize <= 0) {
            opts.inSampleSize = 1;
        }
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        File rawBitmap = new File(path);
        if (rawBitmap.exists()) {
            mBitmap = BitmapFactory.decodeFile(path, opts);
        }

        return mBitmap;
    }
    
    /**
     * postRotate turns about the origin. createBitmap then shifts the mapped bounds back to zero,
     * so 90 degrees on a WxH bitmap gives an HxW result.
     */
    public static Bitmap rotateBitmap(int angle,Bitmap bitmapOrg){
    	Matrix m = new Matrix();
    	m.postRotate(angle);
    	// Prints the decoded label followed by the angle to standard output.
    	System.out.println(decodeString(lookupTable[30], lookupTable[30] | 0x1a, -lookupTable[26]).intern()+angle);
    	Bitmap rotated = Bitmap.createBitmap(bitmapOrg, 0, 0, bitmapOrg.getWidth(), bitmapOrg.getHeight(), m,true );
    	// The original is recycled after rotation unless it is the returned bitmap, so callers must
    	// use only the returned bitmap.
    	if (rotated != bitmapOrg && !bitmapOrg.isRecycled()) {
    		bitmapOrg.recycle();
    	}
    	return rotated;
    }

    /**
     * 从assets里加载Bitmap
     * */
    public static Bitmap loadAssetBitmap(Context ctx, String file) {
       InputStream in = null;
       Bitmap res = null;
       // These options are written on every call into the shared decodeOptions. The purgeable
       // flags are deprecated and ignored on newer Android releases.
       decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
       decodeOptions.inPurgeable = true;
       decodeOptions.inInputShareable = true;
       try {
           in = ctx.getAssets().open(file);
           if (in != null) {
               // An IOException from open returns null, and the stream is closed in finally either
               // way.
               res = BitmapFactory.decodeStream(in, null, decodeOptions);
           } else {
               throw new NullPointerException(decodeString(lookupTable[14], -lookupTable[18], -lookupTable[18] & 23).intern());
           }
       } catch (IOException e) {
           e.printStackTrace();
           return null;
       } finally {
           if (in != null) {
               try {
                   in.close();
               } catch (IOException e) {
                   e.printStackTrace();
               }
           }
       }

       return res;
    }
    
	/**
	 * 把Bitmap转成圆形或圆角
	 */
	public static Bitmap toRoundedBitmap(Bitmap bitmap, int radius) {

		// Draws a rounded rectangle with corner radii width / radius and height / radius using
		// integer division. It then draws the source with SRC_IN, so only pixels inside that shape
		// keep the source, and everything outside stays transparent. For example, 200x100 with
		// radius 2 gives radii 100 and 50, an ellipse filling the bitmap. A radius of 0 throws
		// ArithmeticException, and the input is not recycled.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();

		int paddingOut = bitmap.getWidth();
		int paddingIn = bitmap.getHeight();

		final Rect rect = new Rect(0, 0, paddingOut, paddingIn);

		final RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		// Clears the new bitmap to fully transparent before the mask is drawn.
		canvas.drawARGB(0, 0, 0, 0);

		int radius_color = -12434878;
		// Under SRC_IN only the alpha of this fill matters, because the bitmap drawn next replaces
		// its colour.
		paint.setColor(radius_color);

		canvas.drawRoundRect(rectF, paddingOut / radius, paddingIn / radius,
				paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

    /**
     * 从服务器下载Bitmap
     * */
    public static Bitmap downloadBitmap(Context context, String url, int scale) throws IOException {
        // Decodes straight from the connection, using scale as inSampleSize. Connection errors
        // propagate as IOException. Android forbids network access on the main thread, so call
        // this from a background thread.
        BitmapFactory.Options options =  new BitmapFactory.Options();
        options.inSampleSize = scale;
        options.inJustDecodeBounds = false;
        Bitmap mBitmap = null;
        URL urlex = new URL(url);
        URLConnection conn = urlex.openConnection();
        conn.connect();
        InputStream in = conn.getInputStream();
        // Buffers up to 307200 bytes (300 * 1024) in front of the connection stream.
        BufferedInputStream inputStream = new BufferedInputStream(in, 300 * 1024);
        try {
            mBitmap = BitmapFactory.decodeStream(inputStream, null, options);
        } finally {
            inputStream.close();
        }
        return mBitmap;
    }

    /**
     * Follows the same scheme as decodeScaledFile with a divisor of 100: a 450-pixel-tall image
     * gives 4 and decodes at quarter size. The URI is reopened for the second decode because the
     * bounds pass consumes the first stream.
     */
    public static Bitmap loadUriBitmap(Uri uri, Context ctx) {
        float zoomScale = 100;
        InputStream inputStream = null;
        try {
            inputStream = ctx.getContentResolver().openInputStream(uri);
            if (null == inputStream) {
                return null;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(inputStream, null, opts);
        float height = opts.outHeight;
        opts.inSampleSize = (int) (height / zoomScale);
        if (opts.inSampleSize <= 0) {
            opts.inSampleSize = 1;
        }

        opts.inJustDecodeBounds = false;
        try {
            inputStream = ctx.getContentResolver().openInputStream(uri);
            if (null == inputStream) {
                return null;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return BitmapFactory.decodeStream(inputStream, null, opts);
    }

    /**
     * 旋转图片
     * */
    public static Bitmap rotateBitmapDegrees(Bitmap bm, int rotateDegree) {
        // Returns bm unchanged for 0 degrees or a null bitmap. It also returns bm unchanged when
        // createBitmap runs out of memory, because result still holds bm. Unlike rotateBitmap, it
        // never recycles the input.
        if (rotateDegree == 0 || bm == null) {
            return bm;
        }
        int w = bm.getWidth();
        int h = bm.getHeight();
        Matrix mtx = new Matrix();
        mtx.setRotate(rotateDegree, (float) w / 2, (float) h / 2);
        Bitmap result = bm;
        try {
            result = Bitmap.createBitmap(bm, 0, 0, w, h, mtx, true);
            if (bm != result) {
                bm = result;
            }
        } catch (OutOfMemoryError e) {
        }
        return result;
    }

    public static Bitmap decodeUri(Uri uri, Context ctx) {
        try {
            return BitmapFactory.decodeStream(ctx.getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns null only when the URI cannot be opened. Read errors are handled by readStreamBytes.
     */
    public static byte[] readUriBytes(Uri uri, Context ctx) {
        try {
            return readStreamBytes(ctx.getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static byte[] bitmapToPngBytes(Bitmap bm) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // 压缩位图
        bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
        // 创建并返回字节数组
        return stream.toByteArray();
    }

    /**
     * Reads until read returns -1 and returns what was collected. An IOException mid-stream is
     * swallowed and yields the bytes read so far. The stream is left open for the caller.
     */
    public static byte[] readStreamBytes(InputStream inStream) {
        ByteArrayOutputStream bout = new ByteArrayOutputStream(1024);
        byte[] data = new byte[1024];
        int len;
        try {
            while ((len = inStream.read(data)) >= 0) {
                bout.write(data, 0, len);
            }
        } catch (IOException e) {
        }

        return bout.toByteArray();
    }

    public static Bitmap decodeBitmapBytes(byte[] bytes) {
       // A zero-length array returns null without decoding. A null array throws
       // NullPointerException.
       if (bytes.length != 0) {
           return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
       }

       return null;
    }

	/**
	 * Delta table for this file's decodeString, separate from the AppStorage table of the same
	 * name.
	 */
	private static final byte[] lookupTable = {115, -68, 70, 67, 4, 4, -6, -68, 81, -14, 20, -11, -71, 74, 11, -82, 70, 14, 1, -2, 4, 36, -8, -3, 10, 7, -18, 20, -10, 7, 0, 14, -6, 6, -6, -50, 12};
	private static int seed = 99;

	/**
	 * 从查找表解码字符串
	 */
	private static String decodeString(int offset1, int offset2, int offset3) {
		// Builds offset1 + 7 bytes. The first byte is offset3 + 79, and each later byte adds (next
		// table entry - 1) to the previous one, reading entries from index offset2 + 5. With first
		// byte b and entry e at offset2 + 5, the second byte is b + e - 1. Each byte becomes a
		// char with high byte 0, and callers intern the result themselves.
		int loc = offset3 + 79;
		int base = offset2 + 4;
		byte[] data = lookupTable;
		int idx = 0;
		int length = offset1 + 7;
		byte[] res = new byte[length];
		int last = length - 1;
		if (data == null) {
			loc = base + last - 1;
		}

		while (true) {
			res[idx] = (byte) loc;
			if (idx++ == last) {
				return (new String(res, 0));
			}

			base++;
			loc = loc + data[base] - 1;
		}
	}

}
