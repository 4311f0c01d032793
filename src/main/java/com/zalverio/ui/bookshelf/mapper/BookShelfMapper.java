/*
 * Declares an empty public class with no fields or methods.
 */
package com.zalverio.ui.bookshelf.mapper;

public class BookShelfMapper {
}
