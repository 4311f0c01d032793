/*
 * Page of Message items from BasePageResponse, marked Serializable here although it adds no
 * fields.
 */
package zalverio.com.api.data.response.message;

import zalverio.com.api.data.response.global.BasePageResponse;

import java.io.Serializable;

public class MessagesResponse extends BasePageResponse<Message> implements Serializable {

}
