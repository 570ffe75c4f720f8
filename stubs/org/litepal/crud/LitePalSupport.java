package org.litepal.crud;

import android.content.ContentValues;

import org.litepal.LitePal;

import java.io.Serializable;

/** Replacement for LitePal (not served): a model whose fields are a row of its class's table (the id column is baseObjId). */
public class LitePalSupport implements Serializable {
    long baseObjId;

    public long getBaseObjId() {
        return baseObjId;
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    /** Inserts the row, or updates it when it was saved before. */
    public boolean save() {
        ContentValues values = LitePal.toValues(this);
        if (isSaved()) {
            return LitePal.getDatabase().update(LitePal.table(getClass()), values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0;
        }
        long id = LitePal.getDatabase().insert(LitePal.table(getClass()), null, values);
        if (id > 0) {
            baseObjId = id;
        }
        return id > 0;
    }

    public int delete() {
        if (!isSaved()) {
            return 0;
        }
        int rows = LitePal.delete(getClass(), baseObjId);
        baseObjId = 0;
        return rows;
    }
}
