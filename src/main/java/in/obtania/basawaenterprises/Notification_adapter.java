/*
 * Adapter that builds one notification_row per Notification_model, showing name, place, text and a
 * date reordered from year-first to day-first.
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

public class Notification_adapter extends ArrayAdapter<Notification_model> {
private LayoutInflater inflator;
private List<Notification_model> list=null;

public Notification_adapter(Activity context, List<Notification_model> listName1) {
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
        // A new row is inflated on every call. The recycled view passed in is not used, and the
        // ViewHolder set as tag is not read back here, so each row's views are looked up afresh.
        View v = inflator.inflate(R.layout.notification_row, null);
        viewholder=new ViewHolder();
        viewholder.name=v.findViewById(R.id.name);
        viewholder.place=v.findViewById(R.id.place);
        viewholder.noti= v.findViewById(R.id.notification);
        viewholder.date=v.findViewById(R.id.date);
        v.setTag(viewholder);

        Log.d("lastnotifysiz","123"+list.size());
        // position indexes straight into list, the same List passed to the ArrayAdapter
        // constructor.
        Log.d("lastnotifyadapter","123"+list.get(position).getname());
        viewholder.name.setText(list.get(position).getname());
        viewholder.place.setText(list.get(position).getplace());
        viewholder.noti.setText(list.get(position).getnoti());
        // Reorders a value shaped "YYYY-MM-DD…" into "DD-MM-YYYY". getdate must hold at least 10
        // characters, or substring throws.
        viewholder.date.setText(list.get(position).getdate().substring(8,10) + "-" + list.get(position).getdate().substring(5,7) + "-" + list.get(position).getdate().substring(0,4));
        return v;
}
}
