/*
 * Reuses the GET builder's url, tag, params, headers and id, but builds an OtherRequest with
 * method HEAD and null for its first two arguments.
 */
package com.zalverio.okhttpUtils.builder;

import com.zalverio.okhttpUtils.request.OtherRequest;
import com.zalverio.okhttpUtils.request.RequestCall;

public class HeadBuilder extends GetBuilder
{
    @Override
    public RequestCall build()
    {
        return new OtherRequest(null, null, "HEAD", url, tag, params, headers, id).build();
    }
}
