/*
 * Shows a RecyclerView list of executives by name and reports taps on each row's remove icon to
 * the caller. ButterKnife binds the holder's views in its constructor, and the remove listener is
 * set there once, so recycled holders keep it and only the name text changes on bind. The caller
 * owns both the list and the remove callback; the adapter itself never changes the list.
 */
package hello.wobot.ticketing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import hello.wobot.ticketing.R;
import hello.wobot.ticketing.pojoClasses.MasterData;

import java.util.List;

public class ExecutiveAdapter extends RecyclerView.Adapter<ExecutiveAdapter.ExecutiveHolder> {

    /**
     * Held by reference; the row count and names are read straight from it.
     */
    private List<MasterData.ExecutivesBean> datalist ;
    private ExecutiveHolder holder;
    private OnExecutiveRemove onExecutiveRemove;

    public ExecutiveAdapter(List<MasterData.ExecutivesBean> datalist, OnExecutiveRemove onExecutiveRemove) {
        this.datalist = datalist;
        this.onExecutiveRemove = onExecutiveRemove;
    }

    @NonNull
    @Override
    public ExecutiveHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.executive_item_design, parent, false);
        holder = new ExecutiveHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ExecutiveHolder holder, int position) {
        // Only the name is set here; the remove icon's listener was attached when the holder was
        // created.
        holder.executiveName.setText(datalist.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return datalist.size();
    }

    public class ExecutiveHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.executiveName)
        TextView executiveName;

        @BindView(R.id.removeExecutive)
        ImageView removeExecutive;

        public ExecutiveHolder(@NonNull View itemView) {
            super(itemView);
            // Must run before the listener is set, since it fills removeExecutive.
            ButterKnife.bind(this,itemView);

            removeExecutive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time rather than captured, so it stays correct
                    // after the holder is rebound to another row.
                    onExecutiveRemove.onRemove(view,getLayoutPosition());
                }
            });
        }
    }

    public interface OnExecutiveRemove{
        void onRemove(View view, int position);
    }
}
