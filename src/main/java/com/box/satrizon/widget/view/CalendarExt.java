/*
 * Holds a Calendar set to the moment of construction and answers week-layout questions about its
 * month. It gives the weekday of the first and last day, the date range of a WEEK_OF_MONTH, how
 * many weeks the month spans, and the current day's place counted from the first day of the week.
 * Queries that move the date work on a fresh Calendar copied from mCalendar's time, so mCalendar
 * keeps its date. It also maps a DAY_OF_WEEK number to a name from per-locale tables, and keeps
 * two timestamps for measuring time between calls as a frame rate.
 */
package com.box.satrizon.widget.view;

import java.util.Calendar;
import java.util.Locale;

public class CalendarExt
{
    /**
     * Each table has an unused entry at index 0, so Calendar.DAY_OF_WEEK values 1 (Sunday) to 7
     * (Saturday) index it directly.
     */
    private String[] weekStr_zh =
        {
         "",
         "",
         "",
         "",
         "" ,
         "",
         "",
         ""
        };

    private String[] weekStr_zh_CN=
        {
          "",
          ""+"",
          ""+"",
          ""+"",
          ""+"",
          ""+"",
          "",
          ""
        };

    private String[] weekStr_zh_TW=
        {
          "",
          ""+"",
          ""+"",
          ""+"",
          ""+"",
          ""+"",
          ""+"",
          ""+""
        };

    private String[] weekStr_jp=
        {
          "",
          ""+"",
          ""+"",
          ""+"",
          ""+"",
          ""+"",
          ""+"",
          ""+""
        };
    private String[] weekStr_en=
        {
          "",
          "Sunday",
          "Monday",
          "Tuesday",
          "Wednesday",
          "Thursday",
          "Friday",
          "Saturday"
        };
    private String[] weekStr_it=
        {
          "",
          "domenica",
          "luned\u7a6b",
          "marted\u7a6b",
          "mercoled\u7a6b" ,
          "gioved\u7a6b",
          "venerd\u7a6b",
          "sabato"
        };
    private String[] weekStr_ko=
        {
          "",
          ""+"",
          ""+"",
          ""+"",
          ""+"",
          ""+"",
          ""+"",
          ""
        };
    private String[] weekStr_fr=
        {
          "",
          "dimanche",
          "lundi",
          "mardi",
          "mercredi",
          "",
          "vendredi",
          "samedi"
        };
    private String[] weekStr_de=
        {
          "",
          "Sonntag",
          "Montag",
          "Dienstag",
          "Mittwoch",
          "Donnerstag",
          "Freitag",
          "Samstag"
        };


    Calendar mCalendar;
    long FpsTimeStampLast=0;
    long FpsTimeStampNow=0;

    public CalendarExt()
    {
        super();
        // Captured once; the wrapped time does not advance unless a caller changes it through
        // getInstance.
        mCalendar = Calendar.getInstance();

    }

    public int getDayOfWeek()
    {
        return mCalendar.get(Calendar.DAY_OF_WEEK);
    }

    // 取得由一週的第一天開始的日序
    public int getDaySeqOfWeek()
    {
        // Example with Monday (2) as first day: Wednesday (4) gives 4 - 2 + 1 = 3. Sunday (1)
        // gives 0, which the loop lifts to 7, so the result is always 1 to 7.
        int daySeq = mCalendar.get(Calendar.DAY_OF_WEEK) - mCalendar.getFirstDayOfWeek() + 1;
        while(daySeq <= 0)
        {
            daySeq += 7;
        }

        return daySeq;
    }

    // 取得由 mCalendar 內, 1 - 7 的 Day Of Week, Sunday:1, Monday:2 ~ 星期六:7
    public int getFirstDayOfWeek()
    {
        return mCalendar.getFirstDayOfWeek();
    }

    public Calendar getInstance()
    {
        return mCalendar;
    }

    // 取得 1 號的星期數
    public int getTheWeekOfFirstDay()
    {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(mCalendar.getTimeInMillis());

        cal.set(Calendar.DATE, 1);

        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        return dayOfWeek;
    }

    // 取得 末日 的星期數
    public int getTheWeekOfLastDay()
    {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(mCalendar.getTimeInMillis());

        // getActualMaximum gives the month's real last day, e.g. 29 for February in a leap year.
        cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DAY_OF_MONTH));

        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        return dayOfWeek;
    }

    // 找出指定的週最小值
    public int getWeekFirstDay()
    {
        int week = mCalendar.get(Calendar.WEEK_OF_MONTH);
        return getWeekFirstDay(week);
    }
    // 找出指定的週最小值
    public int getWeekFirstDay(final int week)
    {
        int i;
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(mCalendar.getTimeInMillis());
        // Copying the first day of the week makes WEEK_OF_MONTH numbering here match mCalendar's.
        cal.setFirstDayOfWeek(mCalendar.getFirstDayOfWeek());

        int dayOfMonth = cal.getActualMaximum(Calendar.DATE);
        int theWeek;

        // Scans upward and returns the first date whose week number matches. Example with Sunday
        // as first day and a one-day minimal first week: a month starting on Wednesday has days 1
        // to 4 in week 1, so week 2 returns 5. A week number the month does not reach returns -1.
        for(i=1; i <= dayOfMonth; i++)
        {
            cal.set(Calendar.DATE, i);
            theWeek = cal.get(Calendar.WEEK_OF_MONTH);
            if (theWeek == week)
            {
                return i;
            }
        }
        return -1;
    }

    // 找出指定週的最大值
    public int getWeekLastDay()
    {
        int week = mCalendar.get(Calendar.WEEK_OF_MONTH);
        return getWeekLastDay(week);
    }

    // 找出指定週的最大值
    public int getWeekLastDay(final int week)
    {
        int i;
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(mCalendar.getTimeInMillis());
        cal.setFirstDayOfWeek(mCalendar.getFirstDayOfWeek());

        int dayOfMonth = cal.getActualMaximum(Calendar.DATE);
        int theWeek;

        // Scans downward, so the first match is the last date in that week; returns -1 when the
        // month has no such week.
        for(i=dayOfMonth; i >= 1; i--)
        {
            cal.set(Calendar.DATE, i);
            theWeek = cal.get(Calendar.WEEK_OF_MONTH);
            if (theWeek == week)
            {
                return i;
            }
        }
        return -1;
    }

    public String getWeekNameString()
    {
        int weekDay = mCalendar.get(Calendar.DAY_OF_WEEK);
        return getWeekNameString(weekDay, Locale.getDefault());
    }

    public String getWeekNameString(final int dayOfWeek)
    {
        return getWeekNameString(dayOfWeek, Locale.getDefault());
    }

    public String getWeekNameString(final int dayOfWeek, final Locale locale)
    {
        // Locales must match exactly in language, country and variant. Any locale not listed, such
        // as Australian English, falls through to the weekStr_zh_TW table at the end. dayOfWeek
        // must be 0 to 7, or the array access throws.
        if((locale.equals(Locale.TAIWAN) == true)
                          ||(locale.equals(Locale.TRADITIONAL_CHINESE) == true))
        {
            return weekStr_zh_TW[dayOfWeek];
        }
        else if(locale.equals(Locale.CHINESE) == true)
        {
            return weekStr_zh[dayOfWeek];
        }
        else if((locale.equals(Locale.CHINA) == true)
                          ||(locale.equals(Locale.SIMPLIFIED_CHINESE) == true)
                          ||(locale.equals(Locale.PRC) == true))
        {
            return weekStr_zh_CN[dayOfWeek];
        }
        else if((locale.equals(Locale.JAPAN) == true)
                          ||(locale.equals(Locale.JAPANESE) == true))
        {
            return weekStr_jp[dayOfWeek];
        }
        else if((locale.equals(Locale.ENGLISH) == true)
                          ||(locale.equals(Locale.CANADA) == true)
                          ||(locale.equals(Locale.US) == true)
                          ||(locale.equals(Locale.UK) == true))
        {
            return weekStr_en[dayOfWeek];
        }
        else if((locale.equals(Locale.KOREA) == true)
                          ||(locale.equals(Locale.KOREAN) == true))
        {
            return weekStr_ko[dayOfWeek];
        }
        else if((locale.equals(Locale.ITALY) == true)
                          ||(locale.equals(Locale.ITALIAN) == true))
        {
            return weekStr_it[dayOfWeek];
        }
        else if((locale.equals(Locale.FRANCE) == true)
                          ||(locale.equals(Locale.FRENCH) == true))
        {
            return weekStr_fr[dayOfWeek];
        }
        else if((locale.equals(Locale.GERMAN) == true)
                         ||(locale.equals(Locale.GERMANY) == true))
        {
            return weekStr_de[dayOfWeek];
        }

        return weekStr_zh_TW[dayOfWeek];
    }

    public String getWeekNameString(final Locale locale)
    {
        int weekDay = mCalendar.get(Calendar.DAY_OF_WEEK);
        return getWeekNameString(weekDay, locale);
    }

    public int getWeekNumberOfMonth()
    {
        // The count depends on the first day of the week, so it can change after
        // setFirstDayOfWeek.
        return mCalendar.getActualMaximum(Calendar.WEEK_OF_MONTH);
    }

    public int getWeekOfMonth()
    {
        return mCalendar.get(Calendar.WEEK_OF_MONTH);
    }

    public boolean isFirstWeekOfMonth()
    {
        return (getWeekOfMonth() == 1);
    }

    public boolean isLastWeekOfMonth()
    {
        return (getWeekOfMonth() == getWeekNumberOfMonth());
    }

    /**
     * Changes the week numbering seen by getDaySeqOfWeek, getWeekOfMonth, getWeekNumberOfMonth and
     * the getWeekFirstDay and getWeekLastDay scans.
     */
    public void setFirstDayOfWeek(final int value)
    {
        mCalendar.setFirstDayOfWeek(value);
        mCalendar.getActualMaximum(Calendar.WEEK_OF_MONTH);
    }

    public long getNowTimeInMillis()
    {
        // Reads the current clock on each call, independent of mCalendar.
        Calendar cal = Calendar.getInstance();
        return cal.getTimeInMillis();
    }

    public void prepareFps()
    {
        // Sets both stamps to now. Without this, the first interval is measured from 0, giving the
        // whole epoch time in milliseconds.
        FpsTimeStampLast = getNowTimeInMillis();
        FpsTimeStampNow = getNowTimeInMillis();
    }

    public long getTimeInMillisFromLastCall()
    {
        FpsTimeStampNow = getNowTimeInMillis();
        long diff = FpsTimeStampNow - FpsTimeStampLast;
        // Advancing the last stamp makes consecutive calls measure consecutive intervals.
        FpsTimeStampLast = FpsTimeStampNow;
        return diff;
    }

    public float getFtp()
    {
        // Example: 16 ms since the previous call gives 1000 / 16 = 62.5 per second.
        long diff = getTimeInMillisFromLastCall();
        if (diff == 0)
            return 0.0f; //Avoid divided by zero.

        return 1000.0f / diff;
    }
}
