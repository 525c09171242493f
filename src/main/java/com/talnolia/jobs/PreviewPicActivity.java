/*
 * Shows one remote image full-screen with pinch zoom, taking its URL from the launching intent's
 * extras. A bitmap already held by ImageLoader is shown at once; otherwise ImageDownloadThread
 * streams the bytes and posts messages to the main-thread handler: what 1 for progress, 2 when the
 * image is cached, 3 when decoding fails. The handler updates the progress bar, the percent text
 * and the ZoomImageView. A finished download is decoded, scaled and put in the ImageLoader cache,
 * and the handler then reads it back from there. The destroyed flag, set in onDestroy, ends the
 * read loop, and the lifecycle methods report page start and end to the analytics agent.
 */
package com.talnolia.jobs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.nortetix.llkc.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class PreviewPicActivity extends BaseActivity {
    private static int seed = 171;
    public static final String PREVIEW_PIC_KEY = "previewpic";
    private String imageUrl;
    private ProgressBar progressBar;
    private TextView progressText;
    private byte[] imageBytes;
    ZoomImageView previewImage;
    File imageFile;
    private Bitmap bitmap;
    private TextView titleText;
    TextView saveButton;
    /**
     * Counts progress messages handled; only the first one sets the bar's maximum from the
     * reported total.
     */
    int downloadedCount = 0;
    /**
     * Built with the no-argument constructor on the activity's thread, so it runs on that thread's
     * looper. For what 1, arg1 is the bytes read so far and arg2 is the content length.
     */
    Handler handler = new Handler() {
        private static int seed = 32;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    int current = msg.arg1;
                    // The post-increment makes only the first message (count 0) set the maximum;
                    // later ones only move the progress.
                    if (downloadedCount++ == 0) {
                        progressBar.setMax(msg.arg2);
                    }
                    progressBar.setProgress(current);
                    // arg2 can be 0 or -1 when the server sends no length; the guard avoids
                    // dividing by zero. For example, 2048 of 8192 bytes shows 25 followed by the
                    // decoded suffix.
                    if (msg.arg2 != 0)
                        progressText.setText(current * 100 / msg.arg2 + decode(-1, 0, 1).intern());
                    progressBar.invalidate();
                    break;
                case 2:
                    // The download thread only caches the bitmap and never assigns this field, so
                    // it is still null here and is read back from ImageLoader; if that returns
                    // null the progress views stay visible.
                    if (bitmap == null) {
                        bitmap = ImageLoader.getInstance().loadCachedBitmap(getSelf(), imageUrl);
                    }
                    if (bitmap != null) {
                        progressBar.setVisibility(View.GONE);
                        progressText.setVisibility(View.GONE);
                        previewImage.setVisibility(View.VISIBLE);
                        previewImage.setImage(bitmap);
                        previewImage.postInvalidate();
                    }
                    break;
                case 3:
                    // Decode failure: hides the progress views, shows a default drawable as the
                    // background and shows a toast.
                    progressBar.setVisibility(View.GONE);
                    progressText.setVisibility(View.GONE);
                    previewImage.setVisibility(View.VISIBLE);
                    previewImage.setBackgroundResource(R.drawable.default_img);
                    previewImage.postInvalidate();
                    ToastHelper.getInstance().showToast(getSelf(), decode(-1, 1, 0).intern());
                    break;
                default:
                    break;
            }
        }

        private static final short[] STRING_DATA = new short[]{
                55, 38, -4, -41, 9644, 11669, 7656, -279, 14776, -1483,
                11194, 6719, -14776
        };

        // Rebuilds an encoded string from STRING_DATA.
        private static String decode(int start, int mode, int shift) {
            // Each character after the first adds data[index] - 7791 to the running value; the
            // result has mode * 9 + 1 characters, and data is read from index start + 5.
            int value = 24744 - shift * 24707;
            int count = 0;
            int length = mode * 9 + 1;
            int index = start + 4;
            short[] data = STRING_DATA;
            char[] chars = new char[length];
            if (data == null) {
                value = length + value - 7791;
            }
            while (true) {
                chars[count++] = (char) value;
                if (count == length) {
                    return new String(chars);
                }
                index++;
                value = value + data[index] - 7791;
            }
        }
    };
    boolean destroyed = false;

    /**
     * A null intent is replaced by an empty one. setFlags replaces any flags the caller set with
     * CLEAR_TOP, while the caller's extras are kept and carry the image URL.
     */
    public static void start(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context, PreviewPicActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With seed 171, offset is 171 & 6 = 2 and mode is 0, so this is decode(2, 0, 0). onPause,
        // onResume and onBackPressed build the same string the same way.
        int offset = seed & 6;
        int mode = offset - 2;
        register(decode(offset, mode, mode).intern(), getSelf());
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(this);// 读取友盟中心的设置
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // 171 & 0x1f is 11, so the key is decode(11, 0, 2). If the bundle has no such entry,
            // imageUrl stays null and initViews loads nothing.
            imageUrl = bundle.getString(decode(seed & 0x1f, 0, 2).intern());

        }
        setContentView(R.layout.check_resource_pic);
        // initViews needs both the inflated layout and imageUrl, so it must come after
        // setContentView and after the extras are read.
        initViews();
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.title_tv);
        titleText.setText(decode(-1, 1, 3).intern());
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        saveButton = (TextView) findViewById(R.id.btn);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText(R.string.save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null or empty URL, Save does nothing; otherwise it hands the URL to
                // ImageLoader.preload with the flag true.
                if (imageUrl != null && !imageUrl.equals("")) {
                    ImageLoader.getInstance().preload(getSelf(),imageUrl,true);
                }
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.pb);
        progressText = (TextView) findViewById(R.id.progress_tv);
        progressBar.setMax(100);
        previewImage = (ZoomImageView) findViewById(R.id.pic_preview);
        // A cache hit shows the bitmap straight away; a miss starts the download thread, and the
        // progress views stay until the handler receives message 2 or 3.
        if (imageUrl != null && !imageUrl.equals("")) {
            bitmap = ImageLoader.getInstance().loadCachedBitmap(getSelf(), imageUrl);
            if (bitmap == null) {
                new ImageDownloadThread().start();
            } else {
                previewImage.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                progressText.setVisibility(View.GONE);
                previewImage.setImage(bitmap);
            }
        }


        // The view and the touch listener get the same ObservableFloatState, so touch gestures and
        // drawing work on one shared zoom state.
        ObservableFloatState zoomState = new ObservableFloatState();
        previewImage.setZoomState(zoomState);
        ZoomTouchListener multiTouchController = new ZoomTouchListener();
        multiTouchController.setZoomState(zoomState);
        previewImage.setOnTouchListener(multiTouchController);

        zoomState.setProgress(0.5f);
        zoomState.setMaxValue(0.5f);
        zoomState.setLimit(1.0f);
        // Sends the starting values just set to the state's observers.
        zoomState.notifyObservers();
    }

    @Override
    protected void onDestroy() {
        // Read by ImageDownloadThread after each chunk, so a running download stops once the
        // screen is gone.
        destroyed = true;
        super.onDestroy();
    }

    class ImageDownloadThread extends Thread {

        @Override
        public void run() {
            super.run();
            BufferedInputStream bufferedInputStream = null;
            ByteArrayOutputStream byteOutputStream = null;
            // total stays -1 if the connection fails before a length is read, which makes the
            // later current == total check fail.
            int current = 0, total = -1;
            try {
                URL url = new URL(imageUrl);
                URLConnection connection = url.openConnection();
                connection.connect();
                // getContentLength returns -1 when the server gives no length.
                total = connection.getContentLength();
                bufferedInputStream = new BufferedInputStream(connection.getInputStream());
                byte[] buff = new byte[4096];
                byteOutputStream = new ByteArrayOutputStream();
                int readBytes;
                while ((readBytes = bufferedInputStream.read(buff)) != -1) {
                    byteOutputStream.write(buff, 0, readBytes);
                    current += readBytes;
                    // One progress message is sent per read of up to 4096 bytes.
                    Message m = handler.obtainMessage(1);
                    m.arg1 = current;
                    m.arg2 = total;
                    handler.sendMessage(m);
                    // Checked after the message is posted, so the chunk read last is still
                    // reported before the loop stops.
                    if (destroyed) {
                        break;
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (byteOutputStream != null) {
                        // Runs after an error too, so imageBytes can hold a partial download; the
                        // length check below keeps it from being decoded.
                        imageBytes = byteOutputStream.toByteArray();
                        byteOutputStream.close();
                    }
                    if (bufferedInputStream != null) {
                        bufferedInputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Only a download whose byte count matches the declared length is decoded. An unknown
            // length, an IO error or a stop on destroy sends nothing more to the handler.
            if (current == total) {
                if (imageBytes != null && imageBytes.length > 0) {
                    try {
                        Bitmap tempBitmap = BitmapUtils.decodeBitmapBytes(imageBytes);
                        if (tempBitmap != null) {
                            imageBytes = null;
                            int w = tempBitmap.getWidth();
                            int h = tempBitmap.getHeight();
                            // The bitmap is scaled to one pixel less on each side, for example
                            // 800x600 to 799x599, and then the unscaled bitmap is recycled.
                            Bitmap scaledBitmap = BitmapUtils.scaleBitmap(tempBitmap, w - 1, h - 1);
                            if (!tempBitmap.isRecycled()) {
                                tempBitmap.recycle();
                            }
                            // Caching must happen before message 2, because the handler takes the
                            // bitmap from the cache rather than from this thread.
                            ImageLoader.getInstance().cacheBitmap(imageUrl, scaledBitmap);
                            Message message = handler.obtainMessage(2);
                            handler.sendMessage(message);
                        } else {
                            Message m = handler.obtainMessage(3);
                            handler.sendMessage(m);
                        }
                    } catch (OutOfMemoryError e) {
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Same decode(2, 0, 0) string as in onCreate and onResume.
        int offset = seed & 6;
        int mode = offset - 2;
        MobclickAgent.onPageEnd(decode(offset, mode, mode).intern()); // 保证 onPageEnd 在 onPause 之前调用
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        int offset = seed & 6;
        int mode = offset - 2;
        MobclickAgent.onPageStart(decode(offset, mode, mode).intern());
        MobclickAgent.onResume(this);
    }



    @Override
    public BaseActivity getSelf() {
        return this;
    }

    /**
     * The four BaseActivity dialog hooks are left empty or return null on this screen.
     */
    @Override
    public void bindListener(AlertDialog alertDialog, int index, String alertType, String packageName) {

    }

    @Override
    public View.OnClickListener createListener(AlertDialog alertDialog, int index, String newVrsion) {
        return null;
    }

    @Override
    public void setupListener(AlertDialog alertDialog, int index, String alertType, String packageName) {

    }

    @Override
    public View.OnClickListener createCancelListener(AlertDialog alertDialog, int index, String newVrsion) {
        return null;
    }

    @Override
    public void onBackPressed() {
        int offset = seed & 6;
        int mode = offset - 2;
        // closeActivity gets the same string that onCreate passed to register, before the default
        // back handling finishes the activity.
        closeActivity(decode(offset, mode, mode).intern());
        super.onBackPressed();
    }


    private static final short[] STRING_DATA = new short[]{
            96, 114, -116, 99, 4488, -7595, 7595, 612, 597, 627,
            597, 606, 628, 603, 603, 604, 603, 604, 596, 639,
            604
    };

    // Rebuilds an encoded string from STRING_DATA.
    private static String decode(int start, int mode, int shrink) {
        // The result has 10 - shrink * 2 characters, the first being mode * 26485 + 112. Each
        // later one adds data[index] - 610, reading from index start + 5.
        int index = start + 4;
        int count = 0;
        int value = mode * 26485 + 112;
        int length = 10 - shrink * 2;
        short[] data = STRING_DATA;
        char[] chars = new char[length];
        int last = length - 1;
        if (data == null) {
            value = last + value - 610;
        }
        while (true) {
            chars[count] = (char) value;
            if (count++ == last) {
                return new String(chars);
            }
            index++;
            value = value + data[index] - 610;
        }
    }
}
