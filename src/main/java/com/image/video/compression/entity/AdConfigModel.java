/*
 * Holds a response with a numeric code, a message and a string-to-string map payload, plus
 * constants 200, 0 and 1 to compare with the code.
 */
package com.image.video.compression.entity;

import java.util.Map;

public class AdConfigModel {
    private int code;

    private String msg;

    public static final int SUCCESSCODE = 200;

    public static final int ERRORCODE = 0;

    public static final int USEREXISTCODE = 1;

    private Map<String, String> obj;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Map<String, String> getObj() {
        return obj;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setObj(Map<String, String> obj) {
        this.obj = obj;
    }
}
