/*
 * Counts down on Android's CountDownTimer, splitting each tick's remaining milliseconds into days,
 * hours, minutes and seconds, padding each to two digits and passing them to updateTime, which
 * does nothing here, so a subclass that overrides it receives the strings.
 */
package com.zalratec.hailiangxs.utils;

import android.os.CountDownTimer;

class CountdownTimer extends CountDownTimer
{
    /**
     * All four pad methods do the same thing: only values under 10 gain a leading zero, so 5 gives
     * "05" and 100 stays "100".
     */
    private String padDays(long time)
    {
        if (time < 10)
        {
            return "0" + time;
        }
        else
        {
            return "" + time;
        }
    }

    private String padHours(long time)
    {
        if (time < 10)
        {
            return "0" + time;
        }
        else
        {
            return "" + time;
        }
    }

    private String padMinutes(long time)
    {
        if (time < 10)
        {
            return "0" + time;
        }
        else
        {
            return "" + time;
        }
    }

    private String padSeconds(long time)
    {
        if (time < 10)
        {
            return "0" + time;
        }
        else
        {
            return "" + time;
        }
    }

    @Override
    public void onFinish()
    {
    }

    @Override
    public void onTick(long s)
    {
        // With 90061000 ms left, days is 1 (86400000), which leaves 3661000 for 1 hour, 1 minute
        // and 1 second, so updateTime gets "01" four times.
        long days        = s / (1000 * 60 * 60 * 24);
        long hours       = (s - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes     = (s - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (s - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60) - minutes * (1000 * 60)) / (1000);

        String sDays = padDays(days);

        String sHours = padHours(hours);

        String sMinutes = padMinutes(minutes);

        String sSeconds = padSeconds(seconds);

        updateTime(sDays, sHours, sMinutes, sSeconds);
    }

    public void updateTime(String day, String hour, String minute, String second)
    {
    }

    public CountdownTimer(long s)
    {
        // Takes the duration in seconds and ticks once per second; s is a long, so s * 1000 is
        // computed in long.
        super(s * 1000, 1000);
    }
}
