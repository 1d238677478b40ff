/*
 * Attaches CommentsFragment's view fields to the views of an inflated layout and later releases
 * them, through ButterKnife's Unbinder interface. The constructor looks up each view by id in
 * source and assigns it to the matching field; unbind clears the same fields and the stored
 * target. The constructor must run before unbind, and unbind may run only once.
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

public class CommentsFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment from binding until unbind; null afterwards marks the bindings as cleared.
   */
  private CommentsFragment target;

  /**
   * findRequiredViewAsType throws if an id is absent from source or its view is not of the given
   * class, naming the quoted field, so a mismatched layout fails here rather than at first use.
   */
  public CommentsFragment_ViewBinding(CommentsFragment target, View source) {
    this.target = target;

    target.commentsRV = Utils.findRequiredViewAsType(source, R.id.commentsRV, "field 'commentsRV'", RecyclerView.class);
    target.noComments = Utils.findRequiredViewAsType(source, R.id.noComments, "field 'noComments'", TextView.class);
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
    // Keeps a local copy so the fields can still be cleared after this.target is reset.
    CommentsFragment target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping each reference lets the views be collected once the fragment's view is gone, even
    // while the fragment itself lives on.
    target.commentsRV = null;
    target.noComments = null;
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
