package com.zalverio.common.constants;

/**
 * A prefix that ends in a query key is followed directly by its value, for example an isbn. The
 * _NEW forms put the channel id in the path instead.
 */
public interface ScanConstants {
    String URL_SINGLE_BOOK_PREFIX = "http://zl.readingapp.example/ayb/qrcode?isbn=";
    String URL_BOOK_SUIT_PREFIX = "http://zl.readingapp.example/ayb/qrcode?channel_id=";
    String URL_SINGLE_BOOK_APP_PREFIX = "http://zl.readingapp.example/app/qrcode?isbn=";
    String URL_BOOK_SUIT_APP_PREFIX = "http://zl.readingapp.example/app/qrcode?channel_id=";

    String URL_BOOK_SUIT_PREFIX_NEW = "http://zl.readingapp.example/ayb/channel/";
    String URL_BOOK_SUIT_APP_PREFIX_NEW = "http://zl.readingapp.example/app/channel/";
    String URL_PREVIEW_COURSE = "ayb://hb/course/preview?course_id=";
    /**
     * 官网*
     */
    String URL_OFFICIAL_WEBSITE = "http://www.readingapp.example/";
    /**
     * 用户协议*
     */
    String URL_USER_PROTOCOL = "http://zl.readingapp.example/ayb/protocol";
}
