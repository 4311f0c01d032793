/*
 * transform returns null for any input, cast to the caller's type.
 */
package com.base.basesdk.data.entity;

public class UserEntityDataMapper {

    public <R> R transform(Object o) {
        return null;
    }
}
