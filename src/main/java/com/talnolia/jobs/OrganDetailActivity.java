/*
 * Shows the detail screen for one training organisation whose id comes from the launching intent.
 * onCreate must call initViews before starting LoadDetailTask, because the task reads organId and
 * the handler toggles views found there. The task fetches the detail off the main thread and posts
 * message 1 on success or 2 on failure. Message 1 makes bindDetail fill the views; message 2 shows
 * the retry layout, and tapping it runs a fresh task. The screen also offers a share chooser and a
 * phone-row tap that calls unregister, and reports page start and end to two analytics agents.
 */
package com.talnolia.jobs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.nortetix.llkc.R;

import org.json.JSONException;

public class OrganDetailActivity extends BaseActivity {
    public static final String DETAIL_PAGE = "detail";

    /**
     * Each execution shows the shared progressDialog, loads on a worker thread, then routes the
     * result through the handler; a new instance is needed per retry because an AsyncTask runs
     * only once.
     */
    class LoadDetailTask extends
            AsyncTask<Object, Integer, OrganBeans.OrganDetail> {
        @Override
        protected OrganBeans.OrganDetail doInBackground(Object... params) {
            return loadOrgan(params);
        }

        @Override
        protected void onPostExecute(OrganBeans.OrganDetail result) {
            showResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reuses a dialog left open by an earlier task; showResult nulls the field after
            // dismissing, so after a completed load a fresh dialog is built here.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getSelf());
            }
            progressDialog.setCancelable(true);
            progressDialog.setMessage(ResourceUtils.getStringSafe(getSelf(),
                    R.string.loading));
            progressDialog.show();
        }

        /**
         * A JSONException is printed and turned into null, which showResult reports as message 2,
         * the same outcome as a null reply from the API.
         */
        protected OrganBeans.OrganDetail loadOrgan(Object... p) {
            try {
                return UpdateApi.getInstance(
                        OrganDetailActivity.this.getSelf()).getOrganizationDetail(
                        organId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the main thread, so the dialog is dismissed before the handler switches layouts;
         * organDetail is assigned before message 1 is sent, so bindDetail never reads a stale or
         * null value.
         */
        protected void showResult(OrganBeans.OrganDetail result) {
            setProgressBarIndeterminateVisibility(false);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (result != null) {
                organDetail = result;
                handler.sendEmptyMessage(1);
            } else {
                handler.sendEmptyMessage(2);
            }
            super.onPostExecute(result);
        }
    }

    AddressAdapter             host;
    TextView nameView;
    TextView typeView;
    TextView directionView;
    TextView telView;
    TextView titleView;
    // 介绍
    TextView introView;
    TextView locationView;
    // 课程内容
    TextView courseView;

    TextView addressView;
    // 断网时的布局
    RelativeLayout breakLayout;
    // 主界面的ScrollView
    ScrollView scrollView;
    RelativeLayout telLayout;

    ListView             listView;
    // 进度条
    ProgressDialog progressDialog = null;
    // 详细信息类
    OrganBeans.OrganDetail organDetail;
    // 培训班id
    String               organId;
    String               course;
    /**
     * Messages are only sent from showResult: 1 swaps the retry layout for the content and binds
     * data, 2 does the reverse and leaves the old content hidden.
     */
    private Handler             handler = new Handler() {
                                            @Override
                                            public void handleMessage(
                                                    android.os.Message msg) {
                                                switch (msg.what) {
                                                case 1:
                                                    breakLayout
                                                            .setVisibility(View.GONE);
                                                    scrollView
                                                            .setVisibility(View.VISIBLE);
                                                    bindDetail();
                                                    break;
                                                case 2:
                                                    breakLayout
                                                            .setVisibility(View.VISIBLE);
                                                    scrollView
                                                            .setVisibility(View.GONE);

                                                    break;
                                                default:
                                                    break;
                                                }
                                            };
                                        };
    ImageButton shareButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same decoded page name is passed to register here, to the analytics page start and
        // end in onResume and onPause, and to closeActivity on back, so all calls use one key.
        register(decodeString(25, encoded[43], encoded[5]), getSelf());
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(this);
        setContentView(R.layout.detail_activity);
        // Must precede the task: loadOrgan reads organId, which initViews sets.
        initViews();
        new LoadDetailTask().execute();
    }

    @Override
    public void onResume() {
        StatService.onResume(this);
        super.onResume();
        MobclickAgent.onPageStart(decodeString(25, encoded[43], encoded[5])); // 统计页面
        MobclickAgent.onResume(this); // 友盟统计时长
    }

    @Override
    protected void onDestroy() {
        // Dismisses without nulling; the activity is going away, so the field is not reused.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Closes a pending load dialog before leaving; the task itself is not cancelled.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
        closeActivity(decodeString(25, encoded[43], encoded[5]));
        super.onBackPressed();

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(decodeString(25, encoded[43], encoded[5]));
        MobclickAgent.onPause(this);
        StatService.onPause(this);
    }

    private void initViews() {
        Intent intent = getIntent();
        // organId stays null if the intent lacks this extra, and that null is what loadOrgan
        // passes to the API.
        organId = intent.getStringExtra(decodeString(seed - 3, -encoded[13], encoded[8]));
        nameView = (TextView) findViewById(R.id.detail_name);
        typeView = (TextView) findViewById(R.id.detail_type);
        directionView = (TextView) findViewById(R.id.detail_direction);

        View backview = findViewById(R.id.back);
        backview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        shareButton = (ImageButton) findViewById(R.id.btn);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setImageResource(R.drawable.btn_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            // Character table read by decodeShareString, with shareSeed feeding two of the
            // arguments at the call sites.
            private static final short[] SHARE_TABLE = { 29, -120, 20, 115, 1683,
                    1706, 1682, 1699, 1702, 1701, 1750, 1637, 1691, 1690, 1711,
                    1687, 1690, 1766, 1645, 1694, 1679, 1707, 1690, 1697, 1760,
                    1659, 1710, 1687, 1706, 1696, -20592, 1680, 23974, 1696,
                    -10577, 13969, 1683, 1709, -25698, -7692, 18531, -15058,
                    12298, 2656, 2830, 13443, -18607, 11953, 24262, 1675, 1703,
                    1679, 1709, 1683, 1706, 1682, 1699, 1702, 1701, 1750, 1637,
                    1691, 1690, 1711, 1687, 1690, 1766, 1641, 1677, 1700, 1698,
                    1713, 1747, 1658, 1711, 1677, 1700, 2555, 795, 22678, 1683,
                    1706, 1682, 1699, 1702, 1701, 1750, 1637, 1691, 1690, 1711,
                    1687, 1690, 1766, 1641, 1677, 1700, 1698, 1713, 1747, 1659,
                    1694, 1715, 1688, 1701, 1698, 1679, 1711, 1677, 1700, 1765,
                    1631, 1700, 1707, 1688, 1691, -24400, 2656, 2830, 25698 };

            private static int shareSeed = 217;

            @Override
            public void onClick(View v) {
                // 分享
                if (organDetail == null) {
                    return;
                }
                Intent intent = new Intent(decodeShareString(2, 112, 20901));
                intent.setType(decodeShareString(18, 9, 20882));
                intent.putExtra(decodeShareString(0, 36, 20901), decodeShareString(23, 67, 20915));
                // The text joins name, clalss, addr and tel, read directly from the detail fields,
                // with decoded separators between them.
                intent.putExtra(decodeShareString(3, 63, 20901), decodeShareString(23, 0, 20963) + organDetail.name + decodeShareString(27, 87, 20966) + organDetail.clalss + decodeShareString(27, 87, shareSeed | 0x5100) + decodeShareString(23, 87, 20966) + organDetail.addr + decodeShareString(27, 87, 20966) + organDetail.tel );
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Here the first argument is 217 & 0x3e = 24, so the title has 28 - 24 = 4
                // characters while shareSeed keeps its initial value; above, 217 | 0x5100 = 20953
                // is used as m.
                startActivity(Intent.createChooser(intent, decodeShareString(shareSeed & 0x3e, 39, 0)));
            
                
            }

            // 从字符表还原字符串
            private static String decodeShareString(int k, int l, int m) {
                // Builds a string of 28 - k characters: the first is 20998 - m, and each later one
                // is the previous minus SHARE_TABLE[index] plus 1696, with index starting at 116 -
                // l and rising by one. For example k = 27 gives one character and reads no table
                // entry.
                int value = 20998 - m;
                short[] ss = SHARE_TABLE;
                int length = 28 - k;
                int index = 116 - l;
                int n = 0;
                char[] buf = new char[length];
                int last = length - 1;
                if (ss == null) {
                    value = value + -last + 1696;
                    index++;
                }
                while (true) {
                    buf[n] = (char) value;
                    if (n == last) {
                        // Interning returns a shared instance for equal results.
                        return new String(buf).intern();
                    }
                    n++;
                    value = value + -ss[index] + 1696;
                    index++;
                }
            }
        });
        introView = (TextView) findViewById(R.id.detail_intro);

        courseView = (TextView) findViewById(R.id.detail_context);
        addressView = (TextView) findViewById(R.id.lin_addres);


        breakLayout = (RelativeLayout) findViewById(R.id.breakbutton);
        scrollView = (ScrollView) findViewById(R.id.scrollView1);
        telView = (TextView) findViewById(R.id.lin_tel);

        telLayout = (RelativeLayout) findViewById(R.id.relative_tel);
        titleView = (TextView) findViewById(R.id.title_tv);
        titleView.setText(ResourceUtils.getStringSafe(getSelf(),
                R.string.ins_detail));

        // Tapping the retry layout reloads by starting another task instance.
        breakLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new LoadDetailTask().execute();
            }
        });

    }

    /**
     * Called only for message 1, after organDetail has been set; it reads every text field, and
     * later taps on the phone row read its tel again.
     */
    void bindDetail() {
        nameView.setText(organDetail.getName());
        typeView.setText(organDetail.getType());
        introView.setText(organDetail.getIntro());
        // 方向
        String dis = organDetail.getClalss();
        // Replaces every occurrence of one decoded string in the direction text with another
        // before showing it.
        String noColon = dis.replace(decodeString(-encoded[48], seed << 1, encoded[9]), decodeString(-encoded[48], encoded[1], encoded[8]));
        directionView.setText(noColon);

        // 地址
        addressView.setText(ResourceUtils.getStringSafe(getSelf(),
                R.string.all_address) + organDetail.getAddr());
        // 电话
        telView.setText(ResourceUtils.getStringSafe(getSelf(),
                R.string.telphone) + organDetail.getTel());
        // 课程
        course = organDetail.getCourse();
        courseView.setText(course);
        telLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tel = organDetail.getTel();
                // An empty or null tel shows a toast instead of starting the intent.
                if (tel != null && !tel.equals("")) {
                    unregister(tel);
                } else {
                    ToastHelper.getInstance().showToast(
                            getSelf(),
                            ResourceUtils.getStringSafe(getSelf(),
                                    R.string.tel_null));
                }
            }
        });

    }

    /**
     * Logs an analytics event, then starts an activity whose action and data come from decoded
     * strings, the data being a decoded prefix followed by tel and parsed as a Uri.
     */
    private void unregister(String tel) {
        MobclickAgent.onEvent(this, decodeString(encoded[0], -encoded[57], 25));
        Intent intent = new Intent();
        intent.setAction(decodeString(-encoded[8], -encoded[6], 25));
        intent.setData(Uri.parse(decodeString(30, encoded[9] , encoded[27]) + tel));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public BaseActivity getSelf() {
        return this;
    }

    /**
     * No dialogs are built on this screen, so these hooks do nothing and the listener factories
     * return null.
     */
    @Override
    public void setupListener(AlertDialog dialog, int res, String value,
            String key) {

    }

    @Override
    public void bindListener(AlertDialog dialog, int res, String value,
            String key) {

    }

    @Override
    public View.OnClickListener createCancelListener(AlertDialog dialog,
            int res, String value) {
        return null;
    }

    @Override
    public View.OnClickListener createListener(AlertDialog dialog, int res,
            String value) {
        return null;
    }

    private final static byte[] encoded   = new byte[] { 34, 84, 121, -47, -18, 5,
            -19, -2, 1, 0, 49, -64, -10, -11, 10, -14, -11, 65, -56, -7, -22, 6,
            -11, -4, 59, -27, -10, 3, -16, -5, -6, -20, 14, -13, -8, 10, -12,
            45, 0, -22, 12, -14, -11, 16, -28, 2, 7, -3, -24, 6, -11, -4, 8,
            -16, 8, -26, 14, -15, 1, -16, 3, -12, -4, 4 };

    /**
     * Doubled (72) or negated at the decodeString call sites; it is also an argument base for the
     * intent-extra key.
     */
    private static int       seed     = 36;

    // 从字节表还原字符串
    private static String decodeString(int k, int l, int m) {
        int n = 0;
        byte[] ss = OrganDetailActivity.encoded;

        int value = 116 - l;
        k = k + 4;

        int length = m + 1;

        byte[] buf = new byte[length];
        int ci = 0;
        if (ss == null) value = -value + k + -5;

        while (true) {
            k = k + 1;

            buf[n] = (byte) value;

            if (ci++ == length - 1) {
                break;
            } else {

                value = value + -ss[k] + -5;
                n++;
            }
        }

        return new String(buf, 0).intern();
    }

}
