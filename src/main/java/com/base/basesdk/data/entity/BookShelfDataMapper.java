package com.base.basesdk.data.entity;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Maps bookshelf answers for the repository; BookShelfDataRepository keeps one and passes the
 * answers on unmapped.
 */
@Singleton
public class BookShelfDataMapper {

    @Inject
    public BookShelfDataMapper() {
    }
}
