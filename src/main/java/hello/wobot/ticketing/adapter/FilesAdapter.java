/*
 * Lists files shared in a job's chat in a RecyclerView, showing a thumbnail, file name, sender and
 * time for each entry. For each row, binding checks whether a file named after the last segment of
 * the entry's path exists in the folder from CommonMethods.createDir; local JPEG and PNG copies
 * load from disk through Picasso, and anything else loads the entry's image URL. Taps on a row go
 * to the caller through OnChatItemClick with the current layout position. The caller owns the list
 * of chat entries.
 */
package hello.wobot.ticketing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import hello.wobot.ticketing.R;
import hello.wobot.ticketing.pojoClasses.JobData;
import hello.wobot.ticketing.utils.AppController;
import hello.wobot.ticketing.utils.CommonMethods;

import java.io.File;
import java.util.List;

public class FilesAdapter extends RecyclerView.Adapter<FilesAdapter.FilesHolder> {

    private FilesHolder holder;
    private Context context;
    private OnChatItemClick onChatItemClick;
    /**
     * Held by reference; rows appear in the same order as its entries.
     */
    private List<JobData.JobsBean.ChatsBean> dataBeanList;

    public FilesAdapter(Context context, OnChatItemClick onChatItemClick, List<JobData.JobsBean.ChatsBean> dataBeanList) {
        this.context = context;
        this.onChatItemClick = onChatItemClick;
        this.dataBeanList = dataBeanList;
    }

    @NonNull
    @Override
    public FilesHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_list,parent,false);
        holder = new FilesHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull FilesAdapter.FilesHolder holder, int position) {
        try {
            // The part after the last '/', so "a/b/c.png" gives "c.png"; a path with no '/' is
            // kept whole, since lastIndexOf returns -1 and the substring starts at 0.
            String contextImage = dataBeanList.get(position).getFile().substring(dataBeanList.get(position).getFile().lastIndexOf("/") + 1);
            // The extension includes the dot, so "c.png" gives ".png". Without any '.', it is
            // empty.
            String ext = dataBeanList.get(position).getFile().contains(".") ? dataBeanList.get(position).getFile().substring(dataBeanList.get(position).getFile().lastIndexOf(".")) : "";
            // The local copy is looked up by that bare name inside the app folder.
            File fileImage = new File(CommonMethods.createDir(), contextImage);
            if (fileImage.exists()) {
                // The match ignores case, so ".PNG" counts; any other extension, such as ".pdf",
                // loads the image URL even when a local file exists.
                if (ext.equalsIgnoreCase(".jpg") || ext.equalsIgnoreCase(".jpeg") || ext.equalsIgnoreCase(".png")) {
                    // Picasso needs fit or a resize before centerCrop; fit waits until the
                    // ImageView is measured and scales to its size.
                    Picasso.get().load(fileImage).centerCrop().fit().into(holder.img_thumb);
                } else
                    Picasso.get().load(dataBeanList.get(position).getImage()).into(holder.img_thumb);
            } else
                Picasso.get().load(dataBeanList.get(position).getImage()).into(holder.img_thumb);

            holder.txt_imgName.setText(dataBeanList.get(position).getFile_name());
            holder.txt_imgName.setTypeface(AppController.helveticaNeueBoldType);
            // The sender line reads "by <name>", and the time line below joins time and date as
            // "time - date".
            holder.txt_senderName.setText("by " + dataBeanList.get(position).getName());
            holder.txt_senderName.setTypeface(AppController.helveticaNeueLightType);
            holder.txt_time.setText(dataBeanList.get(position).getTime() + " - " + dataBeanList.get(position).getDate());
            holder.txt_time.setTypeface(AppController.helveticaNeueLightType);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public int getItemCount() {
        return dataBeanList.size();
    }

    public class FilesHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        @BindView(R.id.img_thumb)
        ImageView img_thumb;
        @BindView(R.id.txt_imgName)
        TextView txt_imgName;
        @BindView(R.id.txt_senderName)
        TextView txt_senderName;
        @BindView(R.id.txt_time)
        TextView txt_time;
        @BindView(R.id.progress_bar)
        ProgressBar progress_bar;
        @BindView(R.id.rel_main)
        LinearLayout rel_main;
        public FilesHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);

            // Only the rel_main container gets this listener, which is why onClick checks that id.
            rel_main.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rel_main){
                try {
                    // The position is read at tap time, so it matches the row as currently laid
                    // out.
                    onChatItemClick.onFileItemClick(v,getLayoutPosition());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public interface OnChatItemClick{
        /**
         * The position is an index into the list passed to this adapter, so the caller can look up
         * the tapped file there.
         */
        void onFileItemClick(View view, int position);
    }

}
