/*
 * Holds audio and video type names and forwards clearing of decrypted temporary files to
 * NewEncryptionUtils.
 */
package zalverio.com.download.utils;

public class CacheAudioAndVideoUtils {
    
    public static String AUDIO = "audio";
    public static String VIDEO = "video";
    
    public static String getCacheUrl(String localUrl, String type){
        return null;
    }
    
    public static void clearDecryptionFile(){
        NewEncryptionUtils.clearDecryptionFile();
    }

}
