/*
 * Adapter that fills notification_row for each Notification_model_fcm, like Notification_adapter
 * but with the app name as every title and the date shown as stored.
 */
package in.obtania.basawaenterprises;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class Notification_adapter_fcm extends ArrayAdapter<Notification_model_fcm> {
private LayoutInflater inflator;
private List<Notification_model_fcm> list=null;

public Notification_adapter_fcm(Activity context, List<Notification_model_fcm> listName1) {
    super(context, R.layout.notification_row,listName1);
    this.list=listName1;
    inflator = context.getLayoutInflater();
}
    public static class ViewHolder{
        TextView name,place,noti,date;
    }

    @Override
    public View getView(int position,  View view,  ViewGroup parent) {
        final ViewHolder viewholder;
        // A new row is inflated on every call; the recycled view and the tagged holder are not
        // reused.
        View v = inflator.inflate(R.layout.notification_row, null);
        viewholder=new ViewHolder();
        viewholder.name=v.findViewById(R.id.name);
        viewholder.place=v.findViewById(R.id.place);
        viewholder.noti= v.findViewById(R.id.notification);
        viewholder.date=v.findViewById(R.id.date);
        v.setTag(viewholder);

        Log.d("lastnotifysiz","123"+list.size());
        // The title comes from the app_name string, not from the model, so every row shows the
        // same title.
        viewholder.name.setText(getContext().getResources().getString(R.string.app_name));
        viewholder.place.setText(list.get(position).getPlace());
        viewholder.noti.setText(list.get(position).getNoti());
        // The date is set unchanged, with no reordering and no minimum length.
        viewholder.date.setText(list.get(position).getDate());
        return v;
}
}
