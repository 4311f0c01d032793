/*
 * Offset-paged withdrawal list; BaseOffsetResponse holds the PresentedBean items.
 */
package zalverio.com.api.data.response.teacher;

import zalverio.com.api.data.response.global.BaseOffsetResponse;

import java.io.Serializable;

public class GetPresentedResponse extends BaseOffsetResponse<PresentedBean> implements Serializable {
}
