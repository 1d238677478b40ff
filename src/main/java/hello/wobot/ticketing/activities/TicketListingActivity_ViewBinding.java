/*
 * Fills each @BindView field of TicketListingActivity with its view, looked up by id from a root
 * view, and clears them again on unbind. Each lookup must find a view of the stated type.
 */
package hello.wobot.ticketing.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hello.wobot.ticketing.R;

public class TicketListingActivity_ViewBinding implements Unbinder {
  private TicketListingActivity target;

  /**
   * Uses the activity window's decor view as the root for every lookup.
   */
  public TicketListingActivity_ViewBinding(TicketListingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TicketListingActivity_ViewBinding(TicketListingActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field name if the id is missing from the layout
    // or the view has another type.
    target.searchET = Utils.findRequiredViewAsType(source, R.id.searchET, "field 'searchET'", EditText.class);
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.backBtn, "field 'backBtn'", ImageView.class);
    target.activityHeader = Utils.findRequiredViewAsType(source, R.id.activityHeader, "field 'activityHeader'", TextView.class);
    target.ticketsRV = Utils.findRequiredViewAsType(source, R.id.ticketsRV, "field 'ticketsRV'", RecyclerView.class);
    target.imgSync = Utils.findRequiredViewAsType(source, R.id.imgSync, "field 'imgSync'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressticket, "field 'progressBar'", ProgressBar.class);
    target.allDoneImage = Utils.findRequiredViewAsType(source, R.id.allDoneImage, "field 'allDoneImage'", ImageView.class);
    target.startDate = Utils.findRequiredViewAsType(source, R.id.startDate, "field 'startDate'", TextView.class);
    target.endDate = Utils.findRequiredViewAsType(source, R.id.endDate, "field 'endDate'", TextView.class);
  }

  @Override
  public void unbind() {
    TicketListingActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchET = null;
    target.backBtn = null;
    target.activityHeader = null;
    target.ticketsRV = null;
    target.imgSync = null;
    target.progressBar = null;
    target.allDoneImage = null;
    target.startDate = null;
    target.endDate = null;
  }
}
