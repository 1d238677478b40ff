/*
 * Attaches the 21 view fields of DetailsFragment (ticket text, status, media controls and the
 * close button) to views found by id in an inflated layout, and releases them again on unbind
 * through ButterKnife's Unbinder interface. The constructor fills every field in one pass. unbind
 * clears the same 21 fields and then the stored target. Binding must happen before unbind, and
 * unbind works only once.
 */
package hello.wobot.ticketing.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hello.wobot.ticketing.R;

public class DetailsFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; unbind uses its null state to detect a repeat
   * call.
   */
  private DetailsFragment target;

  /**
   * Each lookup throws if source lacks the id or holds a view of another class, so every id below,
   * including remarkVideo as a VideoView and seekbar as a SeekBar, must exist in the layout with
   * that type.
   */
  public DetailsFragment_ViewBinding(DetailsFragment target, View source) {
    this.target = target;

    target.ticketTitle = Utils.findRequiredViewAsType(source, R.id.ticketTitle, "field 'ticketTitle'", TextView.class);
    target.dateTV = Utils.findRequiredViewAsType(source, R.id.dateTV, "field 'dateTV'", TextView.class);
    target.tvIssue = Utils.findRequiredViewAsType(source, R.id.tvIssue, "field 'tvIssue'", TextView.class);
    target.tvSubIssue = Utils.findRequiredViewAsType(source, R.id.tvSubIssue, "field 'tvSubIssue'", TextView.class);
    target.regionTV = Utils.findRequiredViewAsType(source, R.id.regionTV, "field 'regionTV'", TextView.class);
    target.cityTV = Utils.findRequiredViewAsType(source, R.id.cityTV, "field 'cityTV'", TextView.class);
    target.executiveTV = Utils.findRequiredViewAsType(source, R.id.executiveTV, "field 'executiveTV'", TextView.class);
    target.remarkValueTV = Utils.findRequiredViewAsType(source, R.id.remarkValueTV, "field 'remarkValueTV'", TextView.class);
    target.editExecutiveIV = Utils.findRequiredViewAsType(source, R.id.editExecutiveIV, "field 'editExecutiveIV'", ImageView.class);
    target.remarkImage = Utils.findRequiredViewAsType(source, R.id.remarkImage, "field 'remarkImage'", ImageView.class);
    target.remarkVideo = Utils.findRequiredViewAsType(source, R.id.remarkVideo, "field 'remarkVideo'", VideoView.class);
    target.seekbar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'seekbar'", SeekBar.class);
    target.startTime = Utils.findRequiredViewAsType(source, R.id.startTime, "field 'startTime'", TextView.class);
    target.endTime = Utils.findRequiredViewAsType(source, R.id.endTime, "field 'endTime'", TextView.class);
    target.imageCaption = Utils.findRequiredViewAsType(source, R.id.imageCaption, "field 'imageCaption'", TextView.class);
    target.videoCaption = Utils.findRequiredViewAsType(source, R.id.videoCaption, "field 'videoCaption'", TextView.class);
    target.playPause = Utils.findRequiredViewAsType(source, R.id.playPause, "field 'playPause'", ImageView.class);
    target.videoSection = Utils.findRequiredViewAsType(source, R.id.videoSection, "field 'videoSection'", RelativeLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    // closeTicket is the one Button here, so the layout's view with this id must be a Button or
    // one of its subclasses.
    target.closeTicket = Utils.findRequiredViewAsType(source, R.id.closeTicket, "field 'closeTicket'", Button.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
  }

  @Override
  public void unbind() {
    // Read into a local first, because this.target is set to null before the fields are cleared.
    DetailsFragment target = this.target;
    // Calling unbind twice raises IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is cleared here, so the fragment keeps no views from a
    // destroyed layout.
    target.ticketTitle = null;
    target.dateTV = null;
    target.tvIssue = null;
    target.tvSubIssue = null;
    target.regionTV = null;
    target.cityTV = null;
    target.executiveTV = null;
    target.remarkValueTV = null;
    target.editExecutiveIV = null;
    target.remarkImage = null;
    target.remarkVideo = null;
    target.seekbar = null;
    target.startTime = null;
    target.endTime = null;
    target.imageCaption = null;
    target.videoCaption = null;
    target.playPause = null;
    target.videoSection = null;
    target.scrollView = null;
    target.closeTicket = null;
    target.tvStatus = null;
  }
}
