/*
 * Declares an empty class with no fields or methods.
 */
package zalverio.com.hbase.helper;

public class NimLoginHelper {
}
