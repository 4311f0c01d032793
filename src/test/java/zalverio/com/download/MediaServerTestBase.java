/*
 * Test base for the download code: the setUpPart hook points the bookshelf and user service base
 * URLs at the test server, so those calls reach the server that the tests fill.
 */
package zalverio.com.download;

import zalverio.com.api.common.CommonUrl;
import zalverio.stub.server.ServerTestBase;

/**
 * The server stand-in on 127.0.0.1 with the app's settings pointing at it, and user 1 signed in.
 */
public abstract class MediaServerTestBase extends ServerTestBase {

    @Override
    protected void setUpPart() {
        // As BaseApiHelper sets them from the apis answer.
        CommonUrl.BookshelfService_BaseUrl = server.url() + "bookshelf/v1/";
        CommonUrl.Common_UserApiService_BaseUrl = server.url() + "user/v1/";
    }
}
