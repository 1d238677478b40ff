/*
 * Binds three ImageView fields of a ChangePasswordActivity to the views with matching ids under a
 * source view, and clears them again on unbind. The one-argument constructor uses the window's
 * decor view as that source, so it needs the activity's content view to be set first. Unbind works
 * once, since it drops its target reference.
 */
package hello.wobot.ticketing.activities;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hello.wobot.ticketing.R;

public class ChangePasswordActivity_ViewBinding implements Unbinder {
  private ChangePasswordActivity target;

  public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target) {
    // The decor view is the root of the whole window, so every view from the content layout can be
    // found under it.
    this(target, target.getWindow().getDecorView());
  }

  public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target, View source) {
    this.target = target;

    // Butter Knife fails here if no view has this id or if it is not an ImageView, and the quoted
    // field name appears in that error.
    target.imageCurrentPass = Utils.findRequiredViewAsType(source, R.id.imageCurrentPass, "field 'imageCurrentPass'", ImageView.class);
    target.imageNewPass = Utils.findRequiredViewAsType(source, R.id.imageNewPass, "field 'imageNewPass'", ImageView.class);
    target.imageConfirmPass = Utils.findRequiredViewAsType(source, R.id.imageConfirmPass, "field 'imageConfirmPass'", ImageView.class);
  }

  @Override
  public void unbind() {
    ChangePasswordActivity target = this.target;
    // A second unbind call lands here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageCurrentPass = null;
    target.imageNewPass = null;
    target.imageConfirmPass = null;
  }
}
