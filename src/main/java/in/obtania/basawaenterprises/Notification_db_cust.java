package in.obtania.basawaenterprises;

import android.content.Context;

/**
 * SQLite helper for the customer's polled notifications: Notification_db_company's table, as
 * CUSTOMER_TABLE in a database of its own so that onCreate makes it whichever receiver runs first.
 */
public class Notification_db_cust extends Notification_db_company {

    public Notification_db_cust(Context context) {
        super(context, "BasawaEnterprisesNotificationsCust", "CUSTOMER_TABLE");
    }
}
