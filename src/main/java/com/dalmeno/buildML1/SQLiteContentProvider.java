/*
 * An abstract ContentProvider base that holds a per-thread transaction flag.
 */
package com.dalmeno.buildML1;

import android.content.ContentProvider;

public abstract class SQLiteContentProvider extends ContentProvider {

    private final ThreadLocal<Boolean> inTransaction = new ThreadLocal<Boolean>();
}
