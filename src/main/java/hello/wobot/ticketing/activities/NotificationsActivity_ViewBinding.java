/*
 * Connects the five annotated view fields of NotificationsActivity to views in its layout, and
 * sets them back to null on unbind. Binding must happen after setContentView, and unbind may run
 * once only.
 */
package hello.wobot.ticketing.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hello.wobot.ticketing.R;

public class NotificationsActivity_ViewBinding implements Unbinder {
  private NotificationsActivity target;

  @UiThread
  public NotificationsActivity_ViewBinding(NotificationsActivity target) {
    // Uses the window's decor view as the root for the lookups, so the content view has to be set
    // already.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NotificationsActivity_ViewBinding(NotificationsActivity target, View source) {
    this.target = target;

    // Each lookup throws if the layout lacks the id or the view has another type, naming the field
    // in the message.
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.backBtn, "field 'backBtn'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.tvMarkRead = Utils.findRequiredViewAsType(source, R.id.tvMarkRead, "field 'tvMarkRead'", TextView.class);
    target.notificationsRV = Utils.findRequiredViewAsType(source, R.id.notificationsRV, "field 'notificationsRV'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    NotificationsActivity target = this.target;
    // Target is cleared before the fields, so a second unbind hits this check and throws instead
    // of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBtn = null;
    target.title = null;
    target.tvMarkRead = null;
    target.notificationsRV = null;
    target.progressBar = null;
  }
}
