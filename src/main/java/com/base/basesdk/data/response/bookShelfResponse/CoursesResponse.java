package com.base.basesdk.data.response.bookShelfResponse;

public class CoursesResponse {
}
