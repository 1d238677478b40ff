/*
 * Binds five layout and text fields of a HomeActivity to the views with matching ids under a
 * source view, and clears them on unbind. The one-argument constructor searches the window's decor
 * view, so the activity's content view must be set first, as onCreate does before calling
 * ButterKnife.bind. Each lookup fails if its view is missing or has another type. Unbind works
 * once, since it clears its target reference.
 */
package hello.wobot.ticketing.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hello.wobot.ticketing.R;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  public HomeActivity_ViewBinding(HomeActivity target) {
    // The decor view is the root of the whole window, so every id from activity_home can be found
    // under it.
    this(target, target.getWindow().getDecorView());
  }

  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    this.target = target;

    // Each quoted field name is used only in the error raised when the view is missing or has the
    // wrong type.
    target.fetchTaskLayout = Utils.findRequiredViewAsType(source, R.id.fetchTaskLayout, "field 'fetchTaskLayout'", RelativeLayout.class);
    target.homeLogo = Utils.findRequiredViewAsType(source, R.id.homeLogo, "field 'homeLogo'", ImageView.class);
    target.fetchingTasks = Utils.findRequiredViewAsType(source, R.id.fetchingTasks, "field 'fetchingTasks'", TextView.class);
    target.notificationLayout = Utils.findRequiredViewAsType(source, R.id.notificationLayout, "field 'notificationLayout'", RelativeLayout.class);
    target.toolBarLayout = Utils.findRequiredViewAsType(source, R.id.toolBarLayout, "field 'toolBarLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    HomeActivity target = this.target;
    // A second unbind call lands here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fetchTaskLayout = null;
    target.homeLogo = null;
    target.fetchingTasks = null;
    target.notificationLayout = null;
    target.toolBarLayout = null;
  }
}
