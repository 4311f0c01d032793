package zalverio.com.api.data.response.bookShelfResponse;

import zalverio.com.api.data.response.global.BasePageResponse;

/**
 * Description : 书架搜索响应
 */

public class BookShelfSearchResponse extends BasePageResponse<Book> {


}
