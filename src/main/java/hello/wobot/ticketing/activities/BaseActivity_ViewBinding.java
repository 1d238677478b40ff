/*
 * Binds the main screen's views to fields of BaseActivity and later releases them. The
 * one-argument constructor searches from the activity window's decor view and defers to the
 * two-argument constructor, which fills each field by a required lookup by id. unbind drops the
 * activity reference and then nulls every bound field.
 */
package hello.wobot.ticketing.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import hello.wobot.ticketing.R;

public class BaseActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity only until unbind; null afterwards marks the bindings as cleared.
   */
  private BaseActivity target;

  public BaseActivity_ViewBinding(BaseActivity target) {
    // The decor view is the search root, so all ids must already be in the content set by
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public BaseActivity_ViewBinding(BaseActivity target, View source) {
    this.target = target;

    // A missing id or a view of the wrong class makes the helper throw, naming the quoted field.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.notificationLayout = Utils.findRequiredViewAsType(source, R.id.notificationLayout, "field 'notificationLayout'", RelativeLayout.class);
    target.basePager = Utils.findRequiredViewAsType(source, R.id.basePager, "field 'basePager'", ViewPager.class);
    target.menu = Utils.findRequiredViewAsType(source, R.id.menu, "field 'menu'", ImageView.class);
    target.drawerRootLayout = Utils.findRequiredViewAsType(source, R.id.drawerRootLayout, "field 'drawerRootLayout'", DrawerLayout.class);
    target.drawerBTN = Utils.findRequiredViewAsType(source, R.id.drawerBTN, "field 'drawerBTN'", ImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    target.ticketingTV = Utils.findRequiredViewAsType(source, R.id.ticketingTV, "field 'ticketingTV'", TextView.class);
    target.txtCount = Utils.findRequiredViewAsType(source, R.id.txtCount, "field 'txtCount'", TextView.class);
  }

  @Override
  public void unbind() {
    BaseActivity target = this.target;
    // Reading the target into a local and clearing the field first means a second unbind call
    // throws instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.notificationLayout = null;
    target.basePager = null;
    target.menu = null;
    target.drawerRootLayout = null;
    target.drawerBTN = null;
    target.userName = null;
    target.ticketingTV = null;
    target.txtCount = null;
  }
}
