/*
 * Formats epoch milliseconds as a local yyyy-MM-dd HH:mm string.
 */
package cn.lorvaria.minecraftassist.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化
 */
public class TimeUtils {
    public static String getTime(long timeInMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(timeInMillis));
    }
}
