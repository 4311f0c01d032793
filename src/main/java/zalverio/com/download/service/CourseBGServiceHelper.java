/*
 * Declares a public helper class that has no fields or methods.
 */
package zalverio.com.download.service;

public class CourseBGServiceHelper {
}
