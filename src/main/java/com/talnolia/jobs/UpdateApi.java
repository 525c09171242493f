/*
 * Client for a job-service backend. Each public method either builds a list of form pairs and
 * sends it with PacketQueue.buildPacket, builds a query URL for HttpUtils.httpGet, or uploads a
 * bitmap with ImageUploader.upload. It then turns the JSON reply into model objects, a boolean or
 * a string. Replies pass through parseJsonObject or parseObject for objects and parseJsonArray or
 * parseArray for arrays; these drop bodies that do not start with the expected prefix and unwrap
 * the payload. When the server reports a failure, its message text is sent to the static
 * messageHandler, which shows it through ToastHelper using the static appContext. ensureHandler
 * must run before getInstance or any request, because those paths use messageHandler without a
 * null check.
 */
package com.talnolia.jobs;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.nortetix.llkc.R;
import com.nortetix.llkc.ui.LLKCApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Has no instance fields. Every method reads the shared statics appContext, messageHandler,
 * keySeed and encodedChars, plus the global AppConfig values, so any instance behaves the same as
 * the cached one.
 */
public class UpdateApi
{

    /**
     * Kept public, so callers can also create instances directly. Because all state is static,
     * such instances share the same handler, context and date-format cache as the one from
     * getInstance.
     */
    public UpdateApi()
    {
    }

    /**
     * Creates the handler at most once; later calls keep the first one. The no-argument Handler
     * constructor binds to the Looper of the calling thread, so call this on the main thread.
     * Toasts then run there even when requests run on worker threads.
     */
    public static void ensureHandler()
    {
        if(messageHandler == null)
            messageHandler = new Handler() {

                // Read only by this handler's decodeString. The call (0, 0, 0) starts the index at
                // 3 and bumps it before each read, so it uses entries 4 through 12. The table
                // therefore needs at least 13 entries.
                private static final short[] encodedKey = {51, 77, 48, 110, 3263, -20090, 757, 16976, 20091, -355, -9151, -15366,
                        -9253};
                private static int keyOffset = 197;

                @Override
                public void handleMessage(Message message)
                {
                    // The cast means every sender must put a String, or null, in obj; any other
                    // type throws ClassCastException here on the handler's thread.
                    String text = (String)message.obj;
                    if(message.what == 1)
                        ToastHelper.getInstance().showToastWithOffset(appContext, decodeString(0, 0, 0).intern(), 50);
                    else
                        ToastHelper.getInstance().showToast(appContext, text);
                }

                // Rebuilds a string from the key table: each char is the previous one minus the next entry and 9370
                private static String decodeString(int indexShift, int valueShift, int lengthShift)
                {
                    short[] key = encodedKey;
                    // With zero shifts the buffer is ten chars long and the index starts at 3. A
                    // nonzero lengthShift adds four chars per step and needs as many more table
                    // entries past index 12.
                    int length = lengthShift * 4 + 10;
                    int index = 3 - indexShift * 2;
                    int value = 38142 - valueShift * 2;
                    int pos = 0;
                    char[] chars = new char[length];
                    if(key == null)
                        value = length + -value - 9370;
                    while(true)
                    {
                        // Each char is written before the length check, so the length must be at
                        // least 1 or this store throws ArrayIndexOutOfBoundsException.
                        chars[pos] = (char)value;
                        if(++pos == length)
                            return new String(chars);
                        index++;
                        // value is an int, but the cast to char keeps only the low 16 bits. Large
                        // starting values and repeated subtraction therefore wrap modulo 65536
                        // instead of failing.
                        value = value + -key[index] - 9370;
                    }
                }

            };
    }

    /**
     * Lazily creates the single shared instance and always returns it, even with no network. A
     * caller cannot learn from the return value that it is offline; it only sees a toast. Each
     * call overwrites appContext, so the context from the latest call is the one used for later
     * toasts and resource lookups.
     */
    public static UpdateApi getInstance(Context context)
    {
        // Stored in a static field, so the passed context stays referenced until the next
        // getInstance call replaces it.
        appContext = context;
        if(instance == null)
            instance = new UpdateApi();
        if(isNetworkAvailable(context))
            return instance;
        // Posted rather than shown directly, so the toast runs on the handler's Looper thread even
        // when getInstance is called from a worker thread. It throws NullPointerException if
        // ensureHandler has not run yet.
        messageHandler.post(new Runnable() {

            // Same layout as the handler's table. This decodeString, called with zeros, also reads
            // entries 4 through 12 for its ten chars.
            private static final short[] encodedKey = {45, 3, -85, -57, 3263, -20090, 757, 16976, 20091, -355, -9151, -15366,
                    -9253};
            private static int keyOffset = 164;

            @Override
            public void run()
            {
                ToastHelper.getInstance().showToast(appContext, decodeString(0, 0, 0).intern());
            }

            // Rebuilds a string from the key table: each char is the previous one minus the next entry and 9370
            private static String decodeString(int lengthShift, int indexShift, int valueShift)
            {
                // The parameters are in a different order from the handler's copy: here the first
                // one shortens the length by two per step, and the index moves back four per step
                // of indexShift.
                int pos = 0;
                int value = 38142 - valueShift * 2;
                int length = 10 - lengthShift * 2;
                short[] key = encodedKey;
                int index = 3 - indexShift * 4;
                char[] chars = new char[length];
                if(key == null)
                    value = length + -value - 9370;
                while(true)
                {
                    // pos is advanced right after the write and index is bumped before the length
                    // check. The final pass therefore returns before it reads key[13], which does
                    // not exist.
                    chars[pos++] = (char)value;
                    index++;
                    if(pos == length)
                        return new String(chars);
                    value = value + -key[index] - 9370;
                }
            }

        });
        return instance;
    }

    /**
     * Returns false for a null context and when no network is active. Otherwise it returns
     * NetworkInfo.isAvailable for the active network.
     */
    private static boolean isNetworkAvailable(Context context)
    {
        if(context == null)
        {
            return false;
        }
        // The decoded service name must resolve to a ConnectivityManager; any other system service
        // would make this cast throw ClassCastException.
        NetworkInfo networkinfo = ((ConnectivityManager)context.getSystemService(decodeString(783, 61, 24))).getActiveNetworkInfo();
        if(networkinfo != null)
            return networkinfo.isAvailable();
        return false;
    }

    /**
     * Sends six device and app values taken from AppConfig and returns the whole parsed reply. It
     * returns null when the transport gives no bytes, the body lacks the expected prefix, or the
     * reply carries the timeout status.
     */
    public JSONObject fetchAppConfig()
        throws JSONException
    {
        ArrayList<BasicNameValuePair> arraylist = new ArrayList<>();
        // The masked arguments are fixed numbers reached through keySeed. With keySeed 175, 175 &
        // 0x7a is 42 and 42 & 0xf0 is 32, so this call is decodeString(322, 42, 32). Changing
        // keySeed would change every masked argument in the class.
        arraylist.add(new BasicNameValuePair(decodeString(322, keySeed & 0x7a, keySeed & 0x7a & 0xf0), AppConfig.deviceId));
        arraylist.add(new BasicNameValuePair(decodeString(658, 48, 29), AppConfig.deviceModel));
        arraylist.add(new BasicNameValuePair(decodeString(381, 41, 31), AppConfig.clientKey));
        arraylist.add(new BasicNameValuePair(decodeString(441, 29, 29), AppConfig.osVersion));
        arraylist.add(new BasicNameValuePair(decodeString(907, keySeed & 0x73, (keySeed & 0x73) - 3), AppConfig.channel));
        arraylist.add(new BasicNameValuePair(decodeString(107, 51, 34), AppConfig.screenSize));
        // The first argument is always null in this class. A null return means no usable reply,
        // and every caller turns that into a null or false result.
        byte[] response = PacketQueue.buildPacket(null, arraylist, ApiUrls.configUrl);
        if(response != null)
            return parseJsonObject(response);
        else
            return null;
    }

    /**
     * Authenticates with the stored AppConfig.account and AppConfig.password and asks about the
     * given userId. No status field is checked, so any object that parseJsonObject passes becomes
     * a UserDetail.
     */
    public UserDetail getUserDetail(String userId)
        throws JSONException
    {
        ArrayList<BasicNameValuePair> arraylist = new ArrayList<>();
        arraylist.add(new BasicNameValuePair(decodeString(381, 41, 31), AppConfig.clientKey));
        // 175 & 0x78 is 40 and 40 & 0xf0 is 32. The same account-key call, decodeString(17, 40,
        // 32), appears in every authenticated request.
        arraylist.add(new BasicNameValuePair(decodeString(17, keySeed & 0x78, keySeed & 0x78 & 0xf0), AppConfig.account));
        arraylist.add(new BasicNameValuePair(decodeString(567, keySeed & 0x7a, keySeed & 0x71), AppConfig.password));
        arraylist.add(new BasicNameValuePair(decodeString(736, keySeed & 0x7f, keySeed & 0x7f & 0xf1), userId));
        byte[] response = PacketQueue.buildPacket(null, arraylist, ApiUrls.userDetailUrl);
        if(response != null)
        {
            JSONObject result = parseJsonObject(response);
            if(result != null)
                return new UserDetail(result);
        }
        return null;
    }

    /**
     * Returns true only when the reply's status equals the marker from decodeString(863, 10, ...).
     * A failure status sends the server message to messageHandler for a toast. A missing or
     * rejected reply returns false without any toast.
     */
    public boolean verifyAccount(String account, String password)
        throws JSONException
    {
        try
        {
            ArrayList<BasicNameValuePair> arraylist = new ArrayList<>();
            arraylist.add(new BasicNameValuePair(decodeString(381, 41, 31), AppConfig.clientKey));
            arraylist.add(new BasicNameValuePair(decodeString(17, keySeed & 0x78, keySeed & 0x78 & 0xf0), account));
            arraylist.add(new BasicNameValuePair(decodeString(567, keySeed & 0x7a, keySeed & 0x71), password));
            byte[] response = PacketQueue.buildPacket(null, arraylist, ApiUrls.verifyAccountUrl);
            if(response != null)
            {
                JSONObject result = parseJsonObject(response);
                if(result != null)
                {
                    // Both fields are read before the status is compared. getString throws
                    // JSONException when a key is missing, so a reply without the message field
                    // throws even when its status means success. The exception leaves through
                    // sneakyThrow unchanged.
                    String code = result.getString(decodeString(238, keySeed & 0x7d, keySeed & 0x7d & 0xf0));
                    String msg = result.getString(decodeString(24, keySeed & 0x77, keySeed & 0x77 & 0xf9));
                    // 175 & 0x73 is 35. decodeString(863, 10, 35) is the success marker compared
                    // against the status field throughout the class.
                    if(code.equals(decodeString(863, 10, keySeed & 0x73)))
                        return true;
                    // obtainMessage takes a pooled Message already targeted at messageHandler.
                    // Only obj is set, so handleMessage takes its showToast branch.
                    Message message = messageHandler.obtainMessage();
                    message.obj = msg;
                    messageHandler.sendMessage(message);
                }
            }
            return false;
        }
        catch(Throwable throwable)
        {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Unlike the other account calls, this one sends only the email and account pairs, with no
     * client key and no password. Its result rules match verifyAccount.
     */
    public boolean checkPhoneCode(String account, String email)
        throws JSONException
    {
        try
        {
            ArrayList<BasicNameValuePair> arraylist = new ArrayList<>();
            arraylist.add(new BasicNameValuePair(decodeString(863, 31, 31), email));
            arraylist.add(new BasicNameValuePair(decodeString(17, keySeed & 0x78, keySeed & 0x78 & 0xf0), account));
            byte[] response = PacketQueue.buildPacket(null, arraylist, ApiUrls.checkPhoneCodeUrl);
            if(response != null)
            {
                JSONObject result = parseJsonObject(response);
                if(result != null)
                {
                    String code = result.getString(decodeString(238, keySeed & 0x7d, keySeed & 0x7d & 0xf0));
                    String msg = result.getString(decodeString(24, keySeed & 0x77, keySeed & 0x77 & 0xf9));
                    if(code.equals(decodeString(863, 10, keySeed & 0x73)))
                        return true;
                    Message message = messageHandler.obtainMessage();
                    message.obj = msg;
                    messageHandler.sendMessage(message);
                }
            }
            return false;
        }
        catch(Throwable throwable)
        {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The account comes from AppConfig.account, not from a parameter. password and newPassword are
     * sent under separate keys. On a failure status no toast is shown: the server message is never
     * read, and the method just returns false.
     */
    public boolean resetPassword(String password, String newPassword)
        throws JSONException
    {
        try
        {
            ArrayList<BasicNameValuePair> arraylist = new ArrayList<>();
            arraylist.add(new BasicNameValuePair(decodeString(381, 41, 31), AppConfig.clientKey));
            arraylist.add(new BasicNameValuePair(decodeString(17, keySeed & 0x78, keySeed & 0x78 & 0xf0), AppConfig.account));
            arraylist.add(new BasicNameValuePair(decodeString(567, keySeed & 0x7a, keySeed & 0x71), password));
            arraylist.add(new BasicNameValuePair(decodeString(710, keySeed & 0x78, keySeed & 0x78 & 0xf0), newPassword));
            byte[] response = PacketQueue.buildPacket(null, arraylist, ApiUrls.resetPasswordUrl);
            if(response != null)
            {
                JSONObject result = parseJsonObject(response);
                if(result != null)
                {
                    if(result.getString(decodeString(238, keySeed & 0x7d, keySeed & 0x7d & 0xf0)).equals(decodeString(863, 10, keySeed & 0x73)))
                        return true;
                }
            }
            return false;
        }
        catch(Throwable throwable)
        {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Returns the whole parsed reply without checking its status. The caller must inspect the
     * status field itself; null still covers transport failure, a rejected body and the timeout
     * status.
     */
    public JSONObject fetchRecord(String account, String password, String email)
        throws JSONException
    {
        ArrayList<BasicNameValuePair> arraylist = new ArrayList<>();
        arraylist.add(new BasicNameValuePair(decodeString(381, 41, 31), AppConfig.clientKey));
        arraylist.add(new BasicNameValuePair(decodeString(17, keySeed & 0x78, keySeed & 0x78 & 0xf0), account));
        arraylist.add(new BasicNameValuePair(decodeString(567, keySeed & 0x7a, keySeed & 0x71), password));
        arraylist.add(new BasicNameValuePair(decodeString(907, keySeed & 0x73, (keySeed & 0x73) - 3), AppConfig.channel));
        arraylist.add(new BasicNameValuePair(decodeString(863, 31, 31), email));
        byte[] response = PacketQueue.buildPacket(null, arraylist, ApiUrls.fetchRecordUrl);
        if(response != null)
            return parseJsonObject(response);
        else
            return null;
    }

    /**
     * On success it records the login state, user id, status flag, user level and user JSON, then
     * stores the account and password in AppConfig and through LLKCApplication. On any other
     * status it marks the user logged out and toasts the server message. It has no throws clause,
     * yet sneakyThrow can still pass a JSONException to the caller.
     */
    public boolean login(String account, String password)
    {
        try
        {
            ArrayList<BasicNameValuePair> arraylist = new ArrayList<>();
            arraylist.add(new BasicNameValuePair(decodeString(381, 41, 31), AppConfig.clientKey));
            arraylist.add(new BasicNameValuePair(decodeString(17, keySeed & 0x78, keySeed & 0x78 & 0xf0), account));
            arraylist.add(new BasicNameValuePair(decodeString(567, keySeed & 0x7a, keySeed & 0x71), password));
            // 175 & 0x1e is 14 and 175 & 0x71 is 33, so this pair's key is decodeString(14, 48,
            // 33).
            arraylist.add(new BasicNameValuePair(decodeString(keySeed & 0x1e, 48, keySeed & 0x71), AppConfig.deviceModel));
            arraylist.add(new BasicNameValuePair(decodeString(878, 42, 28), AppConfig.deviceId));
            // These two keys are always sent with empty values.
            arraylist.add(new BasicNameValuePair(decodeString(69, 30, 28), ""));
            arraylist.add(new BasicNameValuePair(decodeString(914, 29, 28), ""));
            arraylist.add(new BasicNameValuePair(decodeString(28, 27, 31), AppConfig.networkType));
            arraylist.add(new BasicNameValuePair(decodeString(199, keySeed & 0x77, 24), AppConfig.platform));
            // Concatenating with "" turns the numeric coordinate into its Java string form, for
            // example 0.0 when it was never set.
            arraylist.add(new BasicNameValuePair(decodeString(105, keySeed & 0x76, (keySeed & 0x76) - 5), "" + AppConfig.latitude));
            arraylist.add(new BasicNameValuePair(decodeString(772, keySeed & 0x76, 31), "" + AppConfig.longitude));
            arraylist.add(new BasicNameValuePair(decodeString(245, 29, 32), AppConfig.city));
            arraylist.add(new BasicNameValuePair(decodeString(907, keySeed & 0x73, (keySeed & 0x73) - 3), AppConfig.channel));
            byte[] response = PacketQueue.buildPacket(null, arraylist, ApiUrls.loginUrl);
            if(response != null)
            {
                JSONObject result = parseJsonObject(response);
                if(result != null)
                {
                    String code = result.getString(decodeString(238, keySeed & 0x7d, keySeed & 0x7d & 0xf0));
                    // Defaults to an empty string, so a reply without the message field does not
                    // throw here, unlike verifyAccount. On failure the toast then shows empty
                    // text.
                    String msg = "";
                    if(!result.isNull(decodeString(24, keySeed & 0x77, keySeed & 0x77 & 0xf9)))
                        msg = result.getString(decodeString(24, keySeed & 0x77, keySeed & 0x77 & 0xf9));
                    if(code.equals(decodeString(863, 10, keySeed & 0x73)))
                    {
                        // Set before the optional fields are read. If a later getString or
                        // getJSONObject throws, the flag is already true while account and
                        // password have not been stored.
                        LLKCApplication.getInstance().setLoggedIn(true);
                        if(!result.isNull(decodeString(736, keySeed & 0x7f, keySeed & 0x7f & 0xf1)))
                        {
                            // Only overwritten when the reply carries a non-null user id;
                            // otherwise AppConfig.userId keeps its earlier value.
                            AppConfig.userId = result.getString(decodeString(736, keySeed & 0x7f, keySeed & 0x7f & 0xf1));
                            LLKCApplication.getInstance().saveUserId(AppConfig.userId);
                        }
                        if(!result.isNull(decodeString(426, 29, 27)))
                        {
                            // The flag is compared with the same success marker. A match sets
                            // statusFlag to false, and any other value sets it to true. If the
                            // field is absent, statusFlag is left unchanged.
                            String flag = result.getString(decodeString(426, 29, 27));
                            if(decodeString(863, 10, keySeed & 0x73).equals(flag))
                                AppConfig.statusFlag = false;
                            else
                                AppConfig.statusFlag = true;
                        }
                        if(!result.isNull(decodeString(435, 35, 26)))
                        {
                            // The three markers come from the same table slice with seeds 10, 11
                            // and 12 and map to levels 0, 1 and 2. A value matching none of them
                            // leaves the stored level as it was.
                            String level = result.getString(decodeString(435, 35, 26));
                            if(level.equals(decodeString(863, 10, keySeed & 0x73)))
                                LLKCApplication.getInstance().setUserLevel(0);
                            else
                            if(level.equals(decodeString(863, 11, keySeed & 0x73)))
                                LLKCApplication.getInstance().setUserLevel(1);
                            else
                            if(level.equals(decodeString(863, 12, keySeed & 0x73)))
                                LLKCApplication.getInstance().setUserLevel(2);
                        }
                        if(!result.isNull(decodeString(987, keySeed & 0x7f, keySeed & 0x7f & 0xf0)))
                        {
                            // The user object is kept twice: as JSON text in LLKCApplication and
                            // as a CacheEntity in AppConfig. The entity also gets the credentials
                            // just used, so later calls such as updateUserInfo can send them.
                            JSONObject userJson = result.getJSONObject(decodeString(987, keySeed & 0x7f, keySeed & 0x7f & 0xf0));
                            LLKCApplication.getInstance().setUserInfoJson(userJson.toString());
                            AppConfig.currentUser = new CacheEntity(userJson);
                            AppConfig.currentUser.setArccount(account);
                            AppConfig.currentUser.setPrassWord(password);
                        }
                        AppConfig.account = account;
                        AppConfig.password = password;
                        // Runs on every success, so it saves either the id just read or, when the
                        // reply had none, whatever AppConfig.userId already held.
                        LLKCApplication.getInstance().saveUserId(AppConfig.userId);
                        LLKCApplication.getInstance().savePassword(password);
                        LLKCApplication.getInstance().saveAccount(account);
                        return true;
                    }
                    // Any non-success status lands here and clears the logged-in flag before the
                    // server message is toasted.
                    LLKCApplication.getInstance().setLoggedIn(false);
                    Message message = messageHandler.obtainMessage();
                    message.obj = msg;
                    messageHandler.sendMessage(message);
                }
            } else
            {
                Message message = messageHandler.obtainMessage();
                // With seed 38104 the first char starts at 38142, matching the start value used by
                // the handler's decoders. This text is toasted when the transport returns no bytes
                // at all.
                message.obj = decodeString(267, 38104, 28);
                messageHandler.sendMessage(message);
            }
            return false;
        }
        catch(Throwable throwable)
        {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Sends credentials plus job id, contact, contact phone and remark. It returns true only on
     * the success status; other statuses toast the server message.
     */
    public boolean submitJobApply(String account, String password, String jobId, String contact, String contactPhone, String remark)
        throws JSONException
    {
        try
        {
            ArrayList<BasicNameValuePair> arraylist = new ArrayList<>();
            arraylist.add(new BasicNameValuePair(decodeString(381, 41, 31), AppConfig.clientKey));
            arraylist.add(new BasicNameValuePair(decodeString(17, keySeed & 0x78, keySeed & 0x78 & 0xf0), account));
            arraylist.add(new BasicNameValuePair(decodeString(567, keySeed & 0x7a, keySeed & 0x71), password));
            // Fixed arguments without keySeed; the contact-phone key in the next lines uses 175 &
            // 0x16, which is 6.
            arraylist.add(new BasicNameValuePair(decodeString(740, 61, 31), jobId));
            arraylist.add(new BasicNameValuePair(decodeString(207, 74, 31), contact));
            arraylist.add(new BasicNameValuePair(decodeString(keySeed & 0x16, 59, 29), contactPhone));
            arraylist.add(new BasicNameValuePair(decodeString(768, 67, 31), remark));
            byte[] response = PacketQueue.buildPacket(null, arraylist, ApiUrls.jobApplyUrl);
            if(response != null)
            {
                JSONObject result = parseJsonObject(response);
                if(result != null)
                {
                    String code = result.getString(decodeString(238, keySeed & 0x7d, keySeed & 0x7d & 0xf0));
                    String msg = result.getString(decodeString(24, keySeed & 0x77, keySeed & 0x77 & 0xf9));
                    if(code.equals(decodeString(863, 10, keySeed & 0x73)))
                        return true;
                    Message message = messageHandler.obtainMessage();
                    message.obj = msg;
                    messageHandler.sendMessage(message);
                }
            }
            return false;
        }
        catch(Throwable throwable)
        {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Checks the status before touching the message. The message is read only when present and
     * non-null, so a failure reply without one returns false silently instead of throwing.
     */
    public boolean submitReport(String account, String password, String contact, String contactPhone, String remark)
        throws JSONException
    {
        try
        {
            ArrayList<BasicNameValuePair> arraylist = new ArrayList<>();
            arraylist.add(new BasicNameValuePair(decodeString(381, 41, 31), AppConfig.clientKey));
            arraylist.add(new BasicNameValuePair(decodeString(17, keySeed & 0x78, keySeed & 0x78 & 0xf0), account));
            arraylist.add(new BasicNameValuePair(decodeString(567, keySeed & 0x7a, keySeed & 0x71), password));
            arraylist.add(new BasicNameValuePair(decodeString(207, 74, 31), contact));
            arraylist.add(new BasicNameValuePair(decodeString(keySeed & 0x16, 59, 29), contactPhone));
            arraylist.add(new BasicNameValuePair(decodeString(768, 67, 31), remark));
            byte[] response = PacketQueue.buildPacket(null, arraylist, ApiUrls.reportUrl);
            if(response != null)
            {
                JSONObject result = parseJsonObject(response);
                if(result != null)
                {
                    if(result.getString(decodeString(238, keySeed & 0x7d, keySeed & 0x7d & 0xf0)).equals(decodeString(863, 10, keySeed & 0x73)))
                        return true;
                    if(!result.isNull(decodeString(24, keySeed & 0x77, keySeed & 0x77 & 0xf9)))
                    {
                        String msg = result.getString(decodeString(24, keySeed & 0x77, keySeed & 0x77 & 0xf9));
                        Message message = messageHandler.obtainMessage();
                        message.obj = msg;
                        messageHandler.sendMessage(message);
                    }
                }
            }
            return false;
        }
        catch(Throwable throwable)
        {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Reads its status from decodeString(248, 77, 32), where 175 & 0x70 is 32. That is a different
     * table slice from the 238 key used by the other methods. On success the whole reply becomes a
     * UserInfo; otherwise it returns null after an optional toast.
     */
    public UserInfo fetchUserInfo(String account, String password)
        throws JSONException
    {
        try
        {
            ArrayList<BasicNameValuePair> arraylist = new ArrayList<>();
            arraylist.add(new BasicNameValuePair(decodeString(381, 41, 31), AppConfig.clientKey));
            arraylist.add(new BasicNameValuePair(decodeString(17, keySeed & 0x78, keySeed & 0x78 & 0xf0), account));
            arraylist.add(new BasicNameValuePair(decodeString(567, keySeed & 0x7a, keySeed & 0x71), password));
            byte[] response = PacketQueue.buildPacket(null, arraylist, ApiUrls.userInfoUrl);
            if(response != null)
            {
                JSONObject result = parseJsonObject(response);
                if(result != null)
                {
                    if(result.getString(decodeString(248, 77, keySeed & 0x70)).equals(decodeString(863, 10, keySeed & 0x73)))
                        return new UserInfo(result);
                    if(!result.isNull(decodeString(24, keySeed & 0x77, keySeed & 0x77 & 0xf9)))
                    {
                        String msg = result.getString(decodeString(24, keySeed & 0x77, keySeed & 0x77 & 0xf9));
                        Message message = messageHandler.obtainMessage();
                        message.obj = msg;
                        messageHandler.sendMessage(message);
                    }
                }
            }
            return null;
        }
        catch(Throwable throwable)
        {
            throw sneakyThrow(throwable);
        }
    }

    public String uploadAvatar(Context context, String account, String password, String targetId, Bitmap bitmap)
        throws JSONException
    {
        // The query is built by plain concatenation, so account, password and targetId go in
        // without URL encoding. Values containing characters such as & or = change the query that
        // the server receives.
        String url = ApiConstants.uploadHost + ApiUrls.avatarUploadUrl + decodeString(505, 25, 29) + AppConfig.clientKey + decodeString(724, 0, 30) + account + decodeString(235, 0, 31) + password + decodeString(818, 0, 30) + targetId
                + decodeString(79, 0, 25);
        // ImageUploader.upload gets the full URL, a decoded form-field name and the bitmap, and
        // returns the response body as text or null.
        String body = ImageUploader.upload(context, url, decodeString(464, keySeed & 0x7a, keySeed & 0x7a & 0xf0), bitmap);
        if(body != null)
        {
            // The reply is a String here, so the String-based parseObject is used instead of the
            // byte-based parseJsonObject; both apply the same prefix and timeout checks.
            JSONObject result = parseObject(body);
            if(result != null)
            {
                String code = result.getString(decodeString(238, keySeed & 0x7d, keySeed & 0x7d & 0xf0));
                String msg = result.getString(decodeString(24, keySeed & 0x77, keySeed & 0x77 & 0xf9));
                if(code.equals(decodeString(863, 10, keySeed & 0x73)))
                {
                    // On success it returns the data field only when it is present and non-empty.
                    // Otherwise it returns null with no toast, which the caller cannot tell apart
                    // from a failure except that a failure also shows the server message.
                    if(!result.isNull(decodeString(370, keySeed & 0x7f, keySeed & 0x7f & 0xf1)))
                    {
                        String data = result.getString(decodeString(370, keySeed & 0x7f, keySeed & 0x7f & 0xf1));
                        if(data != null && !data.equals(""))
                            return data;
                    }
                    return null;
                }
                Message message = messageHandler.obtainMessage();
                message.obj = msg;
                messageHandler.sendMessage(message);
            }
        }
        return null;
    }

    /**
     * Sends credentials plus fourteen resume fields, in the order added, to resumeDetailUrl. It
     * uses the usual rules: true on success, a toast of the message on other statuses, and both
     * fields required in the reply.
     */
    public boolean saveResumeDetail(String account, String password, String resumeId, String realName, String positionId, String gender, String birthday, String education, String workYears, String nation, 
            String expectPost, String expectSalary, String evaluation, String location, String experience, String showContent, String contactPhone)
        throws JSONException
    {
        try
        {
            ArrayList<BasicNameValuePair> arraylist = new ArrayList<>();
            arraylist.add(new BasicNameValuePair(decodeString(381, 41, 31), AppConfig.clientKey));
            arraylist.add(new BasicNameValuePair(decodeString(17, keySeed & 0x78, keySeed & 0x78 & 0xf0), account));
            arraylist.add(new BasicNameValuePair(decodeString(567, keySeed & 0x7a, keySeed & 0x71), password));
            // 175 & 0x3df is 143 and 175 & 0x70 is 32, giving decodeString(143, 78, 32).
            // submitResume reuses this same key for its resume id.
            arraylist.add(new BasicNameValuePair(decodeString(keySeed & 0x3df, 78, keySeed & 0x70), resumeId));
            arraylist.add(new BasicNameValuePair(decodeString(116, 68, 28), realName));
            // 175 & 0x18 is 8 and 8 | 0x44 is 76, so the position key is decodeString(8, 76, 33).
            // applyJob sends its positionId under this same key.
            arraylist.add(new BasicNameValuePair(decodeString(keySeed & 0x18, (keySeed & 0x18) | 0x44, keySeed & 0x71), positionId));
            arraylist.add(new BasicNameValuePair(decodeString(536, 72, keySeed & 0x70), gender));
            arraylist.add(new BasicNameValuePair(decodeString(386, 74, 30), birthday));
            arraylist.add(new BasicNameValuePair(decodeString(719, 77, 26), education));
            arraylist.add(new BasicNameValuePair(decodeString(152, 77, 26), workYears));
            arraylist.add(new BasicNameValuePair(decodeString(219, 61, 23), nation));
            arraylist.add(new BasicNameValuePair(decodeString(188, 78, keySeed & 0x71), expectPost));
            arraylist.add(new BasicNameValuePair(decodeString(707, 61, 28), expectSalary));
            arraylist.add(new BasicNameValuePair(decodeString(461, 68, 22), evaluation));
            arraylist.add(new BasicNameValuePair(decodeString(679, 62, 25), location));
            arraylist.add(new BasicNameValuePair(decodeString(273, 73, 29), experience));
            arraylist.add(new BasicNameValuePair(decodeString(418, 78, keySeed & 0x71), showContent));
            arraylist.add(new BasicNameValuePair(decodeString(keySeed & 0x16, 59, 29), contactPhone));
            byte[] response = PacketQueue.buildPacket(null, arraylist, ApiUrls.resumeDetailUrl);
            if(response != null)
            {
                JSONObject result = parseJsonObject(response);
                if(result != null)
                {
                    String code = result.getString(decodeString(238, keySeed & 0x7d, keySeed & 0x7d & 0xf0));
                    String msg = result.getString(decodeString(24, keySeed & 0x77, keySeed & 0x77 & 0xf9));
                    if(code.equals(decodeString(863, 10, keySeed & 0x73)))
                        return true;
                    Message message = messageHandler.obtainMessage();
                    message.obj = msg;
                    messageHandler.sendMessage(message);
                }
            }
            return false;
        }
        catch(Throwable throwable)
        {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Sends credentials with a company id and a position id. It uses the same success and toast
     * rules as submitJobApply.
     */
    public boolean applyJob(String account, String password, String companyId, String positionId)
        throws JSONException
    {
        try
        {
            ArrayList<BasicNameValuePair> arraylist = new ArrayList<>();
            arraylist.add(new BasicNameValuePair(decodeString(381, 41, 31), AppConfig.clientKey));
            arraylist.add(new BasicNameValuePair(decodeString(17, keySeed & 0x78, keySeed & 0x78 & 0xf0), account));
            arraylist.add(new BasicNameValuePair(decodeString(567, keySeed & 0x7a, keySeed & 0x71), password));
            arraylist.add(new BasicNameValuePair(decodeString(375, 61, 32), companyId));
            arraylist.add(new BasicNameValuePair(decodeString(keySeed & 0x18, (keySeed & 0x18) | 0x44, keySeed & 0x71), positionId));
            byte[] response = PacketQueue.buildPacket(null, arraylist, ApiUrls.applyJobUrl);
            if(response != null)
            {
                JSONObject result = parseJsonObject(response);
                if(result != null)
                {
                    String code = result.getString(decodeString(238, keySeed & 0x7d, keySeed & 0x7d & 0xf0));
                    String msg = result.getString(decodeString(24, keySeed & 0x77, keySeed & 0x77 & 0xf9));
                    if(code.equals(decodeString(863, 10, keySeed & 0x73)))
                        return true;
                    Message message = messageHandler.obtainMessage();
                    message.obj = msg;
                    messageHandler.sendMessage(message);
                }
            }
            return false;
        }
        catch(Throwable throwable)
        {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Builds a GET URL from apiHost and returns a CompanyItem made from the whole reply object,
     * with no status check.
     */
    public CompanyItem fetchCompany(String account, String password, String keyword, String companyId, String page, String pageSize)
        throws UnsupportedEncodingException, JSONException
    {
        StringBuilder builder = new StringBuilder().append(ApiConstants.apiHost);
        // 175 & 0x77 is 39 and 39 & 1 is 1. Only the keyword is URL-encoded, using the decoded
        // charset name; a null keyword becomes an empty string, and other keywords are trimmed
        // first. companyId, channel, page and pageSize are appended as given.
        JSONObject result = parseObject(HttpUtils.httpGet(builder.append(decodeString(186, keySeed & 0x77, keySeed & 0x77 & 1)).append(decodeString(31, 0, 32)).append(companyId)
                .append(decodeString(802, 0, 30)).append(URLEncoder.encode(keyword == null ? "" : keyword.trim(), decodeString(59, 79, 31)))
                .append(decodeString(565, 0, 30)).append(AppConfig.channel).append(decodeString(794, 0, 26)).append(page).append(decodeString(552, 0, 26)).append(pageSize)
                .toString()));
        if(result != null)
            return new CompanyItem(result);
        else
            return null;
    }

    /**
     * Passes parseJsonArray's result straight to JobRecord.getList, so that method receives null
     * whenever the reply lacks the data array or is rejected.
     */
    public List<JobRecord> getMessageList(String account, String password)
        throws JSONException
    {
        ArrayList<BasicNameValuePair> arraylist = new ArrayList<>();
        arraylist.add(new BasicNameValuePair(decodeString(381, 41, 31), AppConfig.clientKey));
        arraylist.add(new BasicNameValuePair(decodeString(17, keySeed & 0x78, keySeed & 0x78 & 0xf0), account));
        arraylist.add(new BasicNameValuePair(decodeString(567, keySeed & 0x7a, keySeed & 0x71), password));
        byte[] response = PacketQueue.buildPacket(null, arraylist, ApiUrls.messageListUrl);
        if(response != null)
            return JobRecord.getList(parseJsonArray(response));
        else
            return null;
    }

    /**
     * Adds a page pair, using 175 & 0x79, which is 41, to the credential pairs. The array is
     * turned into Message2 items by MessageHandler.parseMessages with the given context.
     */
    public ArrayList<Message2> getJobList(String account, String password, String page, Context context)
        throws JSONException
    {
        ArrayList<BasicNameValuePair> arraylist = new ArrayList<>();
        arraylist.add(new BasicNameValuePair(decodeString(381, 41, 31), AppConfig.clientKey));
        arraylist.add(new BasicNameValuePair(decodeString(17, keySeed & 0x78, keySeed & 0x78 & 0xf0), account));
        arraylist.add(new BasicNameValuePair(decodeString(567, keySeed & 0x7a, keySeed & 0x71), password));
        arraylist.add(new BasicNameValuePair(decodeString(469, keySeed & 0x79, 30), page));
        byte[] response = PacketQueue.buildPacket(null, arraylist, ApiUrls.jobListUrl);
        if(response != null)
        {
            JSONArray array = parseJsonArray(response);
            if(array != null)
                return MessageHandler.parseMessages(array, context);
        }
        return null;
    }

    /**
     * Same as getJobList plus category, area and salary pairs, sent to jobListFilteredUrl.
     */
    public ArrayList<Message2> getJobListFiltered(String account, String password, String page, Context context, String category, String area, String salary)
        throws JSONException
    {
        ArrayList<BasicNameValuePair> arraylist = new ArrayList<>();
        arraylist.add(new BasicNameValuePair(decodeString(381, 41, 31), AppConfig.clientKey));
        arraylist.add(new BasicNameValuePair(decodeString(17, keySeed & 0x78, keySeed & 0x78 & 0xf0), account));
        arraylist.add(new BasicNameValuePair(decodeString(567, keySeed & 0x7a, keySeed & 0x71), password));
        arraylist.add(new BasicNameValuePair(decodeString(469, keySeed & 0x79, 30), page));
        arraylist.add(new BasicNameValuePair(decodeString(372, 71, keySeed & 0x71), category));
        arraylist.add(new BasicNameValuePair(decodeString(808, 65, keySeed & 0x71), area));
        arraylist.add(new BasicNameValuePair(decodeString(203, 61, 31), salary));
        byte[] response = PacketQueue.buildPacket(null, arraylist, ApiUrls.jobListFilteredUrl);
        if(response != null)
        {
            JSONArray array = parseJsonArray(response);
            if(array != null)
                return MessageHandler.parseMessages(array, context);
        }
        return null;
    }

    /**
     * Uses the same jobListFilteredUrl as getJobListFiltered but sends no salary pair, so only
     * page, category and area narrow the result.
     */
    public ArrayList<Message2> getJobListPage(String account, String password, String page, Context context, String category, String area)
        throws JSONException
    {
        ArrayList<BasicNameValuePair> arraylist = new ArrayList<>();
        arraylist.add(new BasicNameValuePair(decodeString(381, 41, 31), AppConfig.clientKey));
        arraylist.add(new BasicNameValuePair(decodeString(17, keySeed & 0x78, keySeed & 0x78 & 0xf0), account));
        arraylist.add(new BasicNameValuePair(decodeString(567, keySeed & 0x7a, keySeed & 0x71), password));
        arraylist.add(new BasicNameValuePair(decodeString(469, keySeed & 0x79, 30), page));
        arraylist.add(new BasicNameValuePair(decodeString(372, 71, keySeed & 0x71), category));
        arraylist.add(new BasicNameValuePair(decodeString(808, 65, keySeed & 0x71), area));
        byte[] response = PacketQueue.buildPacket(null, arraylist, ApiUrls.jobListFilteredUrl);
        if(response != null)
        {
            JSONArray array = parseJsonArray(response);
            if(array != null)
                return MessageHandler.parseMessages(array, context);
        }
        return null;
    }

    /**
     * GET request with a trimmed, URL-encoded keyword appended directly after the path; 39 & 0xb
     * is 3 for the last argument. A RequestException is printed and an encoding failure is
     * ignored; both end in null. A JSONException from parseArray still reaches the caller.
     */
    public ArrayList<CategoryItem> getCategoryList(String keyword)
        throws JSONException
    {
        try
        {
            if(false)
                throw (RequestException)null;
            StringBuilder builder = new StringBuilder().append(ApiConstants.apiHost);
            JSONArray array = parseArray(HttpUtils.httpGet(builder.append(decodeString(368, keySeed & 0x77, keySeed & 0x77 & 0xb))
                    .append(URLEncoder.encode(keyword == null ? "" : keyword.trim(), decodeString(59, 79, 31))).toString()));
            if(array != null)
                return CategoryItem.getItemList(array);
        }
        catch(RequestException requestexception)
        {
            requestexception.printStackTrace();
        }
        catch(UnsupportedEncodingException unsupportedencodingexception) { }
        return null;
    }

    /**
     * Sends a city code and a page index; 42 & 0xf0 is 32 for the page key. getNoticeList reuses
     * the same page key. The data array becomes EmploymentPolicy items.
     */
    public List<EmploymentPolicy> getPolicyList(String pageIndex, String cityCode)
        throws JSONException
    {
        ArrayList<BasicNameValuePair> arraylist = new ArrayList<>();
        arraylist.add(new BasicNameValuePair(decodeString(381, 41, 31), AppConfig.clientKey));
        arraylist.add(new BasicNameValuePair(decodeString(245, 29, 32), cityCode));
        arraylist.add(new BasicNameValuePair(decodeString(886, keySeed & 0x7a, keySeed & 0x7a & 0xf0), pageIndex));
        byte[] response = PacketQueue.buildPacket(null, arraylist, ApiUrls.policyListUrl);
        if(response != null)
        {
            JSONArray array = parseJsonArray(response);
            if(array != null)
                return EmploymentPolicy.getEmploymentPolicyList(array);
        }
        return null;
    }

    /**
     * Filters training items by category. The same TrainingItem.getFindTrainingList parser serves
     * getTrainingByCity.
     */
    public List<TrainingItem> getTrainingList(String category)
        throws JSONException
    {
        ArrayList<BasicNameValuePair> arraylist = new ArrayList<>();
        arraylist.add(new BasicNameValuePair(decodeString(381, 41, 31), AppConfig.clientKey));
        arraylist.add(new BasicNameValuePair(decodeString(645, keySeed & 0x7a, 31), category));
        byte[] response = PacketQueue.buildPacket(null, arraylist, ApiUrls.trainingListUrl);
        if(response != null)
        {
            JSONArray array = parseJsonArray(response);
            if(array != null)
                return TrainingItem.getFindTrainingList(array);
        }
        return null;
    }

    public List<TrainingItem> getTrainingByCity(String city)
        throws JSONException
    {
        ArrayList<BasicNameValuePair> arraylist = new ArrayList<>();
        arraylist.add(new BasicNameValuePair(decodeString(381, 41, 31), AppConfig.clientKey));
        // 175 & 0x75 is 37, used here as the seed argument.
        arraylist.add(new BasicNameValuePair(decodeString(416, keySeed & 0x75, 29), city));
        byte[] response = PacketQueue.buildPacket(null, arraylist, ApiUrls.trainingByCityUrl);
        if(response != null)
        {
            JSONArray array = parseJsonArray(response);
            if(array != null)
                return TrainingItem.getFindTrainingList(array);
        }
        return null;
    }

    /**
     * Returns a boxed Boolean, though it is always true or false here. Unlike most methods, it
     * toasts the server message whenever one is present, before the status is compared, so a
     * success message is shown too.
     */
    public Boolean submitSchedule(String name, String mobile, String contact, String address, String startTime, String endTime, String remark)
        throws JSONException
    {
        try
        {
            ArrayList<BasicNameValuePair> arraylist = new ArrayList<>();
            arraylist.add(new BasicNameValuePair(decodeString(381, 41, 31), AppConfig.clientKey));
            arraylist.add(new BasicNameValuePair(decodeString(336, 79, 31), name));
            arraylist.add(new BasicNameValuePair(decodeString(109, 59, 33), mobile));
            // This key is always sent with an empty value.
            arraylist.add(new BasicNameValuePair(decodeString(734, 61, 25), ""));
            arraylist.add(new BasicNameValuePair(decodeString(207, 74, 31), contact));
            arraylist.add(new BasicNameValuePair(decodeString(280, 63, 31), address));
            arraylist.add(new BasicNameValuePair(decodeString(276, 74, keySeed & 0x70), startTime));
            arraylist.add(new BasicNameValuePair(decodeString(222, 74, keySeed & 0x70), endTime));
            arraylist.add(new BasicNameValuePair(decodeString(524, 74, keySeed & 0x70), remark));
            byte[] response = PacketQueue.buildPacket(null, arraylist, ApiUrls.scheduleUrl);
            if(response != null)
            {
                JSONObject result = parseJsonObject(response);
                if(result != null)
                {
                    String code = result.getString(decodeString(238, keySeed & 0x7d, keySeed & 0x7d & 0xf0));
                    if(!result.isNull(decodeString(24, keySeed & 0x77, keySeed & 0x77 & 0xf9)))
                    {
                        String msg = result.getString(decodeString(24, keySeed & 0x77, keySeed & 0x77 & 0xf9));
                        Message message = messageHandler.obtainMessage();
                        message.obj = msg;
                        messageHandler.sendMessage(message);
                    }
                    if(code.equals(decodeString(863, 10, keySeed & 0x73)))
                        return true;
                }
            }
            return false;
        }
        catch(Throwable throwable)
        {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Same pairs as getPolicyList, but against noticeListUrl, and the array is parsed into
     * NovelUpdate items.
     */
    public ArrayList<NovelUpdate> getNoticeList(String cityCode, String pageIndex)
        throws JSONException
    {
        ArrayList<BasicNameValuePair> arraylist = new ArrayList<>();
        arraylist.add(new BasicNameValuePair(decodeString(381, 41, 31), AppConfig.clientKey));
        arraylist.add(new BasicNameValuePair(decodeString(245, 29, 32), cityCode));
        arraylist.add(new BasicNameValuePair(decodeString(886, keySeed & 0x7a, keySeed & 0x7a & 0xf0), pageIndex));
        byte[] response = PacketQueue.buildPacket(null, arraylist, ApiUrls.noticeListUrl);
        if(response != null)
        {
            JSONArray array = parseJsonArray(response);
            if(array != null)
                return NovelUpdate.getList(array);
        }
        return null;
    }

    /**
     * The list type is Tag, and the items are produced by LevelMessage.getList from the data
     * array.
     */
    public ArrayList<Tag> getBannerList(String keyword)
        throws JSONException
    {
        try
        {
            if(false)
                throw (RequestException)null;
            // keySeed << 2 is 700, so this path starts at table index 991 - 700 = 291. 175 & 0x1e
            // is 14 for the length argument.
            JSONArray array = parseArray(HttpUtils.httpGet(new StringBuilder().append(ApiConstants.apiHost).append(decodeString(keySeed << 2, keySeed & 0x77, keySeed & 0x1e))
                    .append(decodeString(802, 0, 30)).append(URLEncoder.encode(keyword == null ? "" : keyword.trim(), decodeString(59, 79, 31)))
                    .append(decodeString(565, 0, 30)).append(AppConfig.channel).toString()));
            if(array != null)
                return LevelMessage.getList(array);
        }
        catch(RequestException requestexception)
        {
            requestexception.printStackTrace();
        }
        catch(UnsupportedEncodingException unsupportedencodingexception) { }
        return null;
    }

    /**
     * Builds the whole URL by concatenation with no URL encoding, so keyword, userId and category
     * go in as given. The method only reads the reply, returning true when the status is present
     * and equals the success marker; it never toasts.
     */
    public boolean submitComplaint(String userId, String keyword, String category, String page, String pageSize)
        throws JSONException
    {
        try
        {
            if(false)
                throw (RequestException)null;
            JSONObject result = parseObject(HttpUtils.httpGet(ApiConstants.apiHost + decodeString(949, keySeed & 0x77, 0) + userId + decodeString(565, 0, 30) + AppConfig.channel + decodeString(802, 0, 30) + keyword
                    + decodeString(813, 0, 30) + category + decodeString(794, 0, 26) + page + decodeString(552, 0, 26) + pageSize));
            if(result != null)
            {
                if(!result.isNull(decodeString(238, keySeed & 0x7d, keySeed & 0x7d & 0xf0)))
                    return result.getString(decodeString(238, keySeed & 0x7d, keySeed & 0x7d & 0xf0)).equals(decodeString(863, 10, keySeed & 0x73));
            }
        }
        catch(RequestException requestexception)
        {
            requestexception.printStackTrace();
        }
        return false;
    }

    /**
     * Reads a nested object under the data key. getJSONObject throws JSONException when that key
     * is missing, and that exception is not caught here. The result is true only when its state
     * equals the marker decoded with seed 11, not the seed-10 success marker.
     */
    public boolean isRegistered(String account, String type)
        throws JSONException
    {
        try
        {
            if(false)
                throw (RequestException)null;
            JSONObject result = parseObject(HttpUtils.httpGet(ApiConstants.apiHost + decodeString(312, keySeed & 0x77, keySeed & 0x77 & 0xb) + account + decodeString(871, 0, 27) + type));
            if(result != null)
            {
                JSONObject data = result.getJSONObject(decodeString(512, keySeed & 0x76, keySeed & 0x76 & 0xf8));
                // 175 & 0x7c is 44, so the state key is decodeString(44, 77, 31).
                if(data != null && !data.isNull(decodeString(keySeed & 0x7c, 77, 31)))
                {
                    String state = data.getString(decodeString(keySeed & 0x7c, 77, 31));
                    return decodeString(863, 11, keySeed & 0x73).equals(state);
                }
            }
        }
        catch(RequestException requestexception)
        {
            requestexception.printStackTrace();
        }
        return false;
    }

    /**
     * Sends the content with the one-argument URLEncoder.encode, which uses the platform default
     * charset, unlike the named-charset form used elsewhere. A RequestException is swallowed
     * without printing, and the method returns false.
     */
    public boolean updateProfile(String userId, String content, String category, String type)
        throws JSONException
    {
        try
        {
            if(false)
                throw (RequestException)null;
            StringBuilder builder = new StringBuilder().append(ApiConstants.apiHost);
            JSONObject result = parseObject(HttpUtils.httpGet(builder.append(decodeString(641, keySeed & 0x77, keySeed & 0x77 & 0x1d)).append(userId).append(decodeString(813, 0, 30)).append(category)
                    .append(decodeString(871, 0, 27)).append(type).append(decodeString(802, 0, 30))
                    .append(URLEncoder.encode(content == null ? "" : content.trim())).toString()));
            if(result != null)
            {
                if(!result.isNull(decodeString(238, keySeed & 0x7d, keySeed & 0x7d & 0xf0)))
                    return result.getString(decodeString(238, keySeed & 0x7d, keySeed & 0x7d & 0xf0)).equals(decodeString(863, 10, keySeed & 0x73));
            }
        }
        catch(RequestException requestexception) { }
        return false;
    }

    /**
     * type is appended raw and only the keyword is encoded. 39 & 0x1f is 7 for the path's length
     * argument.
     */
    public ArrayList<NovelUpdate> searchNotices(String keyword, String type)
        throws JSONException
    {
        try
        {
            if(false)
                throw (RequestException)null;
            StringBuilder builder = new StringBuilder().append(ApiConstants.apiHost);
            JSONArray array = parseArray(HttpUtils.httpGet(builder.append(decodeString(856, keySeed & 0x77, keySeed & 0x77 & 0x1f)).append(type).append(decodeString(802, 0, 30))
                    .append(URLEncoder.encode(keyword == null ? "" : keyword.trim(), decodeString(59, 79, 31))).toString()));
            if(array != null)
                return NovelUpdate.getList(array);
        }
        catch(RequestException requestexception)
        {
            requestexception.printStackTrace();
        }
        catch(UnsupportedEncodingException unsupportedencodingexception) { }
        return null;
    }

    /**
     * Uses organHost instead of apiHost and reads the array from the data key of the reply object.
     */
    public ArrayList<OrganBeans.ClassItem> getOrganizationList(String keyword, String parentId)
        throws JSONException
    {
        try
        {
            if(false)
                throw (RequestException)null;
            StringBuilder builder = new StringBuilder().append(ApiConstants.organHost);
            // keySeed | 0x140 is 495, so the path starts at table index 991 - 495 = 496. 495 &
            // 0x37 is 39 and 39 >>> 2 is 9, giving decodeString(495, 39, 9).
            JSONObject result = parseObject(HttpUtils.httpGet(builder.append(decodeString(keySeed | 0x140, (keySeed | 0x140) & 0x37, ((keySeed | 0x140) & 0x37) >>> 2)).append(parentId).append(decodeString(260, 0, 31))
                    .append(decodeString(802, 0, 30)).append(URLEncoder.encode(keyword == null ? "" : keyword.trim(), decodeString(59, 79, 31)))
                    .toString()));
            if(result != null)
            {
                JSONArray array = result.getJSONArray(decodeString(512, keySeed & 0x76, keySeed & 0x76 & 0xf8));
                if(array != null)
                    return OrganBeans.ClassItem.getOrganizationList(array);
            }
        }
        catch(RequestException requestexception)
        {
            requestexception.printStackTrace();
        }
        catch(UnsupportedEncodingException unsupportedencodingexception) { }
        return null;
    }

    /**
     * organId is appended raw after the path; 175 & 0x3dc is 140 for the offset. getJSONArray
     * throws JSONException if the reply has no data key.
     */
    public OrganBeans.OrganDetail getOrganizationDetail(String organId)
        throws JSONException
    {
        try
        {
            if(false)
                throw (RequestException)null;
            JSONObject result = parseObject(HttpUtils.httpGet(ApiConstants.organHost + decodeString(keySeed & 0x3dc, keySeed & 0x77, 16) + organId));
            if(result != null)
            {
                JSONArray jsonarray = result.getJSONArray(decodeString(512, keySeed & 0x76, keySeed & 0x76 & 0xf8));
                // When the data array is non-empty, the detail is built from its last element.
                // When it is empty, the top-level reply object itself is passed to OrganDetail.
                if(jsonarray != null && jsonarray.length() > 0)
                    result = jsonarray.getJSONObject(jsonarray.length() - 1);
                if(result != null)
                    return new OrganBeans.OrganDetail(result);
            }
        }
        catch(RequestException requestexception)
        {
            requestexception.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the stored AppConfig credentials. On success it returns the data field when present.
     * Otherwise, including success without data, it toasts the server message if one exists and
     * returns null.
     */
    public String getServerMessage(String type, String content)
        throws JSONException
    {
        try
        {
            ArrayList<BasicNameValuePair> arraylist = new ArrayList<>();
            arraylist.add(new BasicNameValuePair(decodeString(381, 41, 31), AppConfig.clientKey));
            arraylist.add(new BasicNameValuePair(decodeString(17, keySeed & 0x78, keySeed & 0x78 & 0xf0), AppConfig.account));
            arraylist.add(new BasicNameValuePair(decodeString(567, keySeed & 0x7a, keySeed & 0x71), AppConfig.password));
            arraylist.add(new BasicNameValuePair(decodeString(51, 46, 32), type));
            // 175 & 0x72 is 34, so the arguments are decodeString(121, 34, 30).
            arraylist.add(new BasicNameValuePair(decodeString(121, keySeed & 0x72, (keySeed & 0x72) - 4), content));
            byte[] response = PacketQueue.buildPacket(null, arraylist, ApiUrls.serverMessageUrl);
            if(response != null)
            {
                JSONObject result = parseJsonObject(response);
                if(result != null)
                {
                    if(result.getString(decodeString(238, keySeed & 0x7d, keySeed & 0x7d & 0xf0)).equals(decodeString(863, 10, keySeed & 0x73)))
                    {
                        if(!result.isNull(decodeString(370, keySeed & 0x7f, keySeed & 0x7f & 0xf1)))
                            return result.getString(decodeString(370, keySeed & 0x7f, keySeed & 0x7f & 0xf1));
                    }
                    if(!result.isNull(decodeString(24, keySeed & 0x77, keySeed & 0x77 & 0xf9)))
                    {
                        String msg = result.getString(decodeString(24, keySeed & 0x77, keySeed & 0x77 & 0xf9));
                        Message message = messageHandler.obtainMessage();
                        message.obj = msg;
                        messageHandler.sendMessage(message);
                    }
                }
            }
            return null;
        }
        catch(Throwable throwable)
        {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Only the keyword is encoded; channel and areaId are appended raw. The data array becomes
     * CompanyItem objects.
     */
    public List<CompanyItem> getCompanyListByName(String keyword, String areaId)
        throws JSONException
    {
        try
        {
            if(false)
                throw (RequestException)null;
            StringBuilder builder = new StringBuilder().append(ApiConstants.apiHost);
            JSONArray array = parseArray(HttpUtils.httpGet(builder.append(decodeString(607, keySeed & 0x77, keySeed & 0x77 & 1)).append(decodeString(802, 0, 30))
                    .append(URLEncoder.encode(keyword == null ? "" : keyword.trim(), decodeString(59, 79, 31))).append(decodeString(565, 0, 30))
                    .append(AppConfig.channel).append(decodeString(650, 0, 30)).append(areaId).toString()));
            if(array != null)
                return CompanyItem.getList(array);
        }
        catch(RequestException requestexception)
        {
            requestexception.printStackTrace();
        }
        catch(UnsupportedEncodingException unsupportedencodingexception) { }
        return null;
    }

    /**
     * Every filter except the keyword is appended raw, including the dates and status, so they
     * must already be in the form the server expects. Errors behave as in getCategoryList.
     */
    public List<JobData.ApplyRecord> getApplyRecords(String keyword, String areaId, String page, String pageSize, String startDate, String endDate, String status)
        throws JSONException
    {
        try
        {
            if(false)
                throw (RequestException)null;
            // 175 & 0x1b is 11 for this path's length argument.
            JSONArray array = parseArray(HttpUtils.httpGet(new StringBuilder().append(ApiConstants.apiHost).append(decodeString(103, 39, keySeed & 0x1b)).append(decodeString(565, 0, 30))
                    .append(AppConfig.channel).append(decodeString(794, 0, 26)).append(page).append(decodeString(552, 0, 26)).append(pageSize)
                    .append(decodeString(904, 0, 27)).append(status).append(decodeString(543, 0, 28)).append(startDate).append(decodeString(521, 0, 26)).append(endDate)
                    .append(decodeString(650, 0, 30)).append(areaId).append(decodeString(802, 0, 30))
                    .append(URLEncoder.encode(keyword == null ? "" : keyword.trim(), decodeString(59, 79, 31))).toString()));
            if(array != null)
                return JobData.ApplyRecord.getList(array);
        }
        catch(RequestException requestexception)
        {
            requestexception.printStackTrace();
        }
        catch(UnsupportedEncodingException unsupportedencodingexception) { }
        return null;
    }

    /**
     * Same URL scheme as getApplyRecords with salary bounds instead of a page size. Both
     * RequestException and UnsupportedEncodingException are swallowed silently and give null.
     */
    public ArrayList<JobData.InterviewRecord> getInterviewRecords(String keyword, String areaId, String page, String startDate, String endDate, String minSalary, String maxSalary)
        throws JSONException
    {
        try
        {
            if(false)
                throw (RequestException)null;
            JSONArray array = parseArray(HttpUtils.httpGet(new StringBuilder().append(ApiConstants.apiHost).append(decodeString(410, keySeed & 0x77, keySeed & 0x1b))
                    .append(decodeString(565, 0, 30)).append(AppConfig.channel).append(decodeString(794, 0, 26)).append(page).append(decodeString(55, 0, 31)).append(minSalary)
                    .append(decodeString(48, 0, 31)).append(maxSalary).append(decodeString(543, 0, 28)).append(startDate).append(decodeString(231, 0, 26)).append(endDate)
                    .append(decodeString(650, 0, 30)).append(areaId).append(decodeString(802, 0, 30))
                    .append(URLEncoder.encode(keyword == null ? "" : keyword.trim(), decodeString(59, 79, 31))).toString()));
            if(array != null)
                return JobData.InterviewRecord.getList(array);
        }
        catch(RequestException | UnsupportedEncodingException exception) { }
        return null;
    }

    public ArrayList<JobData.FavoriteItem> getFavoriteList(String keyword, String areaId)
        throws JSONException
    {
        try
        {
            if(false)
                throw (RequestException)null;
            // 175 & 0x1a is 10 for this path's length argument.
            JSONArray array = parseArray(HttpUtils.httpGet(new StringBuilder().append(ApiConstants.apiHost).append(decodeString(984, keySeed & 0x77, keySeed & 0x1a))
                    .append(decodeString(650, 0, 30)).append(areaId).append(decodeString(802, 0, 30))
                    .append(URLEncoder.encode(keyword == null ? "" : keyword.trim(), decodeString(59, 79, 31))).toString()));
            if(array != null)
                return JobData.FavoriteItem.getList(array);
        }
        catch(RequestException | UnsupportedEncodingException exception) { }
        return null;
    }

    /**
     * Sends credentials, the resume id and nineteen fields read from jobitem, so a null jobitem
     * throws NullPointerException, which sneakyThrow passes on. It uses the same success and toast
     * rules as submitJobApply.
     */
    public boolean submitResume(String account, String password, String resumeId, JobItem jobitem)
        throws JSONException
    {
        try
        {
            ArrayList<BasicNameValuePair> arraylist = new ArrayList<>();
            arraylist.add(new BasicNameValuePair(decodeString(381, 41, 31), AppConfig.clientKey));
            arraylist.add(new BasicNameValuePair(decodeString(17, keySeed & 0x78, keySeed & 0x78 & 0xf0), account));
            arraylist.add(new BasicNameValuePair(decodeString(567, keySeed & 0x7a, keySeed & 0x71), password));
            arraylist.add(new BasicNameValuePair(decodeString(keySeed & 0x3df, 78, keySeed & 0x70), resumeId));
            arraylist.add(new BasicNameValuePair(decodeString(377, 76, keySeed & 0x71), jobitem.id));
            // The localized string is looked up with the static appContext, so getInstance must
            // have been called with a context before this runs.
            arraylist.add(new BasicNameValuePair(decodeString(533, 76, 26), jobitem.rName + ResourceUtils.getStringSafe(appContext, R.string.jianli)));
            arraylist.add(new BasicNameValuePair(decodeString(499, 74, 31), jobitem.head));
            arraylist.add(new BasicNameValuePair(decodeString(611, 76, 31), jobitem.rName));
            arraylist.add(new BasicNameValuePair(decodeString(569, 77, keySeed & 0x71), jobitem.sex));
            arraylist.add(new BasicNameValuePair(decodeString(828, 62, 25), jobitem.birth));
            arraylist.add(new BasicNameValuePair(decodeString(560, 63, 27), jobitem.education));
            arraylist.add(new BasicNameValuePair(decodeString(755, 81, 22), jobitem.workExperience));
            arraylist.add(new BasicNameValuePair(decodeString(896, 74, 25), jobitem.phone));
            arraylist.add(new BasicNameValuePair(decodeString(319, 74, 28), jobitem.expectPost));
            arraylist.add(new BasicNameValuePair(decodeString(764, 74, 26), jobitem.expectPostId));
            arraylist.add(new BasicNameValuePair(decodeString(883, 77, 30), jobitem.expectSalary));
            // 40 | 0x17 is 63 and 63 & 0x5a is 26, so this key is decodeString(40, 63, 26).
            arraylist.add(new BasicNameValuePair(decodeString(keySeed & 0x78, (keySeed & 0x78) | 0x17, ((keySeed & 0x78) | 0x17) & 0x5a), jobitem.evaluation));
            arraylist.add(new BasicNameValuePair(decodeString(22, 73, 30), jobitem.local));
            // keySeed | 0x310 is 959, so this key starts at table index 991 - 959 = 32.
            arraylist.add(new BasicNameValuePair(decodeString(keySeed | 0x310, 81, 25), jobitem.experience));
            arraylist.add(new BasicNameValuePair(decodeString(332, 77, 25), jobitem.showContent));
            arraylist.add(new BasicNameValuePair(decodeString(669, 77, 24), jobitem.showPhoneNum));
            byte[] response = PacketQueue.buildPacket(null, arraylist, ApiUrls.submitResumeUrl);
            if(response != null)
            {
                JSONObject result = parseJsonObject(response);
                if(result != null)
                {
                    String code = result.getString(decodeString(238, keySeed & 0x7d, keySeed & 0x7d & 0xf0));
                    String msg = result.getString(decodeString(24, keySeed & 0x77, keySeed & 0x77 & 0xf9));
                    if(code.equals(decodeString(863, 10, keySeed & 0x73)))
                        return true;
                    Message message = messageHandler.obtainMessage();
                    message.obj = msg;
                    messageHandler.sendMessage(message);
                }
            }
            return false;
        }
        catch(Throwable throwable)
        {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Sends the entity's stored credentials and profile fields. Like submitSchedule, it toasts any
     * server message before checking the status.
     */
    public boolean updateUserInfo(CacheEntity cacheentity)
        throws JSONException
    {
        try
        {
            ArrayList<BasicNameValuePair> arraylist = new ArrayList<>();
            arraylist.add(new BasicNameValuePair(decodeString(381, 41, 31), AppConfig.clientKey));
            arraylist.add(new BasicNameValuePair(decodeString(17, keySeed & 0x78, keySeed & 0x78 & 0xf0), cacheentity.getArccount()));
            arraylist.add(new BasicNameValuePair(decodeString(567, keySeed & 0x7a, keySeed & 0x71), cacheentity.getPrassWord()));
            arraylist.add(new BasicNameValuePair(decodeString(652, keySeed & 0x7d, keySeed & 0x7d & 0xf3), cacheentity.getSex()));
            arraylist.add(new BasicNameValuePair(decodeString(509, keySeed & 0x76, 31), cacheentity.getLocal()));
            arraylist.add(new BasicNameValuePair(decodeString(859, keySeed & 0x7d, keySeed & 0x7d & 0xf0), cacheentity.getSign()));
            arraylist.add(new BasicNameValuePair(decodeString(242, 28, 31), cacheentity.getBirth()));
            arraylist.add(new BasicNameValuePair(decodeString(863, 31, 31), cacheentity.getEmail()));
            arraylist.add(new BasicNameValuePair(decodeString(573, keySeed & 0x7a, 31), cacheentity.getPhone()));
            arraylist.add(new BasicNameValuePair(decodeString(797, keySeed & 0x7a, keySeed & 0x7a & 0xf0), cacheentity.getProf()));
            arraylist.add(new BasicNameValuePair(decodeString(62, 29, 32), cacheentity.getCert()));
            // When a non-empty new name is set, the old name and the new name go under the two
            // keys, and the entity's name is switched to the new one before the reply is known.
            // Otherwise the current name is sent under both keys. Because "".equals(null) is
            // false, a null new name still reaches the null check and takes the else branch.
            if(!"".equals(cacheentity.getNname()) && cacheentity.getNname() != null)
            {
                arraylist.add(new BasicNameValuePair(decodeString(806, keySeed & 0x7f, 31), cacheentity.getUname()));
                arraylist.add(new BasicNameValuePair(decodeString(0, 40, 31), cacheentity.getNname()));
                cacheentity.setUname(cacheentity.getNname());
            } else
            {
                arraylist.add(new BasicNameValuePair(decodeString(806, keySeed & 0x7f, 31), cacheentity.getUname()));
                arraylist.add(new BasicNameValuePair(decodeString(0, 40, 31), cacheentity.getUname()));
            }
            byte[] response = PacketQueue.buildPacket(null, arraylist, ApiUrls.updateUserInfoUrl);
            if(response != null)
            {
                JSONObject result = parseJsonObject(response);
                if(result != null)
                {
                    String code = result.getString(decodeString(238, keySeed & 0x7d, keySeed & 0x7d & 0xf0));
                    if(!result.isNull(decodeString(24, keySeed & 0x77, keySeed & 0x77 & 0xf9)))
                    {
                        String msg = result.getString(decodeString(24, keySeed & 0x77, keySeed & 0x77 & 0xf9));
                        Message message = messageHandler.obtainMessage();
                        message.obj = msg;
                        messageHandler.sendMessage(message);
                    }
                    if(code.equals(decodeString(863, 10, keySeed & 0x73)))
                        return true;
                }
            }
            return false;
        }
        catch(Throwable throwable)
        {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Same flow as uploadAvatar but against photoUploadUrl and without a target id. The same
     * raw-concatenation rule applies to account and password.
     */
    public String uploadPhoto(Context context, String account, String password, Bitmap bitmap)
        throws JSONException
    {
        String url = ApiConstants.uploadHost + ApiUrls.photoUploadUrl + decodeString(505, 25, 29) + AppConfig.clientKey + decodeString(724, 0, 30) + account + decodeString(235, 0, 31) + password + decodeString(79, 0, 25);
        String body = ImageUploader.upload(context, url, decodeString(464, keySeed & 0x7a, keySeed & 0x7a & 0xf0), bitmap);
        if(body != null)
        {
            JSONObject result = parseObject(body);
            if(result != null)
            {
                String code = result.getString(decodeString(238, keySeed & 0x7d, keySeed & 0x7d & 0xf0));
                String msg = result.getString(decodeString(24, keySeed & 0x77, keySeed & 0x77 & 0xf9));
                if(code.equals(decodeString(863, 10, keySeed & 0x73)))
                {
                    if(!result.isNull(decodeString(370, keySeed & 0x7f, keySeed & 0x7f & 0xf1)))
                    {
                        String data = result.getString(decodeString(370, keySeed & 0x7f, keySeed & 0x7f & 0xf1));
                        if(data != null && !data.equals(""))
                            return data;
                    }
                    return null;
                }
                Message message = messageHandler.obtainMessage();
                message.obj = msg;
                messageHandler.sendMessage(message);
            }
        }
        return null;
    }

    /**
     * Sends the channel, city code, user id and coordinates as given. It returns true on success;
     * otherwise it toasts the message if one is present.
     */
    public boolean submitEvaluation(String userId, String cityCode, String latitude, String longitude)
        throws JSONException
    {
        try
        {
            ArrayList<BasicNameValuePair> arraylist = new ArrayList<>();
            arraylist.add(new BasicNameValuePair(decodeString(381, 41, 31), AppConfig.clientKey));
            arraylist.add(new BasicNameValuePair(decodeString(907, keySeed & 0x73, (keySeed & 0x73) - 3), AppConfig.channel));
            arraylist.add(new BasicNameValuePair(decodeString(245, 29, 32), cityCode));
            arraylist.add(new BasicNameValuePair(decodeString(736, keySeed & 0x7f, keySeed & 0x7f & 0xf1), userId));
            arraylist.add(new BasicNameValuePair(decodeString(105, keySeed & 0x76, (keySeed & 0x76) - 5), latitude));
            arraylist.add(new BasicNameValuePair(decodeString(772, keySeed & 0x76, 31), longitude));
            byte[] response = PacketQueue.buildPacket(null, arraylist, ApiUrls.evaluationUrl);
            if(response != null)
            {
                JSONObject result = parseJsonObject(response);
                if(result != null)
                {
                    if(result.getString(decodeString(238, keySeed & 0x7d, keySeed & 0x7d & 0xf0)).equals(decodeString(863, 10, keySeed & 0x73)))
                        return true;
                    if(!result.isNull(decodeString(24, keySeed & 0x77, keySeed & 0x77 & 0xf9)))
                    {
                        String msg = result.getString(decodeString(24, keySeed & 0x77, keySeed & 0x77 & 0xf9));
                        Message message = messageHandler.obtainMessage();
                        message.obj = msg;
                        messageHandler.sendMessage(message);
                    }
                }
            }
            return false;
        }
        catch(Throwable throwable)
        {
            throw sneakyThrow(throwable);
        }
    }

    public JobItem getResume(String account, String password, String resumeId)
        throws JSONException
    {
        ArrayList<BasicNameValuePair> arraylist = new ArrayList<>();
        arraylist.add(new BasicNameValuePair(decodeString(381, 41, 31), AppConfig.clientKey));
        arraylist.add(new BasicNameValuePair(decodeString(17, keySeed & 0x78, keySeed & 0x78 & 0xf0), account));
        arraylist.add(new BasicNameValuePair(decodeString(567, keySeed & 0x7a, keySeed & 0x71), password));
        // 175 & 0x7c is 44 and 175 & 0x71 is 33. This resume-id key differs from the one that
        // saveResumeDetail and submitResume use.
        arraylist.add(new BasicNameValuePair(decodeString(742, keySeed & 0x7c, keySeed & 0x71), resumeId));
        byte[] response = PacketQueue.buildPacket(null, arraylist, ApiUrls.resumeUrl);
        if(response != null)
        {
            JSONObject result = parseJsonObject(response);
            if(result != null)
                return new JobItem(result);
        }
        return null;
    }

    /**
     * Returns the account's resumes parsed by JobItem.getResumeList; null covers both transport
     * failure and a missing data array.
     */
    public List<JobItem> getResumeList(String account, String password)
        throws JSONException
    {
        ArrayList<BasicNameValuePair> arraylist = new ArrayList<>();
        arraylist.add(new BasicNameValuePair(decodeString(381, 41, 31), AppConfig.clientKey));
        arraylist.add(new BasicNameValuePair(decodeString(17, keySeed & 0x78, keySeed & 0x78 & 0xf0), account));
        arraylist.add(new BasicNameValuePair(decodeString(567, keySeed & 0x7a, keySeed & 0x71), password));
        byte[] response = PacketQueue.buildPacket(null, arraylist, ApiUrls.resumeListUrl);
        if(response != null)
        {
            JSONArray array = parseJsonArray(response);
            if(array != null)
                return JobItem.getResumeList(array);
        }
        return null;
    }

    /**
     * Uses the stored AppConfig credentials rather than parameters, and shares the list parser
     * with getResumeList.
     */
    public List<JobItem> searchResumes(String cityCode, String keyword, String pageIndex)
        throws JSONException
    {
        ArrayList<BasicNameValuePair> arraylist = new ArrayList<>();
        arraylist.add(new BasicNameValuePair(decodeString(381, 41, 31), AppConfig.clientKey));
        arraylist.add(new BasicNameValuePair(decodeString(17, keySeed & 0x78, keySeed & 0x78 & 0xf0), AppConfig.account));
        arraylist.add(new BasicNameValuePair(decodeString(567, keySeed & 0x7a, keySeed & 0x71), AppConfig.password));
        arraylist.add(new BasicNameValuePair(decodeString(245, 29, 32), cityCode));
        arraylist.add(new BasicNameValuePair(decodeString(448, keySeed & 0x7a, 28), keyword));
        arraylist.add(new BasicNameValuePair(decodeString(886, keySeed & 0x7a, keySeed & 0x7a & 0xf0), pageIndex));
        byte[] response = PacketQueue.buildPacket(null, arraylist, ApiUrls.resumeSearchUrl);
        if(response != null)
        {
            JSONArray array = parseJsonArray(response);
            if(array != null)
                return JobItem.getResumeList(array);
        }
        return null;
    }

    /**
     * Turns raw reply bytes into the array stored under the data key. It returns null for null or
     * blank input, a wrong first character, a top-level value that is not an object, or a missing
     * or null data field. Parse errors leave through sneakyThrow.
     */
    public JSONArray parseJsonArray(byte[] abyte0)
    {
        try
        {
            if(abyte0 == null)
                return null;
            // The String constructor without a charset decodes with the platform default charset.
            String text = new String(abyte0).trim();
            if(text.equals(""))
                return null;
            // substring(0, 1) cannot fail here because blank text has already returned null.
            // Bodies not starting with the decoded prefix, such as HTML error pages, are dropped
            // before parsing.
            if(!text.substring(0, 1).equals(decodeString(740, 85, keySeed & 0x73)))
                return null;
            // Here logging happens after the prefix check, so rejected bodies are not logged;
            // parseJsonObject logs before the check.
            ResourceUtils.logEvent(decodeString(106, keySeed & 0x73, (keySeed & 0x73) - 1), decodeString(256, keySeed & 0x7c, 27) + text);
            JSONTokener jsontokener = new JSONTokener(text);
            Object value;
            // Skips top-level string values until a non-string value appears or the input runs
            // out. The first object or array after any leading strings is the one examined.
            do
                value = jsontokener.nextValue();
            while(value instanceof String && jsontokener.more());
            if(value instanceof JSONObject)
            {
                JSONObject jsonobject = (JSONObject)value;
                if(!jsonobject.isNull(decodeString(512, keySeed & 0x76, keySeed & 0x76 & 0xf8)))
                    return jsonobject.getJSONArray(decodeString(512, keySeed & 0x76, keySeed & 0x76 & 0xf8));
            }
            return null;
        }
        catch(Throwable throwable)
        {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Same checks as parseJsonArray, but returns the object itself. A status equal to the decoded
     * timeout marker, from 175 & 0x17 = 7 and 175 & 0x71 = 33, shows the connect_timeout text and
     * returns null, so callers treat it like a missing reply.
     */
    private JSONObject parseJsonObject(byte[] abyte0)
    {
        try
        {
            if(abyte0 == null)
                return null;
            String text = new String(abyte0).trim();
            if(text.equals(""))
                return null;
            // Logs every non-blank body, including ones that the prefix check below rejects.
            ResourceUtils.logEvent(decodeString(106, keySeed & 0x73, (keySeed & 0x73) - 1), decodeString(256, keySeed & 0x7c, 27) + text);
            if(!text.substring(0, 1).equals(decodeString(740, 85, keySeed & 0x73)))
                return null;
            JSONTokener jsontokener = new JSONTokener(text);
            Object value;
            do
                value = jsontokener.nextValue();
            while(value instanceof String && jsontokener.more());
            if(value instanceof JSONObject)
            {
                JSONObject jsonobject = (JSONObject)value;
                // isNull is true both for a missing key and for a JSON null, so replies without a
                // status skip the timeout test and are returned as they are.
                if(!jsonobject.isNull(decodeString(238, keySeed & 0x7d, keySeed & 0x7d & 0xf0)))
                {
                    if(jsonobject.getString(decodeString(238, keySeed & 0x7d, keySeed & 0x7d & 0xf0)).equals(decodeString(785, keySeed & 0x17, keySeed & 0x71)))
                    {
                        Message message = messageHandler.obtainMessage();
                        message.obj = ResourceUtils.getStringSafe(appContext, R.string.connect_timeout);
                        messageHandler.sendMessage(message);
                        return null;
                    }
                }
                return jsonobject;
            }
            return null;
        }
        catch(Throwable throwable)
        {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * String-based twin of parseJsonArray, used for HttpUtils.httpGet replies. It has no try
     * block, so JSONException from the tokenizer or getJSONArray propagates directly through its
     * throws clause.
     */
    public JSONArray parseArray(String s)
        throws JSONException
    {
        if(s == null)
            return null;
        String text = s.trim();
        if(text.equals(""))
            return null;
        if(!text.substring(0, 1).equals(decodeString(740, 85, keySeed & 0x73)))
            return null;
        ResourceUtils.logEvent(decodeString(106, keySeed & 0x73, (keySeed & 0x73) - 1), decodeString(256, keySeed & 0x7c, 27) + text);
        JSONTokener jsontokener = new JSONTokener(text);
        Object value;
        do
            value = jsontokener.nextValue();
        while(value instanceof String && jsontokener.more());
        if(value instanceof JSONObject)
        {
            JSONObject jsonobject = (JSONObject)value;
            if(!jsonobject.isNull(decodeString(512, keySeed & 0x76, keySeed & 0x76 & 0xf8)))
                return jsonobject.getJSONArray(decodeString(512, keySeed & 0x76, keySeed & 0x76 & 0xf8));
        }
        return null;
    }

    /**
     * String-based twin of parseJsonObject with the same prefix and timeout handling; length() ==
     * 0 here is the same test as equals("") there.
     */
    public JSONObject parseObject(String s)
        throws JSONException
    {
        if(s == null)
            return null;
        String text = s.trim();
        if(text.length() == 0)
            return null;
        if(!text.substring(0, 1).equals(decodeString(740, 85, keySeed & 0x73)))
            return null;
        ResourceUtils.logEvent(decodeString(106, keySeed & 0x73, (keySeed & 0x73) - 1), decodeString(256, keySeed & 0x7c, 27) + text);
        JSONTokener jsontokener = new JSONTokener(text);
        Object value;
        do
            value = jsontokener.nextValue();
        while(value instanceof String && jsontokener.more());
        if(value instanceof JSONObject)
        {
            JSONObject jsonobject = (JSONObject)value;
            if(!jsonobject.isNull(decodeString(238, keySeed & 0x7d, keySeed & 0x7d & 0xf0)))
            {
                if(jsonobject.getString(decodeString(238, keySeed & 0x7d, keySeed & 0x7d & 0xf0)).equals(decodeString(785, keySeed & 0x17, keySeed & 0x71)))
                {
                    Message message = messageHandler.obtainMessage();
                    message.obj = ResourceUtils.getStringSafe(appContext, R.string.connect_timeout);
                    messageHandler.sendMessage(message);
                    return null;
                }
            }
            return jsonobject;
        }
        return null;
    }

    /**
     * Parses s with a SimpleDateFormat cached per pattern, using the English locale and a decoded
     * time zone. It returns null for null or empty input and for text that does not match, after
     * printing the ParseException.
     */
    public static Date parseDate(String s, String pattern)
    {
        if(s != null && !"".equals(s))
        {
            // The first call for a pattern creates and stores its formatter, so the map grows by
            // one entry per distinct pattern and later calls reuse it.
            SimpleDateFormat simpledateformat = dateFormats.get(pattern);
            if(null == simpledateformat)
            {
                simpledateformat = new SimpleDateFormat(pattern, Locale.ENGLISH);
                // TimeZone.getTimeZone returns GMT for an id it does not recognize, so an unusable
                // decoded id would silently parse in GMT.
                simpledateformat.setTimeZone(TimeZone.getTimeZone(decodeString(keySeed & 0x1c, keySeed & 0x71, (keySeed & 0x71) - 2)));
                dateFormats.put(pattern, simpledateformat);
            }
            try
            {
                Date date;
                // SimpleDateFormat keeps mutable parse state, so parsing is locked on the cached
                // formatter. Concurrent callers using the same pattern then take turns instead of
                // corrupting each other's results.
                synchronized(simpledateformat)
                {
                    date = simpledateformat.parse(s);
                }
                return date;
            }
            catch(ParseException parseexception)
            {
                parseexception.printStackTrace();
                return null;
            }
        }
        return null;
    }

    // Rebuilds a string from encodedChars: each char is the previous one minus the next table entry and 9514
    private static String decodeString(int offset, int seed, int lengthDelta)
    {
        // Offsets count back from 991: offset 381 starts the reads at table index 610, and offset
        // 0 starts them at 991. The offset must keep every read inside encodedChars.
        int index = 991 - offset;
        short[] table = encodedChars;
        // The seed sets the first char directly as seed + 38. Every later char is built from it,
        // so shifting the seed by one shifts the whole string by one code point.
        int value = seed + 38;
        int pos = 0;
        // A lengthDelta of 36 gives a zero-length buffer, and the first store below then throws;
        // above 36 the array size is negative. Callers here pass values from 0 to 35.
        int length = 36 - lengthDelta;
        char[] chars = new char[length];
        int last = length - 1;
        if(table == null)
            value = value + -index++ - 9514;
        while(true)
        {
            chars[pos] = (char)value;
            // Interned, so repeated calls with the same arguments return the same String instance.
            if(pos == last)
                return new String(chars).intern();
            // The table is read only for chars after the first, so an n-char result reads n - 1
            // entries, starting at the computed index.
            short delta = table[index];
            pos++;
            index++;
            // As in the handler's decoders, the cast to char keeps only the low 16 bits of the
            // running value.
            value = value + -delta - 9514;
        }
    }

    // Rethrows checked exceptions such as JSONException without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T)thrown;
    }

    /**
     * Set by every getInstance call and read by the toast handler, the no-network runnable and the
     * resource lookups. Before the first getInstance call it is null.
     */
    private static Context appContext;
    /**
     * Created only by ensureHandler. Every request path that reports an error and the no-network
     * branch of getInstance send through it without a null check.
     */
    private static Handler messageHandler;
    /**
     * Shared by every decodeString call in the outer class. Each call reads a slice chosen by its
     * offset and length, so editing, inserting or removing any entry changes every key, path and
     * marker that reads past that point.
     */
    private static final short[] encodedChars = {126, 4, 119, 53, -9544, -9500, -9527, -9552, -9502, -9495, -9551, -9505, -9503,
            -9474, -9527, -9551, -9501, -9486, -9541, -9522, -9523, -9467, -9558, -9513, -9520, -9512, -9511, -9511,
            -9514, -9507, -9527, -9515, -9506, -9517, -9507, -9474, -9558, -9513, -9520, -9499, -9523, -9520, -9552,
            -9502, -9495, -9551, -9505, -9503, -9474, -9518, -9561, -9514, -9510, -9511, -9508, -9512, -9533, -9503,
            -9520, -9513, -9471, -9558, -9513, -9520, -9512, -9511, -9511, -9514, -9507, -9527, -9515, -9437, -9590,
            -9501, -9518, -9509, -9475, -9555, -9511, -9510, -9523, -9520, -9503, -9509, -9550, -9506, -9518, -9583,
            -9508, -9534, -9512, -9506, -9517, -9500, -9475, -9506, -9521, -9513, -9505, -9491, -9553, -9506, -9503,
            -9517, -9527, -9531, -9520, -9512, -9496, -9525, -9503, -9531, -9521, -9542, -9503, -9533, -9500, -9523,
            -9517, -9509, -9575, -9526, -9513, -9520, -9499, -9523, -9520, -9459, -9554, -9502, -9522, -9517, -9536,
            -9512, -9521, -9552, -9502, -9495, -9551, -9505, -9503, -9474, -9531, -9537, -9532, -9510, -9466, -9558,
            -9513, -9520, -9512, -9511, -9511, -9514, -9507, -9527, -9515, -9437, -9588, -9499, -9520, -9512, -9474,
            -9511, -9533, -9499, -9492, -9537, -9478, -9553, -9523, -9516, -9502, -9560, -9551, -9505, -9503, -9474,
            -9592, -9519, -9505, -9503, -9474, -9484, -9541, -9539, -9501, -9526, -9506, -9575, -9520, -9525, -9519,
            -9454, -9548, -9511, -9505, -9575, -9523, -9503, -9532, -9514, -9510, -9513, -9505, -9474, -9526, -9514,
            -9526, -9513, -9514, -9505, -9512, -9531, -9503, -9527, -9501, -9525, -9519, -9549, -9513, -9507, -9526,
            -9519, -9520, -9512, -9511, -9513, -9518, -9504, -9525, -9503, -9520, -9513, -9477, -9541, -9506, -9517,
            -9507, -9476, -9565, -9506, -9503, -9527, -9505, -9510, -9523, -9503, -9516, -9537, -9509, -9525, -9501,
            -9526, -9506, -9534, -9509, -9526, -9513, -9520, -9495, -9516, -9531, -9493, -9529, -9521, -9506, -9554,
            -9533, -9526, -9506, -9474, -9496, -9525, -9503, -9531, -9521, -9488, -9528, -9510, -9519, -9548, -9521,
            -9495, -9523, -9503, -9532, -9514, -9494, -9530, -9519, -9552, -9502, -9495, -9551, -9505, -9503, -9474,
            -9557, -9521, -9519, -9465, -9558, -9513, -9520, -9512, -9511, -9511, -9514, -9507, -9527, -9515, -9515,
            -9528, -9498, -9529, -9505, -9521, -9518, -9503, -9520, -9513, -9503, -9521, -9522, -9475, -9538, -9521,
            -9513, -9505, -9491, -9553, -9506, -9529, -9527, -9515, -9504, -9520, -9513, -9532, -9533, -9588, -9499,
            -9520, -9512, -9474, -9531, -9520, -9512, -9528, -9552, -9502, -9495, -9551, -9505, -9503, -9474, -9535,
            -9533, -9525, -9513, -9517, -9516, -9465, -9558, -9513, -9520, -9512, -9511, -9511, -9514, -9507, -9527,
            -9515, -9437, -9590, -9501, -9518, -9509, -9475, -9478, -9533, -9526, -9506, -9552, -9502, -9495, -9551,
            -9505, -9503, -9474, -9535, -9533, -9512, -9526, -9512, -9514, -9506, -9523, -9504, -9515, -9523, -9503,
            -9529, -9521, -9505, -9518, -9465, -9558, -9513, -9520, -9512, -9511, -9511, -9514, -9507, -9527, -9515,
            -9538, -9521, -9513, -9505, -9500, -9533, -9553, -9495, -9581, -9518, -9506, -9518, -9470, -9513, -9531,
            -9496, -9512, -9533, -9503, -9520, -9513, -9575, -9523, -9503, -9532, -9514, -9515, -9517, -9506, -9464,
            -9591, -9496, -9525, -9503, -9531, -9521, -9454, -9501, -9526, -9506, -9501, -9528, -9516, -9506, -9506,
            -9491, -9533, -9526, -9506, -9522, -9500, -9511, -9576, -9519, -9524, -9515, -9512, -9505, -9508, -9531,
            -9459, -9543, -9524, -9515, -9549, -9502, -9512, -9525, -9530, -9549, -9503, -9516, -9509, -9475, -9506,
            -9521, -9519, -9509, -9552, -9502, -9527, -9519, -9505, -9503, -9474, -9561, -9511, -9524, -9515, -9471,
            -9551, -9506, -9523, -9441, -9575, -9523, -9503, -9532, -9514, -9494, -9530, -9513, -9505, -9474, -9547,
            -9518, -9519, -9505, -9503, -9513, -9518, -9515, -9519, -9501, -9516, -9515, -9528, -9498, -9529, -9505,
            -9521, -9518, -9503, -9520, -9513, -9545, -9518, -9504, -9525, -9503, -9520, -9513, -9551, -9507, -9527,
            -9514, -9505, -9521, -9541, -9515, -9523, -9520, -9481, -9547, -9495, -9533, -9499, -9558, -9512, -9517,
            -9499, -9527, -9525, -9466, -9541, -9495, -9520, -9540, -9534, -9480, -9538, -9517, -9500, -9552, -9502,
            -9495, -9551, -9505, -9503, -9474, -9531, -9537, -9510, -9531, -9498, -9537, -9460, -9558, -9513, -9520,
            -9512, -9511, -9511, -9514, -9507, -9527, -9515, -9503, -9524, -9515, -9510, -9507, -9549, -9503, -9516,
            -9509, -9473, -9541, -9520, -9525, -9519, -9478, -9541, -9543, -9508, -9552, -9502, -9495, -9551, -9505,
            -9503, -9474, -9520, -9544, -9531, -9511, -9520, -9512, -9500, -9521, -9473, -9558, -9513, -9520, -9512,
            -9511, -9511, -9514, -9507, -9527, -9515, -9437, -9575, -9520, -9525, -9519, -9454, -9507, -9501, -9526,
            -9506, -9503, -9521, -9522, -9462, -9558, -9513, -9520, -9499, -9523, -9520, -9542, -9503, -9533, -9513,
            -9518, -9504, -9525, -9503, -9520, -9513, -9552, -9502, -9495, -9551, -9505, -9503, -9474, -9532, -9547,
            -9507, -9519, -9509, -9520, -9513, -9471, -9558, -9513, -9520, -9512, -9511, -9511, -9514, -9507, -9527,
            -9515, -9437, -9588, -9506, -9521, -9513, -9505, -9474, -9490, -9534, -9522, -9517, -9522, -9514, -9503,
            -9520, -9513, -9514, -9503, -9518, -9506, 3119, -20234, 613, 16544, 20235, -11008, -7986, -9575, -9523,
            -9521, -9460, -9533, -9528, -9516, -9505, -9522, -9430, -9540, -9488, -9515, -9495, -9533, -9552, -9525,
            -9519, -9553, -9523, -9516, -9502, -9547, -9495, -9533, -9556, -9553, -9495, -9475, -9576, -9519, -9524,
            -9515, -9495, -9527, -9503, -9516, -9474, -9522, -9497, -9533, -9526, -9513, -9520, -9495, -9516, -9531,
            -9513, -9494, -9529, -9501, -9526, -9506, -9506, -9521, -9513, -9505, -9526, -9520, -9507, -9520, -9534,
            -9532, -9515, -9499, -9527, -9483, -9532, -9512, -9529, -9501, -9529, -9499, -9521, -9552, -9502, -9495,
            -9551, -9505, -9503, -9474, -9527, -9551, -9501, -9484, -9547, -9529, -9495, -9522, -9517, -9521, -9514,
            -9500, -9512, -9529, -9501, -9529, -9465, -9558, -9513, -9520, -9512, -9511, -9511, -9514, -9507, -9527,
            -9515, -9496, -9525, -9503, -9531, -9521, -9488, -9528, -9502, -9537, -9519, -9505, -9503, -9552, -9502,
            -9527, -9519, -9505, -9503, -9474, -9571, -9501, -9510, -9532, -9468, -9551, -9506, -9523, -9441, -9581,
            -9509, -9475, -9543, -9510, -9517, -9487, -9541, -9519, -9501, -9511, -9518, -9520, -9525, -9519, -9520,
            -9512, -9541, -9520, -9535, -9533, -9552, -9502, -9495, -9551, -9505, -9503, -9474, -9536, -9532, -9521,
            -9507, -9512, -9531, -9465, -9558, -9513, -9520, -9512, -9511, -9511, -9514, -9507, -9527, -9515, -9549,
            -9550, -9508, -9512, -9533, -9510, -9459, -9559, -9520, -9505, -9547, -9531, -9501, -9508, -9516, -9518,
            -9509, -9548, -9527, -9516, -9513, -9500, -9457, -9525, -9584, -9503, -9533, -9459, -9551, -9505, -9503,
            -9584, -9516, -9507, -9472, -9515, -9495, -9533, -9499, -9531, -9493, -9525, -9523, -9494, -9533, -9503,
            -9520, -9513, -9581, -9509, -9475, -9561, -9514, -9507, -9509, -9552, -9502, -9517, -9505, -9512, -9516,
            -9519, -9533, -9526, -9506, -9529, -9527, -9520, -9521, -9473, -9527, -9505, -9509, -9517, -9514, -9528,
            -9501, -9528, -9514, -9546, -9501, -9526, -9506};
    /**
     * Not final, but it must keep its value: masked arguments such as 175 & 0x7a = 42 and 175 &
     * 0x78 = 40 feed decodeString throughout. Any other value would change the decoded keys and
     * paths.
     */
    private static int keySeed = 175;
    /**
     * Created on the first getInstance call and never cleared.
     */
    private static UpdateApi instance = null;
    /**
     * Maps each date pattern to its formatter, shared by all parseDate calls.
     */
    private static Map<String, SimpleDateFormat> dateFormats = new HashMap<>();

}
