/*
 * Encodes JSON request parameters, strings and bitmaps as Base64, logging failures and returning
 * an empty string or null instead of throwing. The parameter builders rewrite JSON by cutting its
 * last character and appending fields: addTimestampToJson adds the current time, and
 * addExtendParamToJson adds partner, client, device, version and city code from AppConfig.
 * getParamString chains both, getParamStringNewSchema uses only the timestamp, and
 * getPostParamString uses only the extended fields.
 */
package com.elrotia.library.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.elrotia.library.utils.LogUtil;

import app.api.AppConfig;
import app.util.MapBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Base64DataUtil {
    public static final String LOG_TAG = "Base64DataUtil";

    /**
     * Null gives an empty string; the bytes use the platform default charset, and the DEFAULT flag
     * wraps the output with newlines.
     */
    public static String getEncodeString(String decodeString) {
        if (decodeString == null) {
            return "";
        }
        
        String encodeString = "";
        try {
            byte[] bytes = decodeString.getBytes();
            encodeString = Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, e.getMessage());
        }

        return encodeString;
    }

    /**
     * Invalid Base64 makes decode throw, which is logged and yields an empty string, as does null
     * input.
     */
    public static String getDecodeString(String encodeString) {
        if (encodeString == null) {
            return "";
        }
        
        String decodeString = "";
        try {
            decodeString = new String(Base64.decode(encodeString, Base64.DEFAULT));
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, e.getMessage());
        }

        return decodeString;
    }
    
    /**
     * Assumes the last character is a closing brace and cuts it off, so an empty string makes
     * substring throw StringIndexOutOfBoundsException. Null or the literal text "null" skips the
     * copy, leaving only the epoch-millisecond suffix closed by a quote and brace.
     */
    public static String addTimestampToJson(String jsonString) {
        StringBuilder sb = new StringBuilder();
        if (jsonString != null && !"null".equals(jsonString)) {
            String jstr = jsonString.substring(0, jsonString.length() - 1);
            sb.append(jstr);
            sb.append("");
        } else {
            sb.append("");
        }
        sb.append(System.currentTimeMillis()).append("\"}");
        return sb.toString();
    }

    /**
     * Reopens the object: {"a":1} becomes
     * {"a":1,"partner":P,"clientType":102,"deviceType":2,"version":"V","_currentCityCode":"C"},
     * with P, V and C from AppConfig; null or "null" yields only these fields.
     */
    public static String addExtendParamToJson(String jsonString) {
        StringBuilder sb = new StringBuilder();
        if (jsonString != null && !"null".equals(jsonString)) {
            String jstr = jsonString.substring(0, jsonString.length() - 1);
            sb.append(jstr).append(",\"partner\":");
        } else {
            sb.append("{\"partner\":");
        }
        sb.append(AppConfig.getPartner())                 //加盟商
        .append(",\"clientType\":").append(102)                  //客户端类型 是固定常量
        .append(",\"deviceType\":").append(2)                //设备类型 是固定常量
        .append(",\"version\":\"").append(AppConfig.getVersionName())  //版本号
        .append("\",\"_currentCityCode\":\"").append(AppConfig.getLocationCode())   //服务端不会用到，用来加强缓存
        .append("\"}");
        return sb.toString();
    }
    
    public static String getParamString(String jsonString, boolean isAddSystemParam) {
        if (jsonString == null) {
            return "";
        }
        StringBuilder sb = MapBuilder.newBuilder("");
        // The timestamp goes in before the extended fields, so addExtendParamToJson cuts the brace
        // that addTimestampToJson just appended.
        String send = addTimestampToJson(jsonString);
        if (isAddSystemParam) {
            send = addExtendParamToJson(send);
        }
        sb.append(Base64.encodeToString(send.getBytes(), Base64.DEFAULT));
        // Base64.DEFAULT inserts line breaks, which are stripped so the value fits on one line;
        // only \n is removed.
        String paramString = sb.toString().replace("\n", "");
        
        return paramString;
    }
    
    public static String getParamStringNewSchema(String jsonString) {
        if (jsonString == null) {
            return "";
        }
        
        String schemaParamString = "";
        String send = addTimestampToJson(jsonString);
        String tmp = Base64.encodeToString(send.getBytes(), Base64.DEFAULT);
        schemaParamString += tmp;
        
        schemaParamString = schemaParamString.replace("\n", "");

        return schemaParamString;
    }
    
    /**
     * Unlike the other parameter builders, this adds no timestamp and keeps the DEFAULT line
     * breaks.
     */
    public static String getPostParamString(String jsonString) {
        if (jsonString != null) {
            return Base64.encodeToString(addExtendParamToJson(jsonString).getBytes(),Base64.DEFAULT);
        }
        
        return "";
    }
    
    /**
     * Returns null for null or empty input, for Base64 that fails to decode, and when
     * BitmapFactory cannot read the bytes as an image.
     */
    public static Bitmap base64ToBitmap(String base64String) {
        if(TextUtils.isEmpty(base64String)) return null;
        try {
            byte[] decode = Base64.decode(base64String, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(decode, 0, decode.length);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "base64 string to bitmap exception. ");
            return null;
        }
    }

    /**
     * Returns null for a null bitmap or an IO error; otherwise the JPEG at quality 100 is encoded
     * with DEFAULT line wrapping.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        
        ByteArrayOutputStream baos = null;
        
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                // ByteArrayOutputStream.close has no effect, so toByteArray still works and
                // closing again in finally is harmless.
                baos.flush();
                baos.close();
                
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
                
            }
        } catch (IOException e) {
            LogUtil.e(LOG_TAG, e.getMessage());
            return null;
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e2) {
                LogUtil.e(LOG_TAG, e2.getMessage());
            }
        }
        
        return result;
    }
}
