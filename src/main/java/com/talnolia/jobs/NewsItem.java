/*
 * Holds one news entry read from a JSON object: the constructor fills each of four string fields
 * from its own key, and getters and setters expose them. The keys come from the private decode
 * working over STRING_DATA.
 */
package com.talnolia.jobs;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsItem implements Serializable {

    /**
     * Byte table read by decode; the constructor also picks decode arguments out of it by index.
     */
    private static final byte[] STRING_DATA = {109, -111, -24, 64, -7, 3, 22, 21, -10, 0, 14, 32, 8, 16, -13, -33, 27, 18, -5, 29, -1, 25, 10, 22};   private static int stringSeed = 166;
    private static final long serialVersionUID = 1663342049897694223L;

    private String id;
    private String title;
    private String content;
    private String time;

    public NewsItem(JSONObject object) throws JSONException {
        // A field is read only when its key is present and not JSON null, so missing keys leave it
        // null.
        if(!object.isNull(decode(STRING_DATA[9],STRING_DATA[22],STRING_DATA[22]-4).intern())){
            id = object.getString(decode(STRING_DATA[9],STRING_DATA[22],STRING_DATA[22]-4).intern());
        }
        if(!object.isNull(decode(STRING_DATA[5],STRING_DATA[9],STRING_DATA[9]|17).intern())){
            title = object.getString(decode(STRING_DATA[5],STRING_DATA[9],STRING_DATA[9]|17).intern());
        }
        if(!object.isNull(decode(-STRING_DATA[18],-STRING_DATA[18]-1,STRING_DATA[22]).intern())){
            content = object.getString(decode(-STRING_DATA[18],-STRING_DATA[18]-1,STRING_DATA[22]).intern());
        }
        if(!object.isNull(decode(STRING_DATA[12],STRING_DATA[12]+3,STRING_DATA[9]).intern())){
            time = object.getString(decode(STRING_DATA[12],STRING_DATA[12]+3,STRING_DATA[9]).intern());
        }
    }




    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }




    // 从 STRING_DATA 还原出字符串
    private static String decode(int length, int offset, int start) {
        // Builds length + 2 bytes: the first is start + 67, and each following byte subtracts the
        // STRING_DATA entry from offset + 4 onward and adds 14.
        byte[] data = STRING_DATA;
        int value = start + 67;
        int index = offset + 4;
        int size = length + 2;
        int i = -1;
        byte[] bytes = new byte[size];
        int last = size - 1;
        if(data == null){
            value = last + -index++ + 14;
        }
        while(true){
            i++;
            bytes[i] = (byte) value;
            if(i == last){
                // String(bytes, 0) treats each byte as the low eight bits of a char with a zero
                // high byte, so every char stays in the 0 to 255 range.
                return new String(bytes,0);
            }
            byte b = data[index];
            index++;
            value = value + -b + 14;
        }
    }


}
