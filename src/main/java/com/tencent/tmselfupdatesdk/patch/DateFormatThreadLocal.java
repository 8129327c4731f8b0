/*
 * Gives each thread its own lazily created yyyyMMdd SimpleDateFormat, because SimpleDateFormat is
 * not thread-safe.
 */
package com.tencent.tmselfupdatesdk.patch;

import java.text.SimpleDateFormat;

/**
 * Per-thread "yyyyMMdd" date format.
 */
class DateFormatThreadLocal extends ThreadLocal {
    @Override
    protected Object initialValue() {
        return createFormat();
    }

    protected SimpleDateFormat createFormat() {
        return new SimpleDateFormat("yyyyMMdd");
    }
}
