/*
 * Supplies ticket rows to a RecyclerView and reports taps through an `OnTicketItemClick` callback.
 * `onCreateViewHolder` inflates a row, and the holder's constructor lets ButterKnife fill its view
 * fields. `onBindViewHolder` then picks one of two layouts from the activity type string given at
 * construction: a compact "home" row clickable as a whole, or a full row clickable only on its
 * arrow. Either way it fills the texts from the job at that position. A `DatabaseHandler` made in
 * the constructor backs the executive lookup by ids.
 */
package hello.wobot.ticketing.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import hello.wobot.ticketing.DatabaseHandler;
import hello.wobot.ticketing.R;
import hello.wobot.ticketing.pojoClasses.JobData;
import hello.wobot.ticketing.pojoClasses.MasterData;
import hello.wobot.ticketing.utils.AppController;

import java.util.ArrayList;
import java.util.List;

public class TicketListingAdapter extends RecyclerView.Adapter<TicketListingAdapter.TicketListingHolder> {

    private Context context;
    private List<JobData.JobsBean> datalist;
    /**
     * Compared case-insensitively with "home" on every bind. It is fixed for the adapter's life,
     * so every row takes the same branch. A null value would throw on the first bind.
     */
    private String strActivityType;
    private OnTicketItemClick onTicketItemClick;
    private DatabaseHandler databaseHandler;
    /**
     * Overwritten by every `onCreateViewHolder`, so it holds only the most recently created
     * holder.
     */
    private TicketListingHolder holder;

    public interface OnTicketItemClick {
        void onItemClick(View view, int position);
    }

    public TicketListingAdapter(OnTicketItemClick onAttItemClick, Context context, List<JobData.JobsBean> data, String strActivityType) {
        this.onTicketItemClick = onAttItemClick;
        this.context = context;
        this.datalist = data;
        this.strActivityType = strActivityType;
        // One handler per adapter, shared by every lookup in `getExecutiveDataWithIDs`.
        databaseHandler = new DatabaseHandler(context);
    }

    @NonNull
    @Override
    public TicketListingHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // `attachToRoot` is false because the RecyclerView adds the row to itself. Attaching here
        // as well would add it twice.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ticket_item_design, parent, false);
        return holder = new TicketListingHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final TicketListingHolder holder, final int position) {
        // Fonts are set again on each bind, so a recycled row always has them regardless of its
        // earlier use.
        setTypeFace(holder);
        // Home mode shows the title image, hides the arrow, date and status blocks, and uses 13sp
        // text. The other mode reverses the visibility and uses 14sp.
        if (strActivityType.equalsIgnoreCase("home")) {
            holder.titleImage.setVisibility(View.VISIBLE);
            holder.arrowLayout.setVisibility(View.GONE);
            holder.dateLayout.setVisibility(View.GONE);
            holder.statusLayout.setVisibility(View.GONE);
            holder.tvIssue.setTextSize(13);
            holder.tvSubIssue.setTextSize(13);
            // In home mode the whole row is the click target. In the other branch only
            // `arrowLayout` is, so taps elsewhere on a full row do nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent();
                    intent.putExtra("EXECUTIVENAMESINTENT",datalist.get(position).getExecutiveNames());
                    // `position` is the value captured at this bind. It stays correct only as long
                    // as the row is rebound whenever the list changes.
                    onTicketItemClick.onItemClick(v, position);
                }
            });
        } else {
            holder.titleImage.setVisibility(View.GONE);
            holder.arrowLayout.setVisibility(View.VISIBLE);
            holder.dateLayout.setVisibility(View.VISIBLE);
            holder.statusLayout.setVisibility(View.VISIBLE);
            holder.tvIssue.setTextSize(14);
            holder.tvSubIssue.setTextSize(14);
            holder.arrowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent();
                    intent.putExtra("EXECUTIVENAMESINTENT",datalist.get(position).getExecutiveNames());
                    onTicketItemClick.onItemClick(v, position);
                }
            });
        }
        // All five texts are set in both modes, including date and status, which stay hidden in
        // home mode.
        holder.ticketTitle.setText(datalist.get(position).getTitle());
        holder.tvIssue.setText(datalist.get(position).getIssue());
        holder.tvSubIssue.setText(datalist.get(position).getSub_issue());
        holder.dateTV.setText(datalist.get(position).getStart_date());
        holder.tvStatus.setText(datalist.get(position).getStatus());


    }

    /**
     * All five texts share the typeface from `AppController`. The title uses its bold style.
     */
    private void setTypeFace(TicketListingHolder holder) {
        holder.ticketTitle.setTypeface(AppController.avenirBookType, Typeface.BOLD);
        holder.tvIssue.setTypeface(AppController.avenirBookType);
        holder.tvSubIssue.setTypeface(AppController.avenirBookType);
        holder.dateTV.setTypeface(AppController.avenirBookType);
        holder.tvStatus.setTypeface(AppController.avenirBookType);
    }

    @Override
    public int getItemCount() {
        // An empty list yields 0 through either return. A null list throws here.
        if (datalist.size() > 0) {
            return datalist.size();
        }
        return 0;
    }

    /**
     * Makes one database lookup per id, in order. The result has the same length and order as
     * `ids`, and an empty `ids` gives an empty list.
     */
    private List<MasterData.ExecutivesBean> getExecutiveDataWithIDs(List<String> ids) {
        List<MasterData.ExecutivesBean> executives = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            executives.add(databaseHandler.getExecutiveData(ids.get(i)));
        }
        return executives;
    }

    /**
     * The fields are package-private so the generated `_ViewBinding` class can assign them
     * directly.
     */
    public class TicketListingHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ticketTitle)
        TextView ticketTitle;
        @BindView(R.id.tvIssue)
        TextView tvIssue;
        @BindView(R.id.tvSubIssue)
        TextView tvSubIssue;
        @BindView(R.id.dateTV)
        TextView dateTV;
        @BindView(R.id.tvStatus)
        TextView tvStatus;
        @BindView(R.id.arrowLayout)
        RelativeLayout arrowLayout;

        @BindView(R.id.titleImage)
        ImageView titleImage;
        @BindView(R.id.dateLayout)
        LinearLayout dateLayout;
        @BindView(R.id.statusLayout)
        LinearLayout statusLayout;

        public TicketListingHolder(@NonNull View itemView) {
            super(itemView);
            // Creates the binding that fills the annotated fields. The returned `Unbinder` is not
            // kept, so the views stay bound for the holder's whole life.
            ButterKnife.bind(this, itemView);
        }
    }
}
