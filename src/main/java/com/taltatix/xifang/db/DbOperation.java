/*
 * Keeps the DBOpenHelper returned by getInstance for the given Context, alongside insert, delete,
 * update and query methods that take variable object arguments.
 */
package com.taltatix.xifang.db;

import android.content.Context;

public class DbOperation {
    private static final String TAG = "DbOperation";
    private DBOpenHelper openHelper;


    public DbOperation(Context context) {
        openHelper = DBOpenHelper.getInstance(context);
    }

    public void insert(Object... object) {

    }

    public void delete(Object... object) {
    }

    public void update(Object... object) {
    }

    public void query(Object... object) {
    }
}
