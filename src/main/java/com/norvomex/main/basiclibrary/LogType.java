package com.norvomex.main.basiclibrary;

/**
 * Constant names are the switch labels in BasicService.log; each maps to a LogUtil method.
 */
public enum LogType {
    i,//LOG_INFO

    d,//LOG_DEBUG

    w,//LOG_WARN

    e,//LOG_ERROR

}
