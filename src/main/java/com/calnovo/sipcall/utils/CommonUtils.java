package com.calnovo.sipcall.utils;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.Gson;

import java.io.File;
import java.math.BigDecimal;
import java.util.Locale;

/**
 * Small helpers shared by the screens and models.
 */
public class CommonUtils {

    private static final Gson GSON = new Gson();

    /**
     * One plain Gson for every request and answer: no naming policy, nulls left out.
     */
    public static Gson getGson() {
        return GSON;
    }

    /**
     * Width and height of the screen in pixels.
     */
    public static int[] getScreenResolutions(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * Width and height a view wants, measured without limits, so it works while the view is GONE.
     */
    public static int[] getGoneViewSize(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    /**
     * Total bytes of the files under a folder, sub-folders included.
     */
    public static long getDirSize(File dir) {
        long size = 0;
        File[] files = dir.listFiles();
        if (files == null) {
            return dir.length();
        }
        for (File file : files) {
            size += file.isDirectory() ? getDirSize(file) : file.length();
        }
        return size;
    }

    /**
     * A byte count as text with two decimals, e.g. "0.00KB", "1.23MB".
     */
    public static String getFormatSize(double size) {
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size / 1024;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }

    /**
     * A list date: the time for today, otherwise the date, in the device's formats.
     */
    public static String formatDate(Context context, long time) {
        if (DateUtils.isToday(time)) {
            return android.text.format.DateFormat.getTimeFormat(context).format(time);
        }
        return android.text.format.DateFormat.getDateFormat(context).format(time);
    }

    /**
     * The MIME type of a file by its extension; any type when the extension is unknown.
     */
    public static String getMIMEType(String fileName) {
        String[][] types = {
                {".doc", "application/msword"},
                {".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
                {".pdf", "application/pdf"},
                {".txt", "text/plain"},
                {".apk", "application/vnd.android.package-archive"},
                {".png", "image/png"},
                {".jpg", "image/jpeg"},
                {".wav", "audio/x-wav"}
        };
        String name = fileName.toLowerCase(Locale.ROOT);
        for (String[] type : types) {
            if (name.endsWith(type[0])) {
                return type[1];
            }
        }
        return "*/*";
    }

    /**
     * Whether a character is a Chinese (CJK) character.
     */
    public static boolean isChinese(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }
}
