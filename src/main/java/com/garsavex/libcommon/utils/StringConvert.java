/*
 * Formats values for display: speeds in m/s or km/s, epoch milliseconds as a date and time, and
 * byte counts in binary units. The methods share no state.
 */
package com.garsavex.libcommon.utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;

/**
 * 属性转换工具
 */
public final class StringConvert {
    /**
     * 速度转换转换
     *
     * @param speed 速度 m/s
     * @return 转换完成后的速度
     */
    public static String convertSpeed(int speed) {
        StringBuilder builder = new StringBuilder();
        // Example: 1500 gives "1.5km/s" and 1234 gives "1.23km/s". Separators follow the default
        // locale.
        if (speed < 1000) {
            builder.append(speed);
            builder.append("m/s");
        }else {
            NumberFormat instance = NumberFormat.getNumberInstance();
            instance.setMaximumFractionDigits(2);
            builder.append(instance.format(speed / 1000f));
            builder.append("km/s");
        }
        return builder.toString();
    }

    /**
     * 系统时间转可读时间
     *
     * @param time 系统时间
     * @return 可读时间
     */
    public static String convertTime(long time) {
        SimpleDateFormat instance = (SimpleDateFormat) SimpleDateFormat.getInstance();
        // The pattern replaces the locale default; format(Object) reads the long as epoch
        // milliseconds in the default time zone.
        instance.applyPattern("yyyy/MM/dd HH:mm:ss");
        //日期对象格式化，将日期格式进行自定义
        return instance.format(time);

    }

    /**
     * Picks the largest unit with a whole count of at least 1, dividing by powers of 1024 with two
     * decimals. For example, 1536 gives "1.50KB   " and 500 gives "500B   ". Every result ends
     * with three spaces.
     */
    public static String convertStorage(long s) {
        final long l = 1024;
        DecimalFormat decimalFormat = new DecimalFormat("0.00");

        // The integer division reaches 1 once s is 1073741824 bytes or more.
        if (s / (l * l * l) >= 1) {
            return decimalFormat.format((float) s / (l * l * l)) + "GB" + "   ";
        }
        if (s / (l * l) >= 1) {
            return decimalFormat.format((float) s / (l * l)) + "MB" + "   ";
        }
        if (s / l >= 1) {
            return decimalFormat.format((float) s / l) + "KB" + "   ";
        }
        return s + "B" + "   ";
    }
}
