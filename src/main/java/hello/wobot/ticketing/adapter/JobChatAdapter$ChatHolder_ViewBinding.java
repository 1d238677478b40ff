/*
 * Connects each view field of a JobChatAdapter.ChatHolder to its child in a chat row and later
 * clears those links. The constructor looks up fifteen views by id in the source view and assigns
 * them to the holder. unbind drops them again. ButterKnife.bind in ChatHolder finds this class by
 * the holder's class name, so the constructor runs when each holder is created.
 */
package hello.wobot.ticketing.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;

import hello.wobot.ticketing.R;

public class JobChatAdapter$ChatHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields are filled. It is set to null by unbind, which marks this binding as
   * cleared.
   */
  private JobChatAdapter.ChatHolder target;

  @UiThread
  public JobChatAdapter$ChatHolder_ViewBinding(JobChatAdapter.ChatHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the quoted field when the id is
    // missing from source or the view is not of the given class. A layout change that drops or
    // retypes any of these views therefore breaks holder creation.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.uploadStatus = Utils.findRequiredViewAsType(source, R.id.uploadStatus, "field 'uploadStatus'", ImageView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
    target.txt_file_name = Utils.findRequiredViewAsType(source, R.id.txt_file_name, "field 'txt_file_name'", TextView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
    target.message1 = Utils.findRequiredViewAsType(source, R.id.message1, "field 'message1'", TextView.class);
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.mainLayout, "field 'mainLayout'", LinearLayout.class);
    target.downloadBTN = Utils.findRequiredViewAsType(source, R.id.downloadBTN, "field 'downloadBTN'", ImageView.class);
    target.labelImage = Utils.findRequiredViewAsType(source, R.id.labelImage, "field 'labelImage'", ImageView.class);
    target.fileIV = Utils.findRequiredViewAsType(source, R.id.fileIV, "field 'fileIV'", RoundedImageView.class);
    target.rel_image = Utils.findRequiredViewAsType(source, R.id.rel_image, "field 'rel_image'", RelativeLayout.class);
    // relTime is bound to the id rel, not to an id of its own name, so the layout must keep that
    // id.
    target.relTime = Utils.findRequiredViewAsType(source, R.id.rel, "field 'relTime'", LinearLayout.class);
    target.frame_img = Utils.findRequiredViewAsType(source, R.id.frame_img, "field 'frame_img'", FrameLayout.class);
    target.progress_bar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progress_bar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JobChatAdapter.ChatHolder target = this.target;
    // A second call finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the holder must not touch these fields, or it gets a NullPointerException.
    target.name = null;
    target.uploadStatus = null;
    target.time = null;
    target.label = null;
    target.txt_file_name = null;
    target.message = null;
    target.message1 = null;
    target.mainLayout = null;
    target.downloadBTN = null;
    target.labelImage = null;
    target.fileIV = null;
    target.rel_image = null;
    target.relTime = null;
    target.frame_img = null;
    target.progress_bar = null;
  }
}
