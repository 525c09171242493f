/*
 * Holds one training record parsed from JSON in twelve string fields, and builds lists of them
 * from a JSON array. getFindTrainingList walks the array and builds one TrainingItem per object,
 * whose constructor reads each field under a key produced by decode from STRING_DATA. For id, name
 * and address two keys are checked in turn, and the second wins whenever it is present. A
 * JSONException while building the list leaves as an undeclared throw through sneakyThrow.
 */
package com.talnolia.jobs;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainingItem implements Serializable {
    /**
     * Byte table read by decode; the constructor also takes decode arguments from chosen entries
     * of it, along with bit-masked forms of stringSeed.
     */
    private static final byte[] STRING_DATA = {85, 79, -42, 79, -42, -5, 10, -43, 21, -3, -34, 12, 7, -12, 33, -18, -11, 9, -39, 21, -5, -39, 6, 10, -43, 7, -48, 14, 5, 20, -18, -11, 9, -2, 12, 7, -12, 33, -18, -11, 9, -39, 11, -3, -34, 1, -13, 48, -43, 2, -5, 20, -1, -16, -39, 14, -7, -34, 12, 7, -12, 38, -26, -26, -39, 18, -18, -29, 18, -7, -4, 33, -18, -11, 9};
    private static int stringSeed = 63;
    private static final long serialVersionUID = 1663342049897694249L;

    private String id;
    private String name;
    private String address;
    private String bmsj;
    private String pxxm;
    private String pxgz;
    private String pxsj;
    private String pxks;
    private String pxdj;
    private String pxnr;
    private String lxr;
    private String lxdh;

    /**
     * Returns a new list in array order; if any element is missing or not an object, the
     * JSONException escapes undeclared and no partial list is returned.
     */
    public static ArrayList<TrainingItem> getFindTrainingList(JSONArray jsonArray) {
        try {
            int dataArrayLen = jsonArray.length();
            ArrayList<TrainingItem> data1 = new ArrayList<TrainingItem>();
            for (int i = 0; i < dataArrayLen; i++) {
                JSONObject trainingInfor = jsonArray.getJSONObject(i);
                TrainingItem findTraining = new TrainingItem(trainingInfor);
                data1.add(findTraining);
            }
            return data1;
        } catch (JSONException e) {
            // sneakyThrow always throws, so this throw is never reached; writing it lets the
            // compiler accept the missing return.
            throw sneakyThrow(e);
        }
    }

    public TrainingItem(JSONObject object) throws JSONException {
        // Each field is set only when its key is present and not JSON null; otherwise it keeps its
        // earlier value, which starts as null.
        if (!object.isNull(decode(STRING_DATA[6],-STRING_DATA[70],stringSeed&224))) {
            id = object.getString(decode(STRING_DATA[6],-STRING_DATA[70],stringSeed&224));
        }
        // Second key for id: when both keys are present, this one overwrites the value read just
        // above.
        if (!object.isNull(decode(-STRING_DATA[70],STRING_DATA[17],STRING_DATA[61]))) {
            id = object.getString(decode(-STRING_DATA[70],STRING_DATA[17],STRING_DATA[61]));
        }
        if (!object.isNull(decode(stringSeed&249,STRING_DATA[49],stringSeed&224))) {
            name = object.getString(decode(stringSeed&249,STRING_DATA[49],stringSeed&224));
        }
        // Same pattern as id: a second key that overrides the first when present.
        if (!object.isNull(decode(-STRING_DATA[10],STRING_DATA[49],STRING_DATA[49]-2))) {
            name = object.getString(decode(-STRING_DATA[10],STRING_DATA[49],STRING_DATA[49]-2));
        }
        if (!object.isNull(decode(stringSeed&87, STRING_DATA[45]-1,STRING_DATA[45]-1|46))) {//地址
            address = object.getString(decode(stringSeed&87, STRING_DATA[45]-1,STRING_DATA[45]-1|46));
        }
        // Second key for the address, overriding the value above when present.
        if (!object.isNull(decode(stringSeed&233,-STRING_DATA[9],stringSeed&238))) {//地址
            address = object.getString(decode(stringSeed&233,-STRING_DATA[9],stringSeed&238));
        }
        if (!object.isNull(decode(stringSeed,STRING_DATA[12],stringSeed&237))) {
            bmsj = object.getString(decode(stringSeed,STRING_DATA[12],stringSeed&237));
        }
        if (!object.isNull(decode(STRING_DATA[45]-1,STRING_DATA[49],STRING_DATA[49]|25))) {
            pxxm = object.getString(decode(STRING_DATA[45]-1,STRING_DATA[49],STRING_DATA[49]|25));
        }
        // These five fields each come from a single key; their decode calls share the length and
        // start arguments and differ only in offset.
        if (!object.isNull(decode(-STRING_DATA[9],STRING_DATA[12],STRING_DATA[12]|24))) {
            pxgz = object.getString(decode(-STRING_DATA[9],STRING_DATA[12],STRING_DATA[12]|24));
        }
        if (!object.isNull(decode(stringSeed&238,STRING_DATA[12],STRING_DATA[12]|24))) {
            pxsj = object.getString(decode(stringSeed&238,STRING_DATA[12],STRING_DATA[12]|24));
        }
        if (!object.isNull(decode(-STRING_DATA[46],STRING_DATA[12],STRING_DATA[12]|24))) {
            pxks = object.getString(decode(-STRING_DATA[46],STRING_DATA[12],STRING_DATA[12]|24));
        }
        if (!object.isNull(decode(stringSeed&241,STRING_DATA[12],STRING_DATA[12]|24))) {
            pxdj = object.getString(decode(stringSeed&241,STRING_DATA[12],STRING_DATA[12]|24));
        }
        if (!object.isNull(decode(-STRING_DATA[62],STRING_DATA[12],STRING_DATA[12]|24))) {
            pxnr = object.getString(decode(-STRING_DATA[62],STRING_DATA[12],STRING_DATA[12]|24));
        }
        if (!object.isNull(decode(-STRING_DATA[7],-STRING_DATA[7]&28,stringSeed&227))) {
            lxr = object.getString(decode(-STRING_DATA[7],-STRING_DATA[7]&28,stringSeed&227));
        }
        if (!object.isNull(decode(stringSeed-3,STRING_DATA[12],stringSeed&227))) {
            lxdh = object.getString(decode(stringSeed-3,STRING_DATA[12],stringSeed&227));
        }

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBmsj() { return bmsj; }

    public void setBmsj(String bmsj) { this.bmsj = bmsj; }

    public String getPxxm() { return pxxm; }

    public void setPxxm(String pxxm) { this.pxxm = pxxm; }

    public String getPxgz() { return pxgz; }

    public void setPxgz(String pxgz) { this.pxgz = pxgz; }

    public String getPxsj() { return pxsj; }

    public void setPxsj(String pxsj) { this.pxsj = pxsj; }

    public String getPxks() { return pxks; }

    public void setPxks(String pxks) { this.pxks = pxks; }

    public String getPxdj() { return pxdj; }

    public void setPxdj(String pxdj) { this.pxdj = pxdj; }

    public String getPxnr() { return pxnr; }

    public void setPxnr(String pxnr) { this.pxnr = pxnr; }

    public String getLxr() { return lxr; }

    public void setLxr(String lxr) { this.lxr = lxr; }

    public String getLxdh() { return lxdh; }

    public void setLxdh(String lxdh) { this.lxdh = lxdh; }




    // 从 STRING_DATA 还原出字符串
    private static String decode(int offset, int length, int start) {
        // Builds 11 - length bytes: the first is 111 - start, and each following one subtracts the
        // STRING_DATA entry from 67 - offset onward and adds 1.
        int index = 67 - offset;
        int value = 111 - start;
        int i = -1;
        int size = 11 - length;
        byte[] data = STRING_DATA;
        byte[] bytes = new byte[size];
        int last = size - 1;
        if(data == null){
            value = last + -index++ + 1;
        }
        while(true){
            i++;
            bytes[i] = (byte) value;
            if(i == last){
                // Interned here, so repeated calls with the same arguments return the same
                // canonical String instance.
                return new String(bytes,0).intern();
            }
            byte b = data[index];
            index++;
            value = value + -b + 1;

        }

    }

    // 不声明受检异常，原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type variable is erased, so the checked exception is thrown unchanged
        // without the compiler requiring it to be declared or caught; no RuntimeException is ever
        // returned.
        throw (T) thrown;
    }


}
