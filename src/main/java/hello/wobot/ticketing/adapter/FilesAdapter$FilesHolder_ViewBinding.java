/*
 * Wires a file row holder to its six views: the constructor finds each one by id in the row,
 * checks its type and stores it in the matching holder field, and unbind sets them all back to
 * null. Each instance binds once, because unbind drops its target reference.
 */
package hello.wobot.ticketing.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hello.wobot.ticketing.R;

public class FilesAdapter$FilesHolder_ViewBinding implements Unbinder {
  private FilesAdapter.FilesHolder target;

  public FilesAdapter$FilesHolder_ViewBinding(FilesAdapter.FilesHolder target, View source) {
    this.target = target;

    // Each lookup fails at once when the id is absent or the view is not the stated type; the
    // string names the field in that error.
    target.img_thumb = Utils.findRequiredViewAsType(source, R.id.img_thumb, "field 'img_thumb'", ImageView.class);
    target.txt_imgName = Utils.findRequiredViewAsType(source, R.id.txt_imgName, "field 'txt_imgName'", TextView.class);
    target.txt_senderName = Utils.findRequiredViewAsType(source, R.id.txt_senderName, "field 'txt_senderName'", TextView.class);
    target.txt_time = Utils.findRequiredViewAsType(source, R.id.txt_time, "field 'txt_time'", TextView.class);
    target.progress_bar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progress_bar'", ProgressBar.class);
    target.rel_main = Utils.findRequiredViewAsType(source, R.id.rel_main, "field 'rel_main'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FilesAdapter.FilesHolder target = this.target;
    // A second unbind throws here because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_thumb = null;
    target.txt_imgName = null;
    target.txt_senderName = null;
    target.txt_time = null;
    target.progress_bar = null;
    target.rel_main = null;
  }
}
