/*
 * Integer request code for picking related books, kept in one shared interface.
 */
package com.netease.nim.demo.mine.com;

public interface RequestCode {

    int GET_RELATIVE_BOOK = 0x08;
}
