/*
 * Renders a mixed list of master-data beans as spinner rows, using the same layout for the closed
 * spinner and its drop-down. getView and getDropDownView both pass to getCustomView. That method
 * inflates spinner_layout, finds the txtspiner text view and sets it from the bean's name, picking
 * the cast by the bean's class. Only status beans also change the text colour.
 */
package hello.wobot.ticketing.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.pixplicity.fontview.FontTextView;

import hello.wobot.ticketing.R;
import hello.wobot.ticketing.pojoClasses.MasterData;

import java.util.List;

public class SpinnerAdapter extends ArrayAdapter<Object> {
    private List<Object> list;
    private Context context;

    public SpinnerAdapter(Context c, List<Object> dataSource) {
        // The same list goes to ArrayAdapter and to the field below, so getCount and the base
        // adapter read one list.
        super(c, R.layout.spinner_layout, dataSource);
        this.list = dataSource;
        this.context = c;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is not reused. Each row therefore
        // starts from the layout's defaults, and no colour carries over between rows.
        View v = LayoutInflater.from(context).inflate(R.layout.spinner_layout, parent, false);

        final FontTextView textView = v.findViewById(R.id.txtspiner);

         // The branches test the item's class in turn. An item of any other class leaves the text
         // at the layout's default.
         if (list.get(position) instanceof MasterData.TicketingRegionsBean) {

            textView.setText(((MasterData.TicketingRegionsBean) list.get(position)).getName());
        }else if (list.get(position) instanceof MasterData.TicketingCitiesBean) {

            textView.setText(((MasterData.TicketingCitiesBean) list.get(position)).getName());
         }else if (list.get(position) instanceof MasterData.TicketingIssuesBean) {

            textView.setText(((MasterData.TicketingIssuesBean) list.get(position)).getName());

        } else if (list.get(position) instanceof MasterData.TicketingSubIssuesBean) {

            textView.setText(((MasterData.TicketingSubIssuesBean) list.get(position)).getName());

        } else if (list.get(position) instanceof MasterData.TicketingStatusBean) {
            MasterData.TicketingStatusBean statusBean=(MasterData.TicketingStatusBean) list.get(position) ;
            textView.setText(statusBean.getName());
            // A status of type "1", in any case, shows red; any other type shows black. A null
            // type throws here.
            if(statusBean.getType().equalsIgnoreCase("1")){
                textView.setTextColor(Color.RED);
            }else {
                textView.setTextColor(Color.BLACK);
            }

        } else if (list.get(position) instanceof MasterData.ExecutivesBean) {

            textView.setText(((MasterData.ExecutivesBean) list.get(position)).getName());

        }


        return v;
    }
}
