/*
 * Declares an empty class in the bookshelf repository package.
 */
package com.base.basesdk.data.repository.bookshelf;

public class DbBookShelfDataStore {

}
