/*
 * Formats the current or a given time as text, either as a fixed digit stamp or in the system
 * style.
 */
package fileUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
    /**
     * 获取日期
     * yyyyMMddHHmmss
     */
    public static String getTimeString(){
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        return df.format(new Date());
    }

    /**
     * 按系统默认日期时间格式格式化时间
     * @param date 时间
     * @return 返回时间
     */
    public static String getTimeString(Date date){
        // Uses the default locale, time zone and style.
        return SimpleDateFormat.getDateTimeInstance().format(date);
    }
}
