package zalverio.com.ffmpegkit.utils;

import java.util.Locale;

public  class TextUtils {
    public static String cmdFormat(String cmd, Object... args){
       // Formats with the device locale, so digits and decimal separators follow that locale.
       return String.format(Locale.getDefault(),cmd,args);
    }

}
