/*
 * Wires TicketsHomeFragment's seven annotated view fields. The constructor finds each view in
 * source by its id and assigns it to the target; Utils.findRequiredViewAsType throws if a view is
 * missing or has the wrong type. unbind clears the target reference and nulls every field.
 */
package hello.wobot.ticketing.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hello.wobot.ticketing.R;

public class TicketsHomeFragment_ViewBinding implements Unbinder {
  private TicketsHomeFragment target;

  @UiThread
  public TicketsHomeFragment_ViewBinding(TicketsHomeFragment target, View source) {
    this.target = target;

    // The description string names the field in the error thrown when the view cannot be found or
    // cast.
    target.tasks = Utils.findRequiredViewAsType(source, R.id.tasks, "field 'tasks'", TextView.class);
    target.toDo = Utils.findRequiredViewAsType(source, R.id.toDo, "field 'toDo'", TextView.class);
    target.home_add_button = Utils.findRequiredViewAsType(source, R.id.home_add_button, "field 'home_add_button'", ImageView.class);
    target.openTickets = Utils.findRequiredViewAsType(source, R.id.openTickets, "field 'openTickets'", CardView.class);
    target.closeTicket = Utils.findRequiredViewAsType(source, R.id.closeTicket, "field 'closeTicket'", CardView.class);
    target.overdue = Utils.findRequiredViewAsType(source, R.id.overdue, "field 'overdue'", TextView.class);
    target.closed = Utils.findRequiredViewAsType(source, R.id.closed, "field 'closed'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    TicketsHomeFragment target = this.target;
    // The target is cleared on the first unbind, so a second call fails here instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tasks = null;
    target.toDo = null;
    target.home_add_button = null;
    target.openTickets = null;
    target.closeTicket = null;
    target.overdue = null;
    target.closed = null;
  }
}
