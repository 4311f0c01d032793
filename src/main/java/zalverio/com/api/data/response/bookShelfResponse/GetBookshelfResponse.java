package zalverio.com.api.data.response.bookShelfResponse;

import zalverio.com.api.data.response.global.BasePageResponse;

/**
 * Description : 获取书架响应
 */

public class GetBookshelfResponse  extends BasePageResponse<Book>{


}
