package zalverio.com.ffmpegkit.utils;

import java.util.Locale;

public  class TextUtils {
    public static String cmdFormat(String cmd, Object... args){
       // Formats with Locale.US whatever the device locale, so ffmpeg gets ASCII digits and a decimal point.
       return String.format(Locale.US,cmd,args);
    }

}
