/*
 * Binds the nine view fields of a ticket-list row holder to the views with matching ids under a
 * root view, and releases them again. The constructor fills every field, and `unbind` sets them
 * all back to null. Each binding can be unbound only once.
 */
package hello.wobot.ticketing.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hello.wobot.ticketing.R;

public class TicketListingAdapter$TicketListingHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by the first `unbind`, which is how a second call is detected.
   */
  private TicketListingAdapter.TicketListingHolder target;

  public TicketListingAdapter$TicketListingHolder_ViewBinding(
      TicketListingAdapter.TicketListingHolder target, View source) {
    this.target = target;

    // `findRequiredViewAsType` fails with an exception if the id is absent or the view has a
    // different type. The quoted string names the field in that message.
    target.ticketTitle = Utils.findRequiredViewAsType(source, R.id.ticketTitle, "field 'ticketTitle'", TextView.class);
    target.tvIssue = Utils.findRequiredViewAsType(source, R.id.tvIssue, "field 'tvIssue'", TextView.class);
    target.tvSubIssue = Utils.findRequiredViewAsType(source, R.id.tvSubIssue, "field 'tvSubIssue'", TextView.class);
    target.dateTV = Utils.findRequiredViewAsType(source, R.id.dateTV, "field 'dateTV'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
    target.arrowLayout = Utils.findRequiredViewAsType(source, R.id.arrowLayout, "field 'arrowLayout'", RelativeLayout.class);
    target.titleImage = Utils.findRequiredViewAsType(source, R.id.titleImage, "field 'titleImage'", ImageView.class);
    target.dateLayout = Utils.findRequiredViewAsType(source, R.id.dateLayout, "field 'dateLayout'", LinearLayout.class);
    target.statusLayout = Utils.findRequiredViewAsType(source, R.id.statusLayout, "field 'statusLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    TicketListingAdapter.TicketListingHolder target = this.target;
    // A second `unbind` throws instead of silently clearing an already cleared holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so a later call fails at the check
    // above even though the holder itself is still reachable.
    this.target = null;

    // Nulling the fields lets the holder outlive its row views without keeping them in memory.
    target.ticketTitle = null;
    target.tvIssue = null;
    target.tvSubIssue = null;
    target.dateTV = null;
    target.tvStatus = null;
    target.arrowLayout = null;
    target.titleImage = null;
    target.dateLayout = null;
    target.statusLayout = null;
  }
}
