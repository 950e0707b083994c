/*
 * Stores reminders in one SQLite table and gives the app insert, query, update, delete and count
 * operations on it. Each row holds text fields and a done flag kept as the string "0" or "1". The
 * active and completed queries split rows by that flag, and markAsDone moves a row from the first
 * set to the second. Both query methods return open cursors that the caller must close, and
 * callers read their columns by index in projection order. Any schema version change, up or down,
 * drops the table and every stored reminder.
 */
package com.solterio.unireminders.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solterio.unireminders.model.Reminder;

public class ReminderDatabase extends SQLiteOpenHelper {

    public ReminderDatabase(Context context) {
        // Version 1 is the schema version; raising or lowering it runs onUpgrade or onDowngrade
        // the next time the database is opened.
        super(context, "UniReminders.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column but id is TEXT, so the done flag, date and time are all compared and sorted
        // as strings.
        String createTable = "CREATE TABLE " + "reminders" + " (" +
                "id" + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "reminder_title" + " TEXT," +
                "reminder_desc" + " TEXT," +
                "reminder_date" + " TEXT," +
                "reminder_time" + " TEXT," +
                "reminder_done" + " TEXT " +
                ")";
        db.execSQL(createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        final String DROP_TABLE = "DROP TABLE IF EXISTS " + "reminders";
        // Dropping first is needed because the plain CREATE TABLE in onCreate fails on an existing
        // table; all stored reminders are lost.
        db.execSQL(DROP_TABLE);
        onCreate(db);
    }

    // A downgrade recreates the table the same way as an upgrade
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    public int insertReminder(Reminder reminder) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("reminder_title", reminder.getTitle());
        values.put("reminder_desc", reminder.getDescription());
        values.put("reminder_date", reminder.getDate());
        values.put("reminder_time", reminder.getTime());
        values.put("reminder_done", reminder.getDone());

        // insert returns the new row id, or -1 when the insert fails, and the cast to int keeps
        // that -1.
        long insertId = db.insert("reminders", null, values);
        db.close();
        return (int) insertId;
    }

    public Cursor queryActiveReminders() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Only rows whose flag is exactly "0" come back, sorted by title from A to Z.
        return db.query("reminders",
                new String[]{"id",
                        "reminder_title",
                        "reminder_desc",
                        "reminder_date",
                        "reminder_time",
                        "reminder_done"},
                "reminder_done" + " = ?", new String[]{"0"},
                null, null, "reminder_title" + " ASC");
    }

    public void markAsDone(int id) {
        SQLiteDatabase db = this.getReadableDatabase();

        ContentValues values = new ContentValues();
        // The id is bound as text and matched with LIKE; a number holds no wildcard characters, so
        // only the row with that exact id matches.
        values.put("reminder_done", "1");
        // updating row
        db.update("reminders", values, "id" + " LIKE ?",
                new String[]{String.valueOf(id)});
    }

    public long deleteReminderById(int id) {
        // Returns how many rows were removed, 0 when no row has that id.
        SQLiteDatabase db = getReadableDatabase();
        // Delete a record by id
        return db.delete("reminders",
                "id" + " LIKE ?", new String[]{String.valueOf(id)});
    }

    public Cursor queryCompletedReminders() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Uses the same projection as the active query, so indexes 0 to 5 are id, title,
        // description, date, time and flag; the date strings are compared character by character,
        // not as calendar dates.
        return db.query("reminders",
                new String[]{"id",
                        "reminder_title",
                        "reminder_desc",
                        "reminder_date",
                        "reminder_time",
                        "reminder_done"},
                "reminder_done" + " = ?", new String[]{"1"},
                null, null, "reminder_date");
    }

    public void deleteReminder(Reminder reminder) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("reminders",
                "id" + "=?", new String[] { String.valueOf(reminder.getId())});
        db.close();
    }

    public long countCompletedReminders() {
        SQLiteDatabase db = this.getReadableDatabase();
        String whereCount = "reminder_done" + " = ?";
        String[] parameters = new String[]{"1"};
        // Counts the rows whose flag is "1" without loading them into a cursor.
        return DatabaseUtils.queryNumEntries(db, "reminders",
                whereCount, parameters);
    }

}
