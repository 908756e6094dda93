/*
 * Carries one FCM notification row for Fcm_Db. notitype holds the login type current when the
 * message arrived, and Display_notification_fcm lists and clears rows by it. The tests show values
 * such as "customer", "company" and "salesman".
 */
package in.obtania.basawaenterprises;

/**
 * One FCM notification as Fcm_Db stores it; notitype is the login type it belongs to.
 */
public class Notification_model_fcm {
    int id;
    /**
     * date holds dd-MM-yyyy text, such as today's date when MyFirebaseMessagingService stores a
     * message. It is also the form kept in the date1 column.
     */
    String name, place, noti, date, notiid, notitype;

    public Notification_model_fcm() {

    }

    public Notification_model_fcm(String name, String place, String noti, String date, String notiid, String notitype) {
        this.name = name;
        this.place = place;
        this.noti = noti;
        this.date = date;
        this.notiid = notiid;
        this.notitype = notitype;
    }

    public Notification_model_fcm(int id, String name, String place, String noti, String date, String notiid, String notitype) {
        // Chains to the six-argument constructor so both set the same fields, then adds the row id
        // read back from the table.
        this(name, place, noti, date, notiid, notitype);
        this.id = id;
    }

    public int getID() {
        return id;
    }
    public void setID(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public String getPlace() {
        return place;
    }
    public void setPlace(String place) {
        this.place = place;
    }

    public String getNoti() {
        return noti;
    }
    public void setNoti(String noti) {
        this.noti = noti;
    }

    public String getDate() {
        return date;
    }
    public void setDate(String date) {
        this.date = date;
    }

    public String getNotiid() {
        return notiid;
    }
    public void setNotiid(String notiid) {
        this.notiid = notiid;
    }

    public String getNotitype() {
        return notitype;
    }
    public void setNotitype(String notitype) {
        this.notitype = notitype;
    }
}
