/*
 * Turns an ISO timestamp into display text in the device's default time zone. Times since local
 * midnight get the "today" label plus HH:mm, times in the previous 24 hours get the "yesterday"
 * label plus HH:mm, and older times give the full date-time. In setting mode the formatted time is
 * followed by the input's last six characters. Any failure returns the input unchanged.
 */
package hik.bussiness.bbg.tlnphone.utils;

import android.content.Context;

import hik.bussiness.bbg.tlnphone.R;
import hik.common.bbg.tlnphone_net.utils.Logger;
import hik.common.hi.core.function.timeconvert.TimeConvert;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeUtils
{
    /**
     * Characters 11 to 15 of this pattern are HH:mm, which the today and yesterday branches cut
     * out.
     */
    private static String TIMEFFORMAT = "yyyy-MM-dd HH:mm:ss";

    public static String getTime(Context context, String startTime, String currentTime,boolean isSetting)
    {
        try
        {
            long startUtcTime = TimeConvert.ISOTimeToUTCTime(startTime);
            // The formatter has no zone set, so it uses the device's default time zone.
            String formatStartTime = new SimpleDateFormat(TIMEFFORMAT).format(Long.valueOf(startUtcTime));
            if (isSetting)
            { //获取当前选中的时区
                // Takes the input's last six characters, for example "+08:00", as the zone suffix;
                // this assumes the ISO string ends with such an offset.
                String zone = startTime.substring(startTime.length() - 6);
                return formatStartTime + zone;
            }
            Calendar calendar = Calendar.getInstance();
            //获取手机当前时间
            if (currentTime != null)
            {
                calendar.setTimeInMillis(Long.parseLong(currentTime));
            }
            // Cutting the reference time back to local midnight makes nowTime the start of the
            // reference day.
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long nowTime = calendar.getTime().getTime();
            // 86,400,000 ms is 24 hours, so yesterdayTime is the previous midnight.
            long yesterdayTime = nowTime - 86400000L;

            // Any start at or after today's midnight takes this branch, later days included.
            if (startUtcTime >= nowTime)
            { //今天
                return context.getResources().getString(R.string.bbg_tlnphone_event_center_today) + formatStartTime.substring(11, 16);
            }

            if (startUtcTime >= yesterdayTime)
            { //昨天
                return context.getResources().getString(R.string.bbg_tlnphone_event_center_yesterday) + formatStartTime.substring(11, 16);
            }
            // Anything before yesterday's midnight keeps the full "yyyy-MM-dd HH:mm:ss" text.
            return formatStartTime;
        }
        catch (Exception e)
        {
            Logger.e("TimeUtils", startTime + "  " + e.getMessage());
        }
        return startTime;
    }
}
