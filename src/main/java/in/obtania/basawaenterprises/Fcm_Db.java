/*
 * Stores received push notifications in a single SQLite table, one row per notification with name,
 * place, text, notification id, date and a type tag. SQLiteOpenHelper creates the table on first
 * open. When the version is raised, it drops and rebuilds the table, so stored notifications are
 * lost. Rows are added one at a time, read back newest first, looked up by notification id,
 * counted, and deleted in bulk by type. checkForTableExists and createTable let callers rebuild
 * the table when it is missing, and getContactsCount does this itself.
 */
package in.obtania.basawaenterprises;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Fcm_Db extends SQLiteOpenHelper {
    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 7;

    // Database Name
    private static final String DATABASE_NAME = "basawaenterprisesNotifications";

    // Notifications table name
    private static final String FCM_TABLE = "FCM_DATA";

    // Notifications Table Columns names
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_PLACE = "place";
    private static final String KEY_NOTI = "noti";
    private static final String KEY_NOTI_ID = "notiid";
    private static final String KEY_DATE = "date1";
    /**
     * deleteContact writes this column name as a literal, so renaming it here also needs a change
     * there.
     */
    private static final String KEY_TYPE = "notitype";

    public Fcm_Db(Context context) {
        // Raising DATABASE_VERSION makes onUpgrade drop the table on the next open, erasing all
        // saved notifications.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_CONTACTS_TABLE = "CREATE TABLE " + FCM_TABLE + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT,"
                + KEY_PLACE + " TEXT," + KEY_NOTI + " TEXT," + KEY_NOTI_ID + " TEXT," + KEY_DATE + " TEXT," + KEY_TYPE + " TEXT" + ")";
        db.execSQL(CREATE_CONTACTS_TABLE);

    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + FCM_TABLE);


        // Create tables again
        onCreate(db);
    }

    // Adding new contact
    void addContact(Notification_model_fcm customermodel) {
        // Each call opens the database, inserts one row and closes it again. The id is left out so
        // SQLite assigns the next rowid, which getAllContacts sorts on.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, customermodel.getName());
        values.put(KEY_PLACE, customermodel.getPlace());
        values.put(KEY_NOTI, customermodel.getNoti());
        values.put(KEY_NOTI_ID, customermodel.getNotiid());
        values.put(KEY_DATE, customermodel.getDate());
        values.put(KEY_TYPE, customermodel.getNotitype());
        Log.d( "lastnotify-", customermodel.getNotitype());


        // Inserting Row
        db.insert(FCM_TABLE, null, values);
        db.close(); // Closing database connection
    }

    // Getting single contact by notification id
    Notification_model_fcm getContact(String notiid) {
        SQLiteDatabase db = this.getReadableDatabase();


        // Filters on the notiid column with a bound argument; if several rows share a notiid, only
        // the first row the cursor returns is used.
        Cursor cursor = db.query(FCM_TABLE, new String[]{KEY_ID, KEY_NAME, KEY_PLACE, KEY_NOTI, KEY_NOTI_ID, KEY_DATE, KEY_TYPE},
                KEY_NOTI_ID + "=?",
                new String[]{String.valueOf(notiid)}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();
        // With no matching row the answer is null.
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }

        // Column indexes follow the CREATE TABLE order: 0 id, 1 name, 2 place, 3 noti, 4 notiid, 5
        // date, 6 type; the date is passed ahead of the notiid here.
        Notification_model_fcm contact = new Notification_model_fcm(Integer.parseInt(cursor.getString(0)),
                cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(5), cursor.getString(4), cursor.getString(6));
        cursor.close();

        return contact;
    }

    public List<Notification_model_fcm> getAllContacts() {
        List<Notification_model_fcm> contactList = new ArrayList<Notification_model_fcm>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + FCM_TABLE + " order by " + KEY_ID + " desc";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Notification_model_fcm contact = new Notification_model_fcm();
                // The id is stored as an INTEGER but read as a string and parsed back.
                contact.setID(Integer.parseInt(cursor.getString(0)));
                contact.setName(cursor.getString(1));
                contact.setPlace(cursor.getString(2));
                contact.setNoti(cursor.getString(3));
                contact.setDate(cursor.getString(5));
                contact.setNotiid(cursor.getString(4));
                contact.setNotitype(cursor.getString(6));
                // Adding contact to list
                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();


        // With an empty table moveToFirst fails, the loop is skipped and an empty list is returned
        // rather than null.
        return contactList;
    }

    // Deleting all contacts of the given type
    public void deleteContact(String type) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row whose type equals the argument; a type with no rows deletes nothing
        // and raises no error.
        db.delete(FCM_TABLE, "notitype" + " = ?",
                new String[]{type});
        db.close();
    }

    // Getting contacts Count
    public int getContactsCount() {
        int count;
        if (checkForTableExists()) {

            // Counts by fetching every row and reading the cursor size, so the cost grows with the
            // table.
            String countQuery = "SELECT  * FROM " + FCM_TABLE;
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(countQuery, null);
            count = cursor.getCount();
            cursor.close();

            // return count

            return count;
        } else {
            // A missing table is created here and the count is reported as 0.
            createTable();
        }
        return 0;
    }


    /**
     * Looks the table up by name in sqlite_master; any returned row means it exists, and the
     * cursor is closed on both paths.
     */
    public boolean checkForTableExists() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db
                .rawQuery(
                        "SELECT name FROM sqlite_master WHERE type='table' AND name='" + FCM_TABLE + "'",
                        null);
        if (c.getCount() > 0) {
            c.close();
            return true;
        } else {
            c.close();
        }

        return false;

    }

    /**
     * Builds the same schema as onCreate. Without IF NOT EXISTS the statement fails when the table
     * already exists, so callers run it only after checkForTableExists returns false.
     */
    public void createTable() {
        SQLiteDatabase db = this.getWritableDatabase();

        String CREATE_CONTACTS_TABLE = "CREATE TABLE " + FCM_TABLE + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT,"
                + KEY_PLACE + " TEXT," + KEY_NOTI + " TEXT," + KEY_NOTI_ID + " TEXT," + KEY_DATE + " TEXT," + KEY_TYPE + " TEXT" + ")";
        db.execSQL(CREATE_CONTACTS_TABLE);

    }

}
