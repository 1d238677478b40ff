/*
 * Shows notifications in a RecyclerView. Each row gets the message parsed as HTML, a relative time
 * text and a background chosen by whether the item was viewed. onCreateViewHolder inflates
 * notification_design and binds the holder's views through ButterKnife. onBindViewHolder reads the
 * item at the given position from the list passed to the constructor, which is kept by reference.
 * A tap on a row goes to the OnNotificationItemClick callback with that row's layout position.
 */
package hello.wobot.ticketing.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import hello.wobot.ticketing.R;
import hello.wobot.ticketing.pojoClasses.NotificationStructure;
import hello.wobot.ticketing.utils.AppController;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationHolder> {
    private OnNotificationItemClick onNotificationItemClick;
    private Context context;
    private List<NotificationStructure.NotificationsBean> dataList;
    /**
     * Overwritten by each onCreateViewHolder call, so it holds only the last created holder.
     * onBindViewHolder uses its own parameter instead.
     */
    private NotificationHolder holder;

    public NotificationAdapter(OnNotificationItemClick onNotificationItemClick,Context context,List<NotificationStructure.NotificationsBean> dataList) {
        this.onNotificationItemClick= onNotificationItemClick;
        this.context=context;
        this.dataList=dataList;
    }

    @Override
    public NotificationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).
                inflate(R.layout.notification_design,parent,false);
        holder= new NotificationHolder(view);
        return holder;
    }
    private void setTypeFace(NotificationHolder holder){
        holder.notificationText.setTypeface(AppController.avenirBookType);
        holder.notificationTime.setTypeface(AppController.avenirBookType);
    }
    @Override
    public void onBindViewHolder(NotificationHolder holder,int position) {
        // Typefaces are applied on every bind, so each recycled holder gets them too.
        setTypeFace(holder);

            holder.notificationText.setText(Html.fromHtml(dataList.get(position).getMessage()));


        // A time text with a count of 1 and a plural unit, such as "1 hours ago", passes this
        // check, and the switch below gives the singular "1 hour ago". Other text, e.g. "5 days
        // ago", is shown as received. The check ignores case but the switch does not, so "1 Hours
        // ago" matches no case and the time shows empty.
        if (dataList.get(position).getTime_passed().equalsIgnoreCase("1 seconds ago") ||
                dataList.get(position).getTime_passed().equalsIgnoreCase("1 minutes ago") ||
                dataList.get(position).getTime_passed().equalsIgnoreCase("1 hours ago") ||
                dataList.get(position).getTime_passed().equalsIgnoreCase("1 days ago") ||
                dataList.get(position).getTime_passed().equalsIgnoreCase("1 months ago")||
                dataList.get(position).getTime_passed().equalsIgnoreCase("1 years ago")){
            String timeStr="";
            switch (dataList.get(position).getTime_passed()){
                case "1 seconds ago":
                    timeStr="1 second ago";
                    break;
                case "1 minutes ago":
                    timeStr="1 minute ago";
                    break;
                case "1 hours ago":
                    timeStr="1 hour ago";
                    break;
                case "1 days ago":
                    timeStr="1 day ago";
                    break;
                case "1 months ago":
                    timeStr="1 month ago";
                    break;
                case "1 years ago":
                    timeStr="1 year ago";
                    break;
            }
            holder.notificationTime.setText(timeStr);
        } else{

            holder.notificationTime.setText(dataList.get(position).getTime_passed());
        }
        // Only "1" counts as viewed and gets white_light; anything else gets app_background. Both
        // branches set a colour, so recycled rows never keep the previous one.
        if(dataList.get(position).getIs_viewed().equalsIgnoreCase("1")){
            holder.notificationLayout.setBackgroundColor(context.getResources().getColor(R.color.white_light));
        }else{
            holder.notificationLayout.setBackgroundColor(context.getResources().getColor(R.color.app_background));
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public interface OnNotificationItemClick{
        void onNotificationClick(View view, int position);
    }

    class NotificationHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        @BindView(R.id.notificationLayout)
        RelativeLayout notificationLayout;
        @BindView(R.id.notificationText)
        TextView notificationText;
        @BindView(R.id.notificationTime)
        TextView notificationTime;

        public NotificationHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
            // Only the whole row carries the listener, so the view passed on in onClick is always
            // the row itself.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getLayoutPosition gives the position from the latest layout pass, which the callback
            // uses to find the item.
            onNotificationItemClick.onNotificationClick(view,getLayoutPosition());
        }
    }
}
