/*
 * Generic holder for one value t; the no-arg constructor leaves t null.
 */
package zalverio.com.hbase.eventbean;

public class UpdateEditInfoEvent<T> {

    public T t;

    public UpdateEditInfoEvent (T t)
    {
        this.t = t;
    }

    public UpdateEditInfoEvent ()
    {
    }
}
