package com.base.basesdk.data.param.found;

public class PublishCommentParams {
}
