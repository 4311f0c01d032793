/*
 * Holds up to six results as plain Object slots; unused slots stay null.
 */
package zalverio.com.api.data.response;

/**
 * Holds the results of several requests zipped into one; callers cast each slot back to its type.
 */
public class ZipBean {
    public Object data1;
    public Object data2;
    public Object data3;
    public Object data4;
    public Object data5;
    public Object data6;
}
