/*
 * Single-field answer; punch_coins is a String, not a number.
 */
package zalverio.com.api.data.response.content;

import java.io.Serializable;

/**
 * punch_coins is the text of the coins taken back when a check-in post is deleted.
 */
public class DelContent implements Serializable {
    public String punch_coins;
}
