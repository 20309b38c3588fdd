/*
 * Builds seven yyyy-MM-dd strings: the first formats the current clock time, and each later one
 * comes from a Calendar started at nowDate and moved back one day before each read. Formatting
 * uses the device's default time zone.
 */
package com.dorravik.newvideotwo.util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateUtils {
    public static List<String> getRecentDates(Date date, Date nowDate) {
        List<String> dates =new ArrayList<String>();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // the first entry is always today
        date = new Date();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(nowDate);
        calendar.add(Calendar.DATE, -1);
         for (int t=0;t<7;t++){
             String dateText = simpleDateFormat.format(date);

             dates.add(dateText);
               calendar.add(Calendar.DATE, -1);
              date = calendar.getTime();
          }

       return dates;
    }


}
