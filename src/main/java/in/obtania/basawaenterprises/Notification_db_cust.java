package in.obtania.basawaenterprises;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite helper for the customer's polled notifications (Notification_db_rep keeps the salesman's),
 * in a database of its own so that onCreate makes the table whichever receiver runs first. Columns
 * and order are those of Notification_db_company.
 */
public class Notification_db_cust extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Contacts Table Columns names
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_PLACE = "place";
    private static final String KEY_NOTI = "noti";
    private static final String KEY_DATE = "date1";
    private static final String KEY_NOTI_ID = "notiid";

    // Contacts table name
    private final String table;

    public Notification_db_cust(Context context) {
        this(context, "BasawaEnterprisesNotificationsCust", "CUSTOMER_TABLE");
    }

    Notification_db_cust(Context context, String databaseName, String table) {
        super(context, databaseName, null, DATABASE_VERSION);
        this.table = table;
    }

    // Creating Tables; getAllContacts reads by the positions id, name, place, noti, notiid, date1
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + table + "(" +
                KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT,"
                + KEY_PLACE + " TEXT," + KEY_NOTI + " TEXT," + KEY_NOTI_ID + " TEXT," + KEY_DATE + " TEXT" + ")");
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + table);
        onCreate(db);
    }

    // Adding new contact
    void addContact(Notification_model contact) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_NAME, contact.getname());
        values.put(KEY_PLACE, contact.getplace());
        values.put(KEY_NOTI, contact.getnoti());
        values.put(KEY_NOTI_ID, contact.getnotiid());
        values.put(KEY_DATE, contact.getdate());

        db.insert(table, null, values);
        db.close();
    }

    // Getting All Contacts; as in Notification_db_company, getdate() gives notiid and getnotiid()
    // gives date1
    public List<Notification_model> getAllContacts() {
        List<Notification_model> contactList = new ArrayList<Notification_model>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT  * FROM " + table + " order by " + KEY_NOTI_ID + " desc", null);

        if (cursor.moveToFirst()) {
            do {
                contactList.add(new Notification_model(Integer.parseInt(cursor.getString(0)),
                        cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return contactList;
    }
}
