/*
 * Attaches FilesFragment's view fields to views found by id in an inflated layout, and releases
 * them through ButterKnife's Unbinder interface. Apart from the files list and the empty-state
 * views, the ids and types match those bound for CommentsFragment, so a layout used here needs the
 * same input-row views. unbind clears every field set here, and may run only once, after
 * construction.
 */
package hello.wobot.ticketing.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hello.wobot.ticketing.R;

public class FilesFragment_ViewBinding implements Unbinder {
  /**
   * Cleared on unbind; a null value there means the bindings are already gone.
   */
  private FilesFragment target;

  /**
   * A missing id or a view of the wrong class throws at this point, with the quoted field name in
   * the message.
   */
  public FilesFragment_ViewBinding(FilesFragment target, View source) {
    this.target = target;

    target.filesRV = Utils.findRequiredViewAsType(source, R.id.filesRV, "field 'filesRV'", RecyclerView.class);
    // noFiles must be a LinearLayout here, unlike noComments in the comments binding, which is a
    // TextView.
    target.noFiles = Utils.findRequiredViewAsType(source, R.id.noFiles, "field 'noFiles'", LinearLayout.class);
    target.noFilesText = Utils.findRequiredViewAsType(source, R.id.noFilesText, "field 'noFilesText'", TextView.class);
    target.commentET = Utils.findRequiredViewAsType(source, R.id.commentET, "field 'commentET'", EditText.class);
    target.commentLayout = Utils.findRequiredViewAsType(source, R.id.commentLayout, "field 'commentLayout'", RelativeLayout.class);
    target.attchFileIV = Utils.findRequiredViewAsType(source, R.id.attchFileIV, "field 'attchFileIV'", ImageView.class);
    target.cameraIV = Utils.findRequiredViewAsType(source, R.id.cameraIV, "field 'cameraIV'", ImageView.class);
    target.videoIV = Utils.findRequiredViewAsType(source, R.id.videoIV, "field 'videoIV'", ImageView.class);
    target.recordIV = Utils.findRequiredViewAsType(source, R.id.recordIV, "field 'recordIV'", ImageView.class);
    target.sendIV = Utils.findRequiredViewAsType(source, R.id.sendIV, "field 'sendIV'", ImageView.class);
    target.slideText = Utils.findRequiredViewAsType(source, R.id.slideText, "field 'slideText'", LinearLayout.class);
    target.slideToCancelTextView = Utils.findRequiredViewAsType(source, R.id.slideToCancelTextView, "field 'slideToCancelTextView'", TextView.class);
    target.recording_time_text = Utils.findRequiredViewAsType(source, R.id.recording_time_text, "field 'recording_time_text'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
  }

  @Override
  public void unbind() {
    // Local copy so the fields stay reachable after this.target is nulled.
    FilesFragment target = this.target;
    // Repeat calls throw instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the same 14 fields the constructor set.
    target.filesRV = null;
    target.noFiles = null;
    target.noFilesText = null;
    target.commentET = null;
    target.commentLayout = null;
    target.attchFileIV = null;
    target.cameraIV = null;
    target.videoIV = null;
    target.recordIV = null;
    target.sendIV = null;
    target.slideText = null;
    target.slideToCancelTextView = null;
    target.recording_time_text = null;
    target.listView = null;
  }
}
