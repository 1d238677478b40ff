/*
 * Looks up seven views by resource id under one root view and stores each into a field of a
 * PermissionActivity, then nulls those same fields on unbind. The lookups run eagerly in the
 * constructor, so the activity's content view must already be set; unbind may run only once per
 * binding.
 */
package hello.wobot.ticketing.activities;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hello.wobot.ticketing.R;

/**
 * Binds PermissionActivity's text views and its button to their layout views and clears them on
 * unbind.
 */
public class PermissionActivity_ViewBinding implements Unbinder {
  private PermissionActivity target;

  public PermissionActivity_ViewBinding(PermissionActivity target) {
    // The window's decor view is the search root, so calling this before setContentView makes the
    // required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public PermissionActivity_ViewBinding(PermissionActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given class; the quoted
    // field name only feeds that error message.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.titleCameraVoice = Utils.findRequiredViewAsType(source, R.id.titleCameraVoice, "field 'titleCameraVoice'", TextView.class);
    target.descriptionCameraVoice = Utils.findRequiredViewAsType(source, R.id.descriptionCameraVoice, "field 'descriptionCameraVoice'", TextView.class);
    target.titlePhotoFile = Utils.findRequiredViewAsType(source, R.id.titlePhotoFile, "field 'titlePhotoFile'", TextView.class);
    target.descriptionPhotoFile = Utils.findRequiredViewAsType(source, R.id.descriptionPhotoFile, "field 'descriptionPhotoFile'", TextView.class);
    target.showPermissions = Utils.findRequiredViewAsType(source, R.id.showPermissions, "field 'showPermissions'", Button.class);
  }

  @Override
  public void unbind() {
    PermissionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first means a second unbind fails the check above instead of clearing the
    // fields again.
    this.target = null;

    target.title = null;
    target.description = null;
    target.titleCameraVoice = null;
    target.descriptionCameraVoice = null;
    target.titlePhotoFile = null;
    target.descriptionPhotoFile = null;
    target.showPermissions = null;
  }
}
