package in.obtania.basawaenterprises;

import android.content.Context;

/**
 * SQLite helper for the salesman's polled notifications: Notification_db_company's table, as
 * REP_TABLE in a database of its own.
 */
public class Notification_db_rep extends Notification_db_company {

    public Notification_db_rep(Context context) {
        super(context, "BasawaEnterprisesNotificationsRep", "REP_TABLE");
    }
}
