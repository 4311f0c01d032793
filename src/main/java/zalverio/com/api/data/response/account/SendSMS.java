package zalverio.com.api.data.response.account;

import java.io.Serializable;

/**
 * Answer to a request for a verification code; callers only need to know it arrived.
 */
public class SendSMS implements Serializable {
}
