/*
 * Static logging facade over android.util.Log that shares one global tag and one on/off switch.
 * Every method checks enabled before writing, so setEnabled(false) silences all of them. The
 * custom-tag variants bypass the shared tag. The short names e and i delegate to error,
 * errorWithCustomTag and info.
 */
package com.dormelin.ring.util;

import android.util.Log;

public class Logger {  
    /**
     * Shared tag used by every method without a custom tag. setTag changes it for all later calls
     * from any caller.
     */
    private static String tag = "YtVideo";// 默认打印tag  
    /**
     * A boxed Boolean that is unboxed on each check. It starts as true, so logging is on until
     * setEnabled(false) is called.
     */
    private static Boolean enabled = true;  
  
    public enum LogLevel {  
        INFO, WARN, ERROR,  
    }  
  
    /**************************** get/set ****************************/  
  
    public static String getTag() {  
        return Logger.tag;  
    }  
  
    public static void setTag(String tag) {  
        Logger.tag = tag;  
    }  
  
    public static boolean isEnabled() {  
        return Logger.enabled;  
    }  
  
    public static void setEnabled(boolean enabled) {  
        Logger.enabled = enabled;  
    }  
  
    /**
     * Produces the same output as infoWithTag: INFO level with the shared tag.
     */
    public static void info(String info){  
        if(enabled){  
            Log.i(tag, info);  
        }  
    }  
      
    /**************************** 输出日志 ****************************/  
  
    /** 
     * 输出日志，可标记级别 
     *  
     * @param level 
     *            日志级别 
     * @param msg 
     *            日志文本 
     */  
    public static void log(LogLevel level, String msg) {  
        // A null level throws NullPointerException at the switch, but only while logging is
        // enabled. The enum has no DEBUG value, so debug output goes only through debug().
        if (enabled) {  
            switch (level) {  
            case INFO:  
                Log.i(tag, msg);  
                break;  
  
            case WARN:  
                Log.w(tag, msg);  
                break;  
  
            case ERROR:  
                Log.e(tag, msg);  
                break;  
            }  
        }  
    }  
  
    /** 
     * 输出日志，标记INFO级别 
     *  
     * @param msg 
     *            日志文本 
     */  
    public static void infoWithTag(String msg) {  
        if (enabled) {  
            Log.i(tag, msg);  
        }  
    }  
  
    /** 
     * 输出日志，使用自定义TAG标记INFO级别 
     *  
     * @param obj 
     *            日志文本对象 
     */  
    public static void infoWithCustomTag(String customTag, String obj) {  
        if (enabled) {  
            // The customTag is used as given, and the shared tag is ignored.
            Log.i(customTag, obj);  
        }  
    }  
  
    /** 
     * 输出日志，标记DEBUG级别 
     *  
     * @param obj 
     *            日志文本对象 
     */  
    public static void debug(String obj) {  
        if (enabled) {  
            Log.d(tag, obj);  
        }  
    }  
  
    /** 
     * 输出日志，标记WARN级别 
     *  
     * @param obj 
     *            日志文本对象 
     */  
    public static void warn(String obj) {  
        if (enabled) {  
            Log.w(tag, obj);  
        }  
    }  
  
    /** 
     * 输出日志，标记Error级别 
     *  
     * @param obj 
     *            日志文本对象 
     */  
    public static void error(String obj) {  
        if (enabled) {  
            // error, e and Logger.error calls elsewhere all reach this line, so they are silenced
            // together when logging is disabled.
            Log.e(tag, obj);  
        }  
    }  
  
    /** 
     * 输出日志，使用自定义TAG标记ERROR级别 
     *  
     * @param obj 
     *            日志文本对象 
     */  
    public static void errorWithCustomTag(String customTag, String obj) {  
        if (enabled) {  
            Log.e(customTag, obj);  
        }  
    }

    /**
     * Short name for error: ERROR level with the shared tag.
     */
    public static void e(String obj) {
        error(obj);
    }

    /**
     * Short name for errorWithCustomTag.
     */
    public static void e(String customTag, String obj) {
        errorWithCustomTag(customTag, obj);
    }

    /**
     * Short name for info.
     */
    public static void i(String obj) {
        info(obj);
    }
}
