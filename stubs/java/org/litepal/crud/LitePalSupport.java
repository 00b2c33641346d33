/*
 * Stand-in for LitePal's model base class (see org.litepal.LitePal): save() inserts a new row or
 * updates the row the model was read from or saved to.
 */
package org.litepal.crud;

import android.content.ContentValues;

import org.litepal.LitePal;

import java.lang.reflect.Field;

public class LitePalSupport {
    private transient long baseObjId;

    public boolean save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : LitePal.columns(getClass())) {
                Object value = field.get(this);
                if (value instanceof Boolean) {
                    values.put(field.getName(), (Boolean) value ? 1 : 0);
                } else {
                    values.put(field.getName(), value == null ? null : value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        String table = LitePal.table(getClass());
        if (baseObjId > 0) {
            LitePal.database(getClass()).update(table, values, "id = ?", new String[]{"" + baseObjId});
        } else {
            assignId(LitePal.database(getClass()).insert(table, null, values));
        }
        return baseObjId > 0;
    }

    /**
     * This takes no conditions and only calls save(), unlike LitePal's saveOrUpdate(String...),
     * which updates the rows matching its conditions and saves only when none match.
     */
    public boolean saveOrUpdate() {
        return save();
    }

    /** Marks the model as stored in that row, and sets its id field where it has one. */
    public void assignId(long rowId) {
        baseObjId = rowId;
        for (Class<?> c = getClass(); c != LitePalSupport.class; c = c.getSuperclass()) {
            try {
                Field id = c.getDeclaredField("id");
                id.setAccessible(true);
                if (id.getType() == int.class) {
                    id.setInt(this, (int) rowId);
                } else if (id.getType() == long.class) {
                    id.setLong(this, rowId);
                }
                return;
            } catch (NoSuchFieldException | IllegalAccessException e) {
                // not declared here: look in the superclass
            }
        }
    }
}
