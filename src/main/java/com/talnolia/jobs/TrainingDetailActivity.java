/*
 * Shows one TrainingItem that arrives as a serializable extra in the launching intent, copying its
 * getters into labelled text views. Tapping the phone row hands the item's contact number to
 * unregister, which starts an intent built from it, or shows a toast when the number is empty. The
 * apply button passes three of the item's fields to FindTrainingApplyActivity. One decoded page
 * name is used to register with BaseActivity, to bracket MobclickAgent page timing in onResume and
 * onPause, and in closeActivity on back. Extra keys and texts come from two decodeString helpers,
 * each reading its own class's table.
 */
package com.talnolia.jobs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.nortetix.llkc.R;

public class TrainingDetailActivity extends BaseActivity {
    /**
     * Read by the activity's decodeString, which subtracts each entry and adds 1097 to step from
     * one character to the next.
     */
    private static final short[] cipherTable = { 52, -42, -6, -45, 1084, 1107, 1083, 1100, 1103, 1102, 1151, 1038,
            1092, 1091, 1112, 1088, 1091, 1167, 1046, 1095, 1080, 1108, 1091, 1098, 1161, 1075, 1092, 1105, 1086,
            1112, 1090, 1147, -12139, 1040, 12138, 1094, 1092, 1107, 1081, 1099, 1114, 1089, 1092, 1102, 1092, 1104,
            1100, 1096, 1101, 1078, 1108, 1094, 10833, 1099, 1114, 1089, 1092 };
    private static int key = 202;
    
    public static final String pageName = "findtrainingdeatil";
    
    ImageButton backButton;
    TextView titleView;
    RelativeLayout phoneLayout;
    
    TextView nameView;
    TextView positionView;
    TextView signupTimeView;
    TextView startTimeView;
    TextView classesView;
    TextView levelView;
    TextView contentView;
    TextView priceView;
    TextView contactView;
    TextView phoneView;
    
    Button applyButton;
    
    TrainingItem training;
    
    /**
     * setFlags replaces any flags the caller put on the intent, so only FLAG_ACTIVITY_SINGLE_TOP
     * remains.
     */
    public static void start(Context context, Intent intent){
        if (intent==null)
            intent = new Intent();
        intent.setClass(context, TrainingDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same arguments appear in onPause, onResume and onBackPressed, so registration, page
        // timing and closing all use one name.
        register(decodeString(35736, 16, 30), getSelf());
        // Automatic activity timing is turned off, so page timing comes from the onPageStart and
        // onPageEnd calls in onResume and onPause.
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(this);
        setContentView(R.layout.findtraining_detail);
        initViews();
    }
    
    private void initViews(){
        // The launcher must supply this extra under the matching key, as TrainingListActivity
        // does; if it is absent, training is null and the getter calls below throw
        // NullPointerException.
        training = (TrainingItem)this.getIntent().getSerializableExtra(decodeString(35722, 3, 48));
        backButton = (ImageButton)findViewById(R.id.back);
        titleView = (TextView)findViewById(R.id.title_tv);
        // key is 202, so key & 7 is 2 and (key & 7) | 0x19 is 27: the title has 2+2 = 4 characters
        // and reads table entries from index 27+5 = 32.
        titleView.setText(decodeString(13317, key & 7, (key & 7) | 0x19));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrainingDetailActivity.this.onBackPressed();
            }
        });
        phoneLayout = (RelativeLayout)findViewById(R.id.findtraining_detai_layout_tel);
        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read from training at click time, not cached in a field.
                String tel = training.getLxdh();
                if (tel != null && !tel.equals("")){
                    unregister(tel);
                } else {
                    // An empty or null number shows a toast instead of starting any intent.
                    ToastHelper.getInstance().showToast(getSelf(), ResourceUtils.getStringSafe(getSelf(), R.string.tel_null));
                }
            }
        });
        nameView = (TextView)findViewById(R.id.findtraining_detai_pxxm);
        positionView = (TextView)findViewById(R.id.findtraining_detai_pxgz);
        signupTimeView = (TextView)findViewById(R.id.findtraining_detai_bmsj);
        startTimeView = (TextView)findViewById(R.id.findtraining_detai_pxsj);
        classesView = (TextView)findViewById(R.id.findtraining_detai_pxks);
        levelView = (TextView)findViewById(R.id.findtraining_detai_pxdj);
        contentView = (TextView)findViewById(R.id.findtraining_detai_pxnr);
        priceView = (TextView)findViewById(R.id.findtraining_detai_pxjg);
        contactView = (TextView)findViewById(R.id.findtraining_detai_lxr);
        phoneView = (TextView)findViewById(R.id.findtraining_detai_lxdh);
        
        nameView.setText(training.getPxxm());
        positionView.setText(training.getPxgz());
        signupTimeView.setText(training.getBmsj());
        startTimeView.setText(training.getPxsj());
        // The suffix comes from decodeString(0, 0, 47), which has 2 characters and reads one entry
        // at index 52.
        classesView.setText(training.getPxks() + decodeString(0, 0, 47));
        levelView.setText(training.getPxdj());
        contentView.setText(training.getPxnr());
        priceView.setText(training.getName());
        contactView.setText(training.getLxr());
        phoneView.setText(training.getLxdh());
        applyButton = (Button)findViewById(R.id.findtraining_detai_apply_button);
        applyButton.setOnClickListener(new View.OnClickListener() {
            // This table and key shadow the activity's, and the nested decodeString below also
            // shadows the outer one, so the calls in onClick resolve here.
            private static final byte[] cipherTable = { 62, -51, 79, -101, -7, 15, 4, -7, 1, 12, -7, 18, -18 };
            private static int key = 74;
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The extra keys come from entry 8 of this listener's table and from key & 7; the
                // apply screen can only read these values back under the same strings.
                intent.putExtra(decodeString(cipherTable[8], cipherTable[8]-1, cipherTable[8]-1).intern(), training.getPxxm());
                intent.putExtra(decodeString(cipherTable[8]-1, cipherTable[8]-1, cipherTable[8]-1).intern(), training.getPxgz());
                intent.putExtra(decodeString(key & 7, (key & 7) - 2, (key & 7) - 2).intern(), training.getName());
                intent.setClass(getSelf(), FindTrainingApplyActivity.class);
                startActivity(intent);
            }
         
            // Decodes an obfuscated string from this listener's table.
            private static String decodeString(int offset1, int offset2, int offset3){
                // The first byte is offset2*3+112 and the length is offset3*3+4. Each later byte
                // is the previous one minus an entry plus 1, reading forward from 10-offset1*3. A
                // larger offset1 therefore moves the window left, and it must not go below index
                // 0.
                int result = offset2 * 3 + 112;
                int currentIndex = 0;
                int tableIndex = 10 - offset1 * 3;
                int length = offset3 * 3 + 4;

                byte[] tabel = cipherTable;
                byte[] cs = new byte[length];
                int lastIndex = length - 1;
                if (tabel == null) {
                    tableIndex++;
                    result = result - lastIndex + 1;
                }

                while(true) {
                    cs[currentIndex] = (byte)result;
                    if (currentIndex == lastIndex) break;
                    
                    byte nextByte = tabel[tableIndex++];
                    currentIndex++;

                    result = result - nextByte + 1;
                }
                // Uses the same zero-high-byte String constructor, so each byte maps straight to
                // one char.
                return (new String(cs, 0));
            }
        });
    }

    private void unregister(String phone){
        Intent callPhone = new Intent();
        // Here offset2 is -1, so the activity decoder starts reading at index -1+5 = 4, the first
        // entry after the four seed-like values.
        callPhone.setAction(decodeString(35741, 24, -1));
        // The phone number is appended to the decoded prefix exactly as stored, with no escaping.
        callPhone.setData(Uri.parse(decodeString(35722, 2, 24) + phone));
        // FLAG_ACTIVITY_NEW_TASK starts the target in its own task rather than on this activity's
        // stack.
        callPhone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(callPhone);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(decodeString(35736, 16, 30));
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(decodeString(35736, 16, 30));
        MobclickAgent.onResume(this);
    }

    @Override
    public void onBackPressed() {
        // closeActivity runs before super.onBackPressed, so BaseActivity handles the page name
        // while the activity is still live.
        closeActivity(decodeString(35736, 16, 30));
        super.onBackPressed();
    }

    /**
     * BaseActivity's dialog hooks are left empty in this activity: the listener factories return
     * null and the setup and bind hooks do nothing.
     */
    @Override
    public View.OnClickListener createListener(AlertDialog alertdialog, int i,
            String s) {
        return null;
    }

    @Override
    public android.view.View.OnClickListener createCancelListener(
            AlertDialog alertdialog, int i, String s) {
        return null;
    }

    @Override
    public void setupListener(AlertDialog alertdialog, int i, String s,
            String s1) {
    }

    @Override
    public void bindListener(AlertDialog alertdialog, int i, String s,
            String s1) {
    }

    @Override
    public BaseActivity getSelf() {
        return this;
    }
  
    
    // Decodes an obfuscated string from the activity's table.
    private static String decodeString(int num1, int offset1, int offset2){
        // The first char is 35838-num1 and the length is offset1+2. tableIndex is incremented
        // before the first read, so reading begins at offset2+5. Each later char is the previous
        // one minus the entry plus 1097. For example (35736, 16, 30) gives 18 chars reading 17
        // entries from index 35.
        int value = 35838 - num1;
        int index = 0;
        int length = offset1 + 2;
        short[] tabel = cipherTable;
        int tableIndex = offset2 + 4;
        char[] cs = new char[length];
        
        int lastIndex = length - 1;
        
        if (tabel == null)
            value = lastIndex - value + 1097;
        while (true) {
            tableIndex++;
            cs[index] = (char)value;
            if (index == lastIndex)
                return new String(cs).intern();
            index++;
            value = value - tabel[tableIndex] + 1097;
        }
    }
}
