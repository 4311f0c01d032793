/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.base.basesdk.data.param.bookshelf;

public class DeleteShelfParam {
}
