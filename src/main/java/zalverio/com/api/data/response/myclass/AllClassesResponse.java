/*
 * Page of ClassBean entries from BasePageResponse, with no fields of its own.
 */
package zalverio.com.api.data.response.myclass;

import zalverio.com.api.data.response.global.BasePageResponse;

public class AllClassesResponse extends BasePageResponse<ClassBean> {

}
