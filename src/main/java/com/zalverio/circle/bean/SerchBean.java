/*
 * Plain holder that pairs a club id with a query string q.
 */
package com.zalverio.circle.bean;

public class SerchBean {

    public int club_id;
    public String q;

    public SerchBean(int club_id, String q) {
        this.club_id = club_id;
        this.q = q;
    }


}
