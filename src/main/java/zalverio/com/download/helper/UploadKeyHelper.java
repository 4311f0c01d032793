/*
 * Declares an empty helper class with no fields or methods.
 */
package zalverio.com.download.helper;

public class UploadKeyHelper {
}
