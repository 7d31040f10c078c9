/*
 * Saves the current date and time as six integer preferences, each keyed by a field prefix plus
 * the gift key, and later works out how many seconds have passed since that saved moment.
 * SaveDateTime has to run first; until then every getter returns its 0 fallback. A separate float
 * preference under the countdown prefix is read by get_TimeSpin and written by set_TimeSpin.
 */
package CalmeVo.Time;

import CalmeVo.GDX;

import java.util.Calendar;

public class DateGift {
    /**
     * Suffix appended to every preference key, so each DateGift built with a different key keeps
     * its own saved time and its own countdown value.
     */
    private String Key_Gift = "";

    /**
     * Prefix for the float handled by get_TimeSpin and set_TimeSpin; each of the other prefixes
     * names one saved time field.
     */
    private String TIME_COUNTDOWN = "Time_CoutnDown";
    private String DAY = "Day";
    private String MONTH = "Month";
    private String YEAR = "Year";
    private String HOURS = "Hours";
    private String MINUTE = "Minute";
    private String SECONDS = "Seconds";
    public DateGift(String key){
        Key_Gift = key;
    }
    /**
     * Returns elapsed seconds only when the saved year and month equal the current ones; otherwise
     * every part stays 0 and the result is 0. Within the month, each branch borrows one from the
     * largest differing unit. For example, saved 10:05:40 and now 10:07:10 give minutes 2-1=1 and
     * seconds 60-40+10=30, so the result is 90.
     */
    public int Calcula_Secons(){
        // The day is Calendar.DAY_OF_MONTH, the same field SetDay stores, so the two values can
        // be compared within the month.
        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        int currentMounth = Calendar.getInstance().get(Calendar.MONTH);
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        int currentHours = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int currentMinute = Calendar.getInstance().get(Calendar.MINUTE);
        int currentSeconds = Calendar.getInstance().get(Calendar.SECOND);

        int yearOfClaim = GetYear();
        int monthOfClaim = GetMonth();
        int dayOfClaim = GetDay();
        int hourOfClaim = GetHours();
        int minuteOfClaim = GetMinute();
        int secondsOfClaim = GetSeconds();

        int currentTimesecons = 0;
        int currentDays = 0;
        int currentHour = 0;
        int currentMinutes = 0;
        int currentSencons = 0;

        if (currentYear == yearOfClaim && currentMounth == monthOfClaim){
            if(currentDay == dayOfClaim){
                if(currentHours == hourOfClaim){
                    if(currentMinute == minuteOfClaim){
                        currentSencons = currentSeconds - secondsOfClaim;
                    }else{
                        currentMinutes = currentMinute - minuteOfClaim;
                        currentSencons = 60 - secondsOfClaim + currentSeconds;
                        if(currentMinutes > 1 ){
                            currentMinutes = currentMinutes - 1;
                        }else{
                            currentMinutes = 0;
                        }

                    }
                }else{
                    currentHour = currentHours - hourOfClaim;
                    currentMinutes = 59 - minuteOfClaim + currentMinute;
                    currentSencons = 60 - secondsOfClaim + currentSeconds;
                    if(currentHour > 1){
                        currentHour = currentHour - 1;
                    }else{
                        currentHour = 0;
                    }
                }
            }else{

                // Different day: saved day 10 at 20:30:15 and now day 12 at 08:10:05 give days
                // 2-1=1, hours 23-20+8=11, minutes 59-30+10=39 and seconds 60-15+5=50, so the
                // total is 86400+39600+2340+50=128390.
                currentDays = currentDay - dayOfClaim;
                currentHour = 23 - hourOfClaim + currentHours;
                currentMinutes = 59 - minuteOfClaim + currentMinute;
                currentSencons = 60 - secondsOfClaim + currentSeconds;
                if(currentDays > 1){
                    currentDays = currentDays - 1;
                }else{
                    currentDays = 0;
                }
            }
        }
        // The weighted sum absorbs parts that exceed their unit, such as 60 seconds or up to 118
        // minutes, so no separate carry step is needed.
        currentTimesecons = 86400 * currentDays + 3600 * currentHour + 60 * currentMinutes + currentSencons;
        return currentTimesecons;
    }
    /**
     * Each getter reads one saved field and passes 0 as the fallback value.
     */
    public int GetDay(){
        return GDX.GetPrefInteger(DAY + Key_Gift,0);
    }
    public int GetHours(){
        return GDX.GetPrefInteger(HOURS + Key_Gift,0);
    }
    public int GetMinute(){
        return GDX.GetPrefInteger(MINUTE + Key_Gift,0);
    }
    public int GetMonth(){
        return GDX.GetPrefInteger(MONTH + Key_Gift, 0);
    }
    public int GetSeconds(){
        return GDX.GetPrefInteger(SECONDS + Key_Gift,0);
    }
    public int GetYear(){
        return GDX.GetPrefInteger(YEAR + Key_Gift,0);
    }
    /**
     * Each setter takes its own Calendar reading, so the six stored fields come from six separate
     * reads of the clock.
     */
    public void SaveDateTime(){
        SetMonth();
        SetYear();
        SetDay();
        SetHours();
        SetMinute();
        SetSeconds();
    }
    public void SetDay(){
        GDX.SetPrefInteger(DAY + Key_Gift, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    }
    public void SetHours(){
        GDX.SetPrefInteger(HOURS+ Key_Gift,Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
    }
    public void SetMinute(){
        GDX.SetPrefInteger(MINUTE + Key_Gift,Calendar.getInstance().get(Calendar.MINUTE));
    }
    /**
     * Stores Calendar.MONTH, which counts from 0. Calcula_Secons compares the current value of
     * that same field, so the two are consistent.
     */
    public void SetMonth(){
        GDX.SetPrefInteger(MONTH + Key_Gift, Calendar.getInstance().get(Calendar.MONTH));
    }
    public void SetSeconds(){
        GDX.SetPrefInteger(SECONDS + Key_Gift, Calendar.getInstance().get(Calendar.SECOND));
    }
    public void SetYear(){
        GDX.SetPrefInteger(YEAR + Key_Gift,Calendar.getInstance().get(Calendar.YEAR));
    }

    public float get_TimeSpin(){
        return GDX.GetPrefFloat(TIME_COUNTDOWN + Key_Gift, 0);
    }
    public void set_TimeSpin(float f){
        GDX.SetPrefFloat(TIME_COUNTDOWN + Key_Gift,f);
    }

}
