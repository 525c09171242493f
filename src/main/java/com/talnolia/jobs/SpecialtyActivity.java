/*
 * Lets the user pick a city and a profession, then opens a person search with both. initViews
 * wires three tappable areas: city opens an area picker (request 101), profession opens a level
 * list (request 100), and search passes the chosen city name and profession on to
 * SpecialtyPersonActivity. onActivityResult stores the picks in selectedCity and
 * selectedProfession, which the search click reads later. Intent keys and messages come from
 * decode helpers that rebuild strings from number tables. Lifecycle hooks report page start and
 * end to MobclickAgent under one decoded page key.
 */
package com.talnolia.jobs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.nortetix.llkc.R;

/**
 * 查找专长
 */
public class SpecialtyActivity extends BaseActivity {
    public static final String PAGE_NAME = "searchspecialty";
    // Encoded table used by decode() to rebuild the activity's strings
    private static final short[] ENCODED = {17, 12, -86, -42, -9229, -9255, -9248, -9222, -9256, -9246, -9225, -9257, -9237,
            -9231, -9245, -9253, -9244, -9236, -9250, -9231, -9234, -9237, -9255, -9234, 9257};
    /**
     * Only used as keySeed & 7: 33 & 7 is 1, so the decode call in onActivityResult starts reading
     * ENCODED at index 1 * 2 + 4 = 6.
     */
    private static int keySeed = 33;
    TextView titleView;
    ImageButton backButton;
    TextView cityView;
    TextView professionView;
    String selectedProfession;
    String selectedLabel;
    /**
     * Starts as the cached city for AppConfig.city and is replaced by the area picker's result;
     * while it is null, search shows a toast instead of navigating.
     */
    private City selectedCity;

    /**
     * A null intent is replaced with an empty one. setFlags overwrites any flags the caller set,
     * and FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the screen.
     */
    public static void launch(Context context, Intent bundle) {
        if (null == bundle) {
            bundle = new Intent();
        }
        bundle.setClass(context, SpecialtyActivity.class);
        bundle.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the screen under the same decoded page key that onPause, onResume and
        // onBackPressed pass to analytics and closeActivity.
        register(decode(2, 0, 83), getSelf());
        // Turns off automatic activity timing, so page time is measured only by the manual
        // onPageStart/onPageEnd calls in onResume and onPause.
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(this);
        setContentView(R.layout.searchspecialty);
        // Must run after setContentView, because every findViewById inside needs the inflated
        // layout.
        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title_tv);
        titleView.setText(R.string.specialty);

        backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        View viewTitlePosition = findViewById(R.id.title_position);
        viewTitlePosition.setVisibility(View.GONE);

        //城市
        cityView = (TextView) findViewById(R.id.searchspecialty_tv_city);
        // findCity may return null, in which case the city label keeps its layout text and search
        // stays blocked until a city is picked.
        selectedCity = AppCache.findCity(AppConfig.city);
        if (selectedCity != null && selectedCity.name != null) {
            // Shows at most the first three characters: a five-character name becomes three, and a
            // two-character name is shown whole.
            String text = selectedCity.name.substring(0, selectedCity.name.length() > 3 ? 3 : selectedCity.name.length());
            cityView.setText(text);
        }
        findViewById(R.id.searchspecialty_layout_city).setOnClickListener(new OnClickListener() {
            private static final byte[] DATA = {118, 64, -95, -98, -8, 6, 8};
            private static int seed = 198;

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), AreaPickerActivity.class);
                intent.putExtra(decode(0, 0, 0).intern(), 1);
                // Request code 101 routes the picked City to the second case of onActivityResult.
                startActivityForResult(intent, 101);
            }

            // Rebuilds an encoded string from DATA
            private static String decode(int offset, int trim, int first) {
                // length is 4 - trim * 4, so the only call, with trim 0, builds 4 bytes. index
                // starts at 3 and is advanced before each read, so entries DATA[4] to DATA[6]
                // drive the last three bytes.
                int pos = 0;
                int index = 3 - offset * 2;
                byte[] table = DATA;
                int value = first * 4 + 116;
                int length = 4 - trim * 4;
                byte[] bytes = new byte[length];
                int last = length - 1;
                if (table == null) {
                    value = index + -last - 3;
                }
                while (true) {
                    bytes[pos] = (byte) value;
                    index++;
                    if (pos == last) {
                        // Each byte becomes one char whose high byte is 0.
                        return new String(bytes, 0);
                    }
                    pos++;
                    value = value + -table[index] - 3;
                }
            }
        });

        //行业
        professionView = (TextView) findViewById(R.id.searchspecialty_tv_profession);
        findViewById(R.id.searchspecialty_layout_profession).setOnClickListener(new OnClickListener() {
            private static final byte[] DATA = {26, 117, -8, -77, -5, 9, 11, 3, -10, -1};
            private static int seed = 92;

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getSelf(), LevelListActivity.class);
                Bundle bundle = new Bundle();
                // DATA[9] is -1, so levelOffset is 0 and levelTrim is 2, making the call decode(0,
                // 2, 0); the second key below uses decode(0, -1, 1).
                int levelOffset = DATA[9] + 1;
                int levelTrim = levelOffset + 2;
                bundle.putSerializable(decode(levelOffset, levelTrim, levelTrim - 2).intern(), AppCache.professionLevels);
                int codeOffset = DATA[9] + 1;
                byte codeTrim = DATA[9];
                bundle.putInt(decode(codeOffset, codeTrim, -codeTrim).intern(), 1);
                intent.putExtras(bundle);
                // Request code 100 routes the chosen tags to the first case of onActivityResult.
                startActivityForResult(intent, 100);
            }

            // Rebuilds an encoded string from DATA
            private static String decode(int offset, int trim, int first) {
                int index = trim + 4;
                int pos = 0;
                // offset 0 gives 4 chars. Reading begins at DATA[trim + 5], because index is
                // bumped before each read, and each entry is subtracted from the running value.
                int length = 4 - offset * 2;
                byte[] table = DATA;
                int value = first * 8 + 108;
                byte[] bytes = new byte[length];
                if (table == null) {
                    value = index + -value;
                }
                while (true) {
                    int current = pos;
                    index++;
                    pos++;
                    bytes[current] = (byte) value;
                    if (pos == length) {
                        return new String(bytes, 0);
                    }
                    value += -table[index];
                }
            }
        });

        //搜索
        findViewById(R.id.searchspecialty_button_search).setOnClickListener(new OnClickListener() {
            private static final short[] DATA = {37, -99, 58, 73, 10895, -20193, 7424, -1285, -5716, 20193, -4115, -4136,
                    -4072, -4188, -4115, -4140, -4120, -4134, -4139, -4133, -4117, -4115, -4140, -4120};
            private static int seed = 160;

            @Override
            public void onClick(View v) {
                // A missing city or an empty city name shows a decoded warning instead of
                // searching.
                if (selectedCity == null || "".equals(selectedCity.name)) {
                    ToastHelper.getInstance().showToast(getSelf(), decode(0, 8933, 0).intern());
                } else {
                    Intent intent = new Intent();
                    intent.putExtra(decode(1, 0, 13).intern(), selectedCity.name);
                    // A profession that was never chosen is sent as an empty string rather than
                    // null.
                    String tmpProfession = selectedProfession == null ? "" : selectedProfession;
                    intent.putExtra(decode(1, 3, 6).intern(), tmpProfession);
                    SpecialtyPersonActivity.start(getSelf(), intent);
                }
            }

            // Rebuilds an encoded string from DATA
            private static String decode(int offset, int trim, int first) {
                int value = trim * 4 + 99;
                int index = first + 4;
                short[] table = DATA;
                int pos = -1;
                // offset 0 yields 7 chars and offset 1 yields 8. Each later char subtracts the
                // next DATA entry plus 4128 from the previous value.
                int length = offset + 7;
                char[] chars = new char[length];
                int last = length - 1;
                if (table == null) {
                    int current = index;
                    index++;
                    value = current + -last - 4128;
                }
                while (true) {
                    pos++;
                    chars[pos] = (char) value;
                    if (pos == last) {
                        return new String(chars);
                    }
                    short step = table[index];
                    index++;
                    value = value + -step - 4128;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle bundle = null;
        if (null != data) {
            bundle = data.getExtras();

        }
        switch (requestCode) {
            case 100:
                if (bundle != null) {
                    // decode(1, 12, 75) builds a 3-char key, because decode's length is 15 - trim.
                    // The second key uses first = 12 | 0x43 = 79, and the same key is reused for
                    // the City in case 101.
                    Tag selectedTag = (Tag) bundle.getSerializable(decode(keySeed & 7, ENCODED[1], 75));
                    Tag selectedChildTag = (Tag) bundle.getSerializable(decode(9, ENCODED[1], ENCODED[1] | 0x43));

                    // With no parent tag, the profession is cleared and the label shows the
                    // decoded default text from decode(10, 13, 19949).
                    if (selectedTag == null) {
                        selectedProfession = "";
                        professionView.setText(decode(10, 13, 19949));
                    } else {
                        // A parent tag without a child tag leaves the previous profession and
                        // label untouched.
                        if (selectedChildTag != null) {
                            selectedLabel = selectedTag.name + decode(0, ENCODED[1], 0) + selectedChildTag.name;
                            // When the child is that same default entry, the search value is the
                            // parent name plus a decoded suffix, while the label still shows both
                            // names.
                            if (decode(10, 13, 19949).equals(selectedChildTag.name)) {
                            	selectedProfession = selectedTag.name + decode(0, 14, 13);
                            } else {
                            	selectedProfession = selectedLabel;
                            }
                            professionView.setText(selectedLabel);
                        }
                    }
                }
                break;
            case 101:
                if (bundle != null) {
                    City city = (City) bundle.getSerializable(decode(9, ENCODED[1], ENCODED[1] | 0x43));
                    if (city != null) {
                        // Same three-character cut as in initViews, and selectedCity is only
                        // replaced when a city came back.
                        String text = city.name.substring(0, city.name.length() > 3 ? 3 : city.name.length());
                        cityView.setText(text);
                        selectedCity = city;
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(decode(2, 0, 83));
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(decode(2, 0, 83));
        MobclickAgent.onResume(this);
    }

    @Override
    public void onBackPressed() {
        // closeActivity gets the page key before the default back handling finishes the activity.
        closeActivity(decode(2, 0, 83));
        super.onBackPressed();
    }

    @Override
    public BaseActivity getSelf() {
        return this;
    }

    @Override
    public void setupListener(AlertDialog dlg, int type, String title, String actionText) {
    }

    @Override
    public void bindListener(AlertDialog dlg, int type, String title, String actionText) {
    }

    @Override
    public OnClickListener createCancelListener(AlertDialog dlg, int type, String actionText) {
        return null;
    }

    @Override
    public OnClickListener createListener(AlertDialog dlg, int type, String actionText) {
        return null;
    }

    // Rebuilds an encoded string from ENCODED
    private static String decode(int offset, int trim, int first) {
        // length is 15 - trim: trim 0 gives the 15-char page key, 12 gives 3 chars, 13 gives 2 and
        // 14 gives 1. Reading starts at ENCODED[offset * 2 + 4], so decode(10, 13, 19949) uses
        // only ENCODED[24], the last entry.
        int length = 15 - trim;
        int index = offset * 2 + 4;
        int value = first + 32;
        short[] table = ENCODED;
        int pos = 0;
        char[] chars = new char[length];
        int last = length - 1;
        if (table == null) {
            value = index + last + 9242;
            index++;
        }
        while (true) {
            chars[pos] = (char) value;
            if (pos++ == last) {
                return new String(chars).intern();
            }
            // Each next char adds the current table entry plus 9242 to the previous value, then
            // moves to the next entry.
            value = value + table[index] + 9242;
            index++;
        }
    }

}
