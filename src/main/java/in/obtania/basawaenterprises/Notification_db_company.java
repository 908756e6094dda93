package in.obtania.basawaenterprises;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite helper for COMPANY_TABLE in the BasawaEnterprisesNotifications database. onCreate runs
 * only when the database file is first created, so getContactsCount checks for the table itself.
 * Notification_db_cust and Notification_db_rep keep the same table in databases of their own.
 */
public class Notification_db_company extends SQLiteOpenHelper {
 
    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 5;
 
    // Database Name
    private static final String DATABASE_NAME = "BasawaEnterprisesNotifications";
 
    // Contacts table name
    private final String table;
 
    // Contacts Table Columns names
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_PLACE = "place";
    private static final String KEY_NOTI="noti";
    private static final String KEY_DATE="date1";
    private static final String KEY_NOTI_ID="notiid";
 
    public Notification_db_company(Context context) {
        this(context, DATABASE_NAME, "COMPANY_TABLE");
    }

    Notification_db_company(Context context, String databaseName, String table) {
        super(context, databaseName, null, DATABASE_VERSION);
        this.table = table;
    }
 
    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order is id, name, place, noti, notiid, date1. getAllContacts reads by these
        // positions.
        String CREATE_CONTACTS_TABLE = "CREATE TABLE " + table + "(" +
                KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT,"
                + KEY_PLACE + " TEXT,"+ KEY_NOTI + " TEXT," + KEY_NOTI_ID + " TEXT," + KEY_DATE + " TEXT" + ")";
        db.execSQL(CREATE_CONTACTS_TABLE);
    }
 
    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + table);
 
        // Create tables again
        onCreate(db);
    }
 
    // Adding new contact
    void addContact(Notification_model contact) {
        // Opens and closes the database on every insert.
        SQLiteDatabase db = this.getWritableDatabase();
 
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, contact.getname()); // Contact Name
        values.put(KEY_PLACE, contact.getplace());
        values.put(KEY_NOTI, contact.getnoti());
        values.put(KEY_NOTI_ID, contact.getnotiid());
        values.put(KEY_DATE, contact.getdate());
 
        // Inserting Row
        db.insert(table, null, values);
        db.close(); // Closing database connection
    }
 
    // Getting single contact
    Notification_model getContact(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
 
        Cursor cursor = db.query(table, new String[] { KEY_ID,
                        KEY_NAME, KEY_PLACE, KEY_NOTI, KEY_NOTI_ID, KEY_DATE }, KEY_NOTI_ID + "=?",
                new String[] { String.valueOf(id) }, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();
        // With no matching row the answer is null.
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }
 
        Notification_model contact = new Notification_model(Integer.parseInt(cursor.getString(0)),
                cursor.getString(1), cursor.getString(2),cursor.getString(3),cursor.getString(5),cursor.getString(4));
        cursor.close();
        // return contact
        return contact;
    }
     
    // Getting All Contacts
    public List<Notification_model> getAllContacts() {
        List<Notification_model> contactList = new ArrayList<Notification_model>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + table+" order by "+KEY_NOTI_ID +" desc";
 
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Notification_model contact = new Notification_model();
                // Positions follow the CREATE order, which is id, name, place, noti, notiid,
                // date1.
                contact.setID(Integer.parseInt(cursor.getString(0)));
                contact.setname(cursor.getString(1));
                contact.setplace(cursor.getString(2));
                contact.setnoti(cursor.getString(3));
                contact.setdate(cursor.getString(5));
                contact.setnotiid(cursor.getString(4));
                // Adding contact to list
                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();
 
        // return contact list
        return contactList;
    }
 
    
 
    // Deleting single contact
    public void deleteContact(Notification_model contact) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes by the row's primary key, not by notiid.
        db.delete(table, KEY_ID + " = ?",
                new String[] { String.valueOf(contact.getID()) });
        db.close();
    }
 
 
    // Getting contacts Count
    public int getContactsCount() {
        // Counts rows. If the table is missing, it creates the table and returns 0.
        if(checkForTableExists()){


            String countQuery = "SELECT  * FROM " + table;
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(countQuery, null);
            int count = cursor.getCount();
            cursor.close();

            // return count
            return count;
        }else {
            createTable();
            return 0;}
    }

    public boolean checkForTableExists() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Looks the table up by name in sqlite_master.
        Cursor cur = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='"+table+"'", null);


        if(cur.getCount()>0){
            cur.close();
            return true;
        }
        cur.close();
        return false;

    }
    /**
     * Must keep the same columns and order as onCreate, because reads use fixed positions.
     */
    public void createTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("CREATE TABLE " + table + "(" +
                KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT,"
                + KEY_PLACE + " TEXT,"+ KEY_NOTI + " TEXT," + KEY_NOTI_ID + " TEXT," + KEY_DATE + " TEXT" + ")");
    }

 
}
