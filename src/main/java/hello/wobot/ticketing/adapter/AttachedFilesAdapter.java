/*
 * Lists attached file names in an adapter-backed list, one row per string, and reports taps on a
 * row's cancel icon to the caller through the click callback, with the row position and the tag
 * "delete_file". The caller owns the list and the adapter reads it live, so the row count and
 * texts follow whatever the list holds when the view asks.
 */
package hello.wobot.ticketing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hello.wobot.ticketing.R;
import hello.wobot.ticketing.interfaces.OnClickInterface;
import hello.wobot.ticketing.utils.AppController;

import java.util.ArrayList;

public class AttachedFilesAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied; its size is the row count.
     */
    private ArrayList<String> attachedFiles;
    private Context context;
    private OnClickInterface onClickInterface;

    public AttachedFilesAdapter(Context context, ArrayList<String> attachedFiles, OnClickInterface onClickInterface) {
        this.attachedFiles = attachedFiles;
        this.context = context;
        this.onClickInterface = onClickInterface;
    }

    @Override
    public int getCount() {
        return attachedFiles.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView( int position, View view, ViewGroup parent) {
        // A new row is inflated on every call and the passed-in view is not reused, so each row
        // always gets a fresh listener tied to its own position.
        view = LayoutInflater.from(context).inflate(R.layout.attached_file_item, parent, false);
        TextView attachedFile = view.findViewById(R.id.fileName);
        ImageView cancelImage = view.findViewById(R.id.img_cancel);
        attachedFile.setText(attachedFiles.get(position));
        attachedFile.setTypeface(AppController.avenirBookType);
        // The lambda captures this row's position; the receiver tells a delete apart from other
        // clicks by the "delete_file" tag.
        cancelImage.setOnClickListener(v -> onClickInterface.onClick(position,"delete_file"));
        return view;
    }
}
