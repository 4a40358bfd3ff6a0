/*
 * Turns yyyy-MM-dd HH:mm:ss timestamps into relative Chinese labels, gives the current time in
 * that format, reads manifest meta-data and opens the image preview. Both friendly_time methods
 * parse through toDate and return the input unchanged when it cannot be parsed.
 */
package cn.lorvaria.minecraftassist.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.lorvaria.minecraftassist.ImagePreviewActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 字符串与时间工具
 */
public class StringUtils {
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * 读取 AndroidManifest 中 application 的 meta-data，没有时返回 null
     */
    public static String getMetaValue(Context context, String metaKey) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = ai.metaData;
            if (metaData != null && metaData.get(metaKey) != null) {
                // Meta-data of any type, such as an integer, comes back in its string form.
                return String.valueOf(metaData.get(metaKey));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Null input makes parse throw NullPointerException, so both null and unparseable text come
     * back as null.
     */
    private static Date toDate(String sdate) {
        try {
            return new SimpleDateFormat(FORMAT).parse(sdate);
        } catch (ParseException e) {
            return null;
        } catch (NullPointerException e) {
            return null;
        }
    }

    /**
     * 以友好的方式显示时间（刚刚、几分钟前、几小时前、昨天、前天、几天前、日期）
     */
    public static String friendly_time(String sdate) {
        Date time = toDate(sdate);
        if (time == null) {
            return sdate;
        }
        Calendar cal = Calendar.getInstance();
        long diff = cal.getTimeInMillis() - time.getTime();
        String curDate = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
        String paramDate = new SimpleDateFormat("yyyy-MM-dd").format(time);
        if (curDate.equals(paramDate)) {
            // On the same calendar day this shows whole hours, e.g. 90 minutes gives 1小时前. Under
            // an hour it shows minutes, never fewer than 1, so 20 seconds gives 1分钟前.
            int hour = (int) (diff / 3600000);
            if (hour == 0) {
                return Math.max(diff / 60000, 1) + "分钟前";
            }
            return hour + "小时前";
        }
        // Compares the two midnights; rounding absorbs a 23- or 25-hour day at a daylight-saving
        // change. Three days back gives 3天前, and eleven days back falls through to the plain date.
        int days = (int) Math.round((toDate(curDate + " 00:00:00").getTime()
                - toDate(paramDate + " 00:00:00").getTime()) / 86400000.0);
        // A date later than today (days ≤ 0) shows the date itself.
        if (days <= 0) {
            return paramDate;
        } else if (days == 1) {
            return "昨天";
        } else if (days == 2) {
            return "前天";
        } else if (days <= 10) {
            return days + "天前";
        }
        return paramDate;
    }

    /**
     * 详情页显示的时间：当天显示“今天 HH:mm”，否则显示日期
     */
    public static String friendly_time2(String sdate) {
        Date time = toDate(sdate);
        if (time == null) {
            return sdate;
        }
        String curDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String paramDate = new SimpleDateFormat("yyyy-MM-dd").format(time);
        if (curDate.equals(paramDate)) {
            return "今天 " + new SimpleDateFormat("HH:mm").format(time);
        }
        return paramDate;
    }

    /**
     * 当前时间，格式 yyyy-MM-dd HH:mm:ss
     */
    public static String getStringDate() {
        return new SimpleDateFormat(FORMAT).format(new Date());
    }

    /**
     * 打开图片预览
     */
    public static void showImagePreview(Context context, int index, String[] imageUrls) {
        ImagePreviewActivity.showImagePrivew(context, index, imageUrls);
    }
}
