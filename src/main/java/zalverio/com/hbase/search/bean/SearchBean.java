/*
 * Holds an integer club_id and a query string q, both set by the constructor.
 */
package zalverio.com.hbase.search.bean;

public class SearchBean {

    public SearchBean(int club_id, String q) {
        this.club_id = club_id;
        this.q = q;
    }

    public int club_id;
    public String q;

}
