/*
 * Carries one polled notification between the notification databases, the receivers that fill them
 * and Notification_adapter. Rows built before storing use the five-argument constructor and leave
 * id at 0, while rows read back use the six-argument one.
 */
package in.obtania.basawaenterprises;

/**
 * One polled notification. Notification_db_* store it and Notification_adapter shows it.
 */
public class Notification_model {
    /**
     * id is the table's row id. notiid is the notification's own id from the web service, kept as
     * text, and getContact finds rows by it, as NotificationReceiversTest shows with "4" and "5".
     */
    int id;
    String name, place, noti, date, notiid;

    public Notification_model() {

    }

    public Notification_model(String name, String place, String noti, String date, String notiid) {
        this.name = name;
        this.place = place;
        this.noti = noti;
        this.date = date;
        this.notiid = notiid;
    }

    public Notification_model(int id, String name, String place, String noti, String date, String notiid) {
        // Chains to the five-argument constructor so both set the same fields, then adds the row
        // id.
        this(name, place, noti, date, notiid);
        this.id = id;
    }

    public int getID() {
        return id;
    }
    public void setID(int id) {
        this.id = id;
    }

    public String getname() {
        return name;
    }
    public void setname(String name) {
        this.name = name;
    }

    public String getplace() {
        return place;
    }
    public void setplace(String place) {
        this.place = place;
    }

    public String getnoti() {
        return noti;
    }
    public void setnoti(String noti) {
        this.noti = noti;
    }

    public String getdate() {
        return date;
    }
    public void setdate(String date) {
        this.date = date;
    }

    public String getnotiid() {
        return notiid;
    }
    public void setnotiid(String notiid) {
        this.notiid = notiid;
    }
}
