/*
 * Shows the stored push notifications that belong to the user type saved in shared preferences,
 * and lets the user delete them. On creation it opens the notification database, wires up the
 * clear button, loads the preferences and then fills the list through displayPendingList. The
 * clear button asks for confirmation. On Yes it empties the list, deletes the rows for the current
 * type and reloads. The preference key "Type" drives both the filtering and the deletion, so a
 * missing or unknown type shows nothing and deletes nothing.
 */
package in.obtania.basawaenterprises;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class Display_notification_fcm extends Activity {
    Fcm_Db db;

    ImageView clear;
    ListView pendinglist;
    RelativeLayout notiWeb;
    GifImageView loader;
    SharedPreferences sharedpreferences;
    LinearLayout nonoti;
    /**
     * Chooses what Back does in onBackPressed; it starts false and nothing in this class changes
     * it.
     */
    boolean exitApp = false;

    String NotiExistCust;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.display_notification_cust);
        db = new Fcm_Db(this);
        clear = findViewById(R.id.clear);
        pendinglist = findViewById(R.id.customerList);

        // The listener reads sharedpreferences only when it is clicked, and by then onCreate has
        // already assigned it below.
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                //Yes button clicked
                                List<Notification_model_fcm> contactList = new ArrayList<>();

                                // An empty adapter is set first so the old rows disappear at once,
                                // even when the saved type matches none of the branches below and
                                // nothing is reloaded.
                                Notification_adapter_fcm adapter2 = new Notification_adapter_fcm(Display_notification_fcm.this, contactList);
                                pendinglist.setAdapter(adapter2);
                                adapter2.notifyDataSetChanged();
                                // String.matches needs the whole value to fit the pattern, so with
                                // these plain words it acts as an exact comparison; the empty
                                // default matches none of them and deletes nothing.
                                if (sharedpreferences.getString("Type", "").matches("customer")) {
                                    db.deleteContact("customer");
                                    displayPendingList();
                                } else if (sharedpreferences.getString("Type", "").matches("company")) {
                                    db.deleteContact("company");
                                    displayPendingList();
                                } else if (sharedpreferences.getString("Type", "").matches("salesman")) {
                                    db.deleteContact("salesman");
                                    displayPendingList();
                                }


                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked

                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(Display_notification_fcm.this);
                builder.setMessage("Are you sure?").setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener).show();

            }
        });

        Log.d("hello","ok");

        // This must run before displayPendingList, which reads the saved type for every row.
        sharedpreferences = getSharedPreferences("basawaenterprises", Context.MODE_PRIVATE);

        displayPendingList();


    }

    /**
     * Rebuilds the list from the database, keeping only rows whose notitype equals the saved user
     * type; if the table is missing, it is created instead. For example, with Type "company" and
     * rows typed company, customer and company, the adapter gets the two company rows, newest
     * first, in the order getAllContacts returns them.
     */
    public void displayPendingList() {

        List<Notification_model_fcm> contactList = new ArrayList<Notification_model_fcm>();

        // getContactsCount also creates the table when it is missing, so this log call already
        // makes the table check below pass.
        Log.d("displayPendingList", "displayPendingList: " + db.getContactsCount());
        if (db.checkForTableExists()) {
            if (db.getContactsCount() > 0) {
                pendinglist.setVisibility(View.VISIBLE);

                for (Notification_model_fcm cn : db.getAllContacts()) {
                    Log.d("test", String.valueOf(cn.getID()));
                    if (sharedpreferences.getString("Type", "").matches("customer") && cn.getNotitype().matches("customer")) {
                        contactList.add(new Notification_model_fcm(cn.getName(), cn.getPlace(), cn.getNoti(), cn.getDate(), cn.getNotitype(),cn.getNotitype()));
                    } else if (sharedpreferences.getString("Type", "").matches("company") && cn.getNotitype().matches("company")) {
                        contactList.add(new Notification_model_fcm(cn.getName(), cn.getPlace(), cn.getNoti(), cn.getDate(), cn.getNotitype(),cn.getNotitype()));
                    } else if (sharedpreferences.getString("Type", "").matches("salesman") && cn.getNotitype().matches("salesman")) {
                        contactList.add(new Notification_model_fcm(cn.getName(), cn.getPlace(), cn.getNoti(), cn.getDate(), cn.getNotitype(),cn.getNotitype()));
                    }


                }

                // A fresh adapter replaces the old one on each reload instead of being updated in
                // place.
                Notification_adapter_fcm adapter2 = new Notification_adapter_fcm(Display_notification_fcm.this, contactList);
                pendinglist.setAdapter(adapter2);
                adapter2.notifyDataSetChanged();

            } else {
                // With zero rows the current adapter stays in place, so after a clear the empty
                // adapter set by the dialog is still shown.
                if (!db.checkForTableExists()) {
                    db.createTable();

                }
            }
        } else {
            if (!db.checkForTableExists()) {
                db.createTable();
            }
        }


    }

    @Override
    public void onBackPressed() {
        // When exitApp is set, Back opens MainActivity and finishes this screen so it does not
        // stay on the back stack.
        if (exitApp) {
            Intent intent = new Intent(Display_notification_fcm.this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

}
