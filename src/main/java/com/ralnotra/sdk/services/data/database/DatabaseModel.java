/*
 * Maps model objects to and from catalog table rows by reflection. A subclass names its table and
 * lists DatabaseField pairs, each a column name and a Java field name. populateFromCursor reads a
 * cursor row into those fields, optionally under a column prefix for joined queries, and
 * toContentValues turns the fields back into insert values. Both look fields up through javaField,
 * which walks up the class hierarchy, so a listed field may live in a superclass and may be
 * private.
 */
package com.ralnotra.sdk.services.data.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.ralnotra.sdk.modules.AppModel;

import java.lang.reflect.Field;
import java.util.List;

/**
 * A model kept as a row of a catalog table: its fields name the table's columns and the Java
 * fields (of this class or its superclasses) they are read into and written from.
 */
public abstract class DatabaseModel extends AppModel {

    /**
     * One column: its name and the Java field it maps to.
     */
    public static class DatabaseField {
        /**
         * Column name in the table, also the suffix matched after the prefix when reading a
         * cursor.
         */
        public final String name;
        /**
         * Name of the Java field, looked up on the class and then its superclasses.
         */
        public final String field;

        public DatabaseField(String name, String field) {
            this.name = name;
            this.field = field;
        }
    }

    /**
     * The catalog table the rows are kept in.
     */
    public abstract String getTableName();

    /**
     * The table's columns.
     */
    public abstract List<DatabaseField> getFields();

    public void populateFromCursor(Cursor cursor) {
        populateFromCursor(cursor, "");
    }

    /**
     * Reads the row's columns named prefix + column name (e.g. "p_external_id"); columns that the
     * cursor lacks leave their fields as they are.
     */
    public void populateFromCursor(Cursor cursor, String prefix) {
        for (DatabaseField column : getFields()) {
            // getColumnIndex gives -1 for a missing column, so a query that selects only some
            // columns fills only those fields.
            int index = cursor.getColumnIndex(prefix + column.name);
            if (index < 0) {
                continue;
            }
            Field field = javaField(column.field);
            Class<?> type = field.getType();
            Object value;
            if (cursor.isNull(index)) {
                // A NULL cannot go into a primitive field, so that field keeps its current value;
                // a boxed field is set to null instead.
                if (type.isPrimitive()) {
                    continue;
                }
                value = null;
            } else if (type == int.class || type == Integer.class) {
                value = cursor.getInt(index);
            } else if (type == long.class || type == Long.class) {
                value = cursor.getLong(index);
            } else if (type == double.class || type == Double.class) {
                value = cursor.getDouble(index);
            } else if (type == boolean.class || type == Boolean.class) {
                // Booleans are stored as integers, so any nonzero value reads as true, matching
                // the 1 and 0 that toContentValues writes.
                value = cursor.getInt(index) != 0;
            } else {
                // Every other field type gets the column's text, so it must be a field that can
                // hold a String, or set throws IllegalArgumentException.
                value = cursor.getString(index);
            }
            set(field, value);
        }
    }

    /**
     * The row's values, for an insert.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        for (DatabaseField column : getFields()) {
            // Inserts go by the same field list, so a row read and written back keeps its columns.
            Object value = get(javaField(column.field));
            if (value == null) {
                values.putNull(column.name);
            } else if (value instanceof Boolean) {
                // Written as 1 or 0, the form populateFromCursor and CatalogManager.values use for
                // booleans.
                values.put(column.name, (Boolean) value ? 1 : 0);
            } else if (value instanceof Double) {
                values.put(column.name, (Double) value);
            } else if (value instanceof Number) {
                // Other numbers are stored through longValue, so an Integer 7 becomes 7 and a
                // Float 2.7 becomes 2.
                values.put(column.name, ((Number) value).longValue());
            } else {
                values.put(column.name, value.toString());
            }
        }
        return values;
    }

    private Field javaField(String name) {
        // The nearest declaration wins, so a subclass field hides a superclass field of the same
        // name.
        for (Class<?> type = getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                // Needed so private fields of this class or its superclasses can be read and set.
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // declared higher up
            }
        }
        // A DatabaseField naming a field that does not exist fails on first use rather than being
        // skipped.
        throw new IllegalStateException(getClass().getSimpleName() + " has no field " + name);
    }

    private Object get(Field field) {
        try {
            return field.get(this);
        } catch (IllegalAccessException e) {
            // Unlikely after setAccessible, but a reflection failure is rethrown unchecked so
            // callers need no checked exceptions.
            throw new IllegalStateException(e);
        }
    }

    private void set(Field field, Object value) {
        try {
            field.set(this, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
