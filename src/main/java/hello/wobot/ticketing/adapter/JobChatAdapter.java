/*
 * Binds job chat entries to RecyclerView rows, each built from comment_design. For each entry,
 * onBindViewHolder first handles any attachment. It looks for the file by name in the directory
 * from CommonMethods.createDir to choose between a preview and a download button or progress bar.
 * It then styles the row as a comment (types 3 and 4) or a chat message, and last sets the
 * upload-status icon. ChatHolder binds its views through ButterKnife. It forwards taps on the
 * download button, the file preview and the upload-status icon to the OnChatItemClick given to the
 * constructor.
 */
package hello.wobot.ticketing.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import hello.wobot.ticketing.R;
import hello.wobot.ticketing.enumClasses.UploadStatus;
import hello.wobot.ticketing.pojoClasses.JobData;
import hello.wobot.ticketing.utils.AppController;
import hello.wobot.ticketing.utils.CommonMethods;

import java.io.File;
import java.util.List;

public class JobChatAdapter extends RecyclerView.Adapter<JobChatAdapter.ChatHolder> {
    /**
     * Kept by reference from the constructor, not copied. getItemCount and every bind read it, so
     * the caller's edits show once the adapter is notified.
     */
    private List<JobData.JobsBean.ChatsBean> dataBeanList;
    private OnChatItemClick onChatItemClick;
    private Context context;
    /**
     * Overwritten by each onCreateViewHolder call, so it refers only to the most recently created
     * holder, not to any particular row.
     */
    private ChatHolder chatHolder;
    private String TAG = "ChatAdapterClass";
    private AQuery aQuery;

    public JobChatAdapter(Context context, List<JobData.JobsBean.ChatsBean> dataBeanList, OnChatItemClick onChatItemClick) {
        this.context = context;
        this.dataBeanList = dataBeanList;
        this.onChatItemClick = onChatItemClick;
        aQuery =new AQuery(context);
    }

    @NonNull
    @Override
    public ChatHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself. Passing
        // the parent still applies its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_design, parent, false);

        chatHolder = new ChatHolder(view);
        return chatHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ChatHolder holder, final int position) {
        // All steps share one try block. A null field or a failed cast stops this row midway:
        // views already set keep their new state, and later ones keep what a previous binding
        // left.
        try {

            if (dataBeanList.get(position).getShow_date().equalsIgnoreCase("1")) {
                String date = dataBeanList.get(position).getDate();

            }

            // A non-empty file path marks an entry with an attachment. The file views are made
            // visible here, and the branches below narrow them down.
            if (!dataBeanList.get(position).getFile().equalsIgnoreCase("")) {

                holder.txt_file_name.setText(dataBeanList.get(position).getFile_name());
                holder.txt_file_name.setTypeface(AppController.helveticaNeueLightType);
                holder.fileIV.setVisibility(View.VISIBLE);

                holder.txt_file_name.setVisibility(View.VISIBLE);
                holder.rel_image.setVisibility(View.VISIBLE);
                holder.downloadBTN.setVisibility(View.VISIBLE);
                holder.frame_img.setVisibility(View.VISIBLE);


                // The local name is the text after the last '/', e.g. "docs/report.pdf" gives
                // "report.pdf". With no '/', lastIndexOf gives -1, so the whole path is used.
                String strFileName = dataBeanList.get(position).getFile().substring(dataBeanList.get(position).getFile().lastIndexOf("/") + 1);
                // The extension keeps its leading dot, e.g. ".JPG", and is empty when the path has
                // no dot. The checks below ignore case.
                String strFileExtenstion = dataBeanList.get(position).getFile().contains(".") ? dataBeanList.get(position).getFile().substring(dataBeanList.get(position).getFile().lastIndexOf(".")) : "";
                // The attachment counts as downloaded when a file of this name exists in the
                // directory returned by CommonMethods.createDir.
                File file = new File(CommonMethods.createDir(), strFileName);
                // An empty file is removed, so the row falls through to the not-downloaded branch
                // and offers the download again.
                if (file.exists()&&file.length()==0) {
                    file.delete();
                }
                // Downloaded: the download button, its frame and the progress bar are hidden, and
                // the preview and file name show.
                if (file.exists()) {
                    holder.downloadBTN.setVisibility(View.GONE);
                    holder.frame_img.setVisibility(View.GONE);
                    holder.progress_bar.setVisibility(View.GONE);
                    holder.fileIV.setVisibility(View.VISIBLE);
                    holder.txt_file_name.setVisibility(View.VISIBLE);
                    // Only .jpg, .jpeg and .png files are loaded from disk into the preview. Any
                    // other type, e.g. ".pdf", loads whatever getImage returns.
                    if (strFileExtenstion.equalsIgnoreCase(".jpg") || strFileExtenstion.equalsIgnoreCase(".jpeg") || strFileExtenstion.equalsIgnoreCase(".png")) {
                        Glide.with(context).load(file).into(holder.fileIV);
                    } else {
                        Glide.with(context).load(dataBeanList.get(position).getImage()).into(holder.fileIV);
                    }
                    holder.downloadBTN.setVisibility(View.GONE);
                    holder.frame_img.setVisibility(View.GONE);
                } else {

                    // The entry's downloading flag picks the indicator: the progress bar while
                    // true, the download button otherwise, so only one of the two shows.
                    if (dataBeanList.get(position).getDownloading()) {
                        holder.progress_bar.setVisibility(View.VISIBLE);
                        holder.downloadBTN.setVisibility(View.GONE);
                    } else {
                        holder.progress_bar.setVisibility(View.GONE);
                        holder.downloadBTN.setVisibility(View.VISIBLE);
                    }

                    holder.frame_img.setVisibility(View.VISIBLE);

                    // Until the file exists locally, the preview loads from getImage.
                    Glide.with(context).load(dataBeanList.get(position).getImage()).into(holder.fileIV);

                }
            } else {
                // Rows without an attachment hide the preview, file name and image container,
                // which a recycled holder may still show from an attachment row.
                holder.fileIV.setVisibility(View.GONE);
                holder.txt_file_name.setVisibility(View.GONE);

                holder.rel_image.setVisibility(View.GONE);

            }

            holder.name.setTypeface(AppController.avenirBookType);
            holder.message.setTypeface(AppController.avenirBookType);
            holder.message1.setTypeface(AppController.avenirBookType);
            holder.time.setTypeface(AppController.avenirBookType);
            // This replaces the light typeface set on txt_file_name in the attachment branch, so
            // the file name ends in this font.
            holder.txt_file_name.setTypeface(AppController.avenirBookType);

            // Types "3" and "4" are styled as comments: no time row and no coloured label, the
            // label image instead, and the message with no background. Every other type, including
            // unknown ones, is styled as a chat message.
            if (dataBeanList.get(position).getType().equalsIgnoreCase("3") || dataBeanList.get(position).getType().equalsIgnoreCase("4")) {
                //comment
                holder.relTime.setVisibility(View.GONE);

                holder.labelImage.setVisibility(View.VISIBLE);
                holder.label.setVisibility(View.GONE);
                holder.message1.setVisibility(View.GONE);
                if (!dataBeanList.get(position).getMessage().equalsIgnoreCase("")) {
                    holder.message.setVisibility(View.VISIBLE);

                    // Message, time and date are joined with single spaces before HTML parsing, so
                    // markup in the message applies and the time and date appear inline after it.
                    String stringMessage = dataBeanList.get(position).getMessage() + " " + dataBeanList.get(position).getTime() + " " + dataBeanList.get(position).getDate();
                    holder.message.setText(Html.fromHtml(stringMessage));
                } else
                    holder.message.setVisibility(View.GONE);
                holder.message.setTextColor(context.getResources().getColor(R.color.issue_subIssue_color));

                // Resource 0 removes the background, clearing a chat bubble that a recycled holder
                // may carry from a chat row.
                holder.message.setBackgroundResource(0);


            } else {
                //chat
                holder.relTime.setVisibility(View.VISIBLE);

                holder.labelImage.setVisibility(View.GONE);
                holder.label.setVisibility(View.VISIBLE);
                // The label's background is cast to GradientDrawable so it can take the entry's
                // colour. Any other drawable type throws ClassCastException into the outer catch.
                GradientDrawable gradientDrawable = (GradientDrawable) holder.label.getBackground();
                // Color.parseColor throws IllegalArgumentException for text it cannot read, such
                // as an empty string; the label then keeps its colour and the row still binds.
                try {
                    gradientDrawable.setColor(Color.parseColor(dataBeanList.get(position).getColor()));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                if (!dataBeanList.get(position).getMessage().equalsIgnoreCase("")) {
                    holder.message.setVisibility(View.VISIBLE);

                    // The message is parsed as HTML once, and the plain text of the result decides
                    // which view shows it.
                    Spanned sp = Html.fromHtml(dataBeanList.get(position).getMessage());

                    // Text containing "https" goes to message1 and message is hidden; any other
                    // text goes to message. Only message gets the bubble and colours set below.
                    if (sp.toString().contains("https")) {
                        holder.message1.setText(sp);
                        holder.message1.setVisibility(View.VISIBLE);
                        holder.message.setVisibility(View.GONE);

                    } else {

                        holder.message.setText(sp);
                        holder.message1.setVisibility(View.GONE);
                    }


                } else {

                    // An empty message hides both text views, so neither keeps text from a
                    // recycled row.
                    holder.message1.setVisibility(View.GONE);
                    holder.message.setVisibility(View.GONE);
                }
                // This white is overwritten in both branches below. They set the same
                // issue_subIssue_color and differ only in the bubble drawable.
                holder.message.setTextColor(context.getResources().getColor(R.color.white));


                //other user
                if (dataBeanList.get(position).getThis_user().equals("0")) {
                    holder.message.setBackgroundResource(R.drawable.chat_back);
                    holder.message.setTextColor(context.getResources().getColor(R.color.issue_subIssue_color));
                } else {
                    holder.message.setBackgroundResource(R.drawable.chat_back_my);
                    holder.message.setTextColor(context.getResources().getColor(R.color.issue_subIssue_color));
                }
            }

            holder.name.setText(dataBeanList.get(position).getName());
            holder.time.setText(dataBeanList.get(position).getTime());
            holder.label.setText(dataBeanList.get(position).getTitle());


            // A null or empty status hides the icon. Otherwise it is compared, ignoring case, with
            // the toString of the UploadStatus constants. FAILED, PENDING and UPLOADING show an
            // icon; UPLOADED and any unmatched text leave it hidden.
            if (dataBeanList.get(position).getUploadStatus() != null &&
                    !dataBeanList.get(position).getUploadStatus().isEmpty()) {
                holder.uploadStatus.setVisibility(View.VISIBLE);
                if(dataBeanList.get(position).getUploadStatus().equalsIgnoreCase(UploadStatus.FAILED.toString())){
                    holder.uploadStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.failed));
                }else if(dataBeanList.get(position).getUploadStatus().equalsIgnoreCase(UploadStatus.PENDING.toString())){
                    holder.uploadStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.clock));
                }else if(dataBeanList.get(position).getUploadStatus().equalsIgnoreCase(UploadStatus.UPLOADED.toString())){
                    holder.uploadStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.uploaded));
                    // The uploaded drawable is set, but the view is hidden right away, so it stays
                    // out of sight.
                    holder.uploadStatus.setVisibility(View.GONE);
                }else if(dataBeanList.get(position).getUploadStatus().equalsIgnoreCase(UploadStatus.UPLOADING.toString())){
                    holder.uploadStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.loading));
                }else{
                    holder.uploadStatus.setVisibility(View.GONE);
                }
            }else{
                holder.uploadStatus.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // The message is read into a local and not used further. The exception does not leave
            // this method.
            String err = e.getMessage();
        }
    }

    @Override
    public int getItemCount() {
        // Counts the shared list as it is at this moment; a null list throws here.
        return dataBeanList.size();
    }

    /**
     * Callbacks for taps inside a chat row. Each receives the whole row view, not the tapped
     * child, plus the row's layout position.
     */
    public interface OnChatItemClick {
         void onDownloadClick(View View, int position);

        void onFileItemDownloadClick(android.view.View view, int position);

        void onUploadStatusClick(android.view.View view, int position);
    }


    /**
     * Non-static, so onClick can reach the adapter's onChatItemClick.
     */
    public class ChatHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * The same view passed to super; onClick hands this view, not the tapped child, to the
         * callbacks.
         */
        View itemView;
        @BindView(R.id.name)
        TextView name;

        @BindView(R.id.uploadStatus)
        ImageView uploadStatus;

        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.label)
        TextView label;
        @BindView(R.id.txt_file_name)
        TextView txt_file_name;
        @BindView(R.id.message)
        TextView message;
        @BindView(R.id.message1)
        TextView message1;
        @BindView(R.id.mainLayout)
        LinearLayout mainLayout;
        @BindView(R.id.downloadBTN)
        ImageView downloadBTN;
        @BindView(R.id.labelImage)
        ImageView labelImage;
        @BindView(R.id.fileIV)
        RoundedImageView fileIV;
        @BindView(R.id.rel_image)
        RelativeLayout rel_image;
        @BindView(R.id.rel)
        LinearLayout relTime;
        @BindView(R.id.frame_img)

        FrameLayout frame_img;
        @BindView(R.id.progress_bar)
        ProgressBar progress_bar;

        public ChatHolder(View itemView) {
            super(itemView);
            // Must run before the listeners below are set, because it fills downloadBTN, fileIV
            // and uploadStatus. Without it they are null and the constructor throws.
            ButterKnife.bind(this, itemView);

            this.itemView = itemView;
            downloadBTN.setOnClickListener(this);
            fileIV.setOnClickListener(this);
            uploadStatus.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Only the three views given this listener reach here, and the id picks the callback.
            // getLayoutPosition is the position from the latest layout pass, which can lag adapter
            // changes not yet laid out.
            switch (view.getId()) {
                case R.id.downloadBTN:
                    onChatItemClick.onDownloadClick(itemView, getLayoutPosition());
                    break;
                case R.id.uploadStatus:
                    onChatItemClick.onUploadStatusClick(itemView,getLayoutPosition());
                    break;
                case R.id.fileIV:

                    onChatItemClick.onFileItemDownloadClick(itemView, getLayoutPosition());
                    break;

            }
        }
    }
}
