package com.base.basesdk.data.response;

public class UserInfo {
}
