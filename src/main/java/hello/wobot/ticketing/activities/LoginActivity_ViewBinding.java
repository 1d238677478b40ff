/*
 * Connects the three annotated view fields of LoginActivity to views in its layout, and sets them
 * back to null on unbind.
 */
package hello.wobot.ticketing.activities;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hello.wobot.ticketing.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the root for the lookups, so setContentView must have run
    // first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.tvLogin = Utils.findRequiredViewAsType(source, R.id.tvLogin, "field 'tvLogin'", TextView.class);
    target.showpass = Utils.findRequiredViewAsType(source, R.id.showpass, "field 'showpass'", ImageButton.class);
    target.privacyPolicyTV = Utils.findRequiredViewAsType(source, R.id.privacyPolicyTV, "field 'privacyPolicyTV'", TextView.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // Target is cleared before the fields, so a second unbind hits this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLogin = null;
    target.showpass = null;
    target.privacyPolicyTV = null;
  }
}
