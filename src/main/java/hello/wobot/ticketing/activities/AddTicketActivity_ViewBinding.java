/*
 * Binds the views of the ticket-entry layout to fields of AddTicketActivity and later releases
 * them. The one-argument constructor takes the activity window's decor view as the search root and
 * passes it to the two-argument constructor, which fills each field with a required lookup by id.
 * unbind clears the stored activity and then every bound field. Because the activity reference is
 * cleared first, a second unbind call finds nothing to clear and throws.
 */
package hello.wobot.ticketing.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hello.wobot.ticketing.R;

/**
 * Implements butterknife's Unbinder so the caller can release the bound views. An instance refers
 * to its activity only from construction until unbind.
 */
public class AddTicketActivity_ViewBinding implements Unbinder {
  private AddTicketActivity target;

  public AddTicketActivity_ViewBinding(AddTicketActivity target) {
    // Searching from the decor view means every id below must already be in the activity's
    // content, so this constructor only works after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public AddTicketActivity_ViewBinding(AddTicketActivity target, View source) {
    this.target = target;

    // Each lookup is required: if the id is missing or the view is not of the given class, the
    // Utils helper throws, and the quoted field name appears in that error.
    target.jobTitle = Utils.findRequiredViewAsType(source, R.id.jobTitle, "field 'jobTitle'", TextView.class);
    target.region = Utils.findRequiredViewAsType(source, R.id.region, "field 'region'", TextView.class);
    target.city = Utils.findRequiredViewAsType(source, R.id.city, "field 'city'", TextView.class);
    target.issue = Utils.findRequiredViewAsType(source, R.id.issue, "field 'issue'", TextView.class);
    target.subIssue = Utils.findRequiredViewAsType(source, R.id.subIssue, "field 'subIssue'", TextView.class);
    target.comment = Utils.findRequiredViewAsType(source, R.id.comment, "field 'comment'", TextView.class);
    target.ticketHeadingET = Utils.findRequiredViewAsType(source, R.id.ticketHeadingET, "field 'ticketHeadingET'", EditText.class);
    target.ticketDescriptionET = Utils.findRequiredViewAsType(source, R.id.ticketDescriptionET, "field 'ticketDescriptionET'", EditText.class);
    target.regionSpinner = Utils.findRequiredViewAsType(source, R.id.regionSpinner, "field 'regionSpinner'", Spinner.class);
    target.spinnerCiteis = Utils.findRequiredViewAsType(source, R.id.spinnerCiteis, "field 'spinnerCiteis'", Spinner.class);
    target.spinnerIssue = Utils.findRequiredViewAsType(source, R.id.spinnerIssue, "field 'spinnerIssue'", Spinner.class);
    target.spinnerSubIssue = Utils.findRequiredViewAsType(source, R.id.spinnerSubIssue, "field 'spinnerSubIssue'", Spinner.class);
    target.tvNext = Utils.findRequiredViewAsType(source, R.id.tvNext, "field 'tvNext'", TextView.class);
    // attachTIcketFileIV is bound as a TextView, so the layout view with this id must be a
    // TextView or a subclass of it.
    target.attachTIcketFileIV = Utils.findRequiredViewAsType(source, R.id.attachTIcketFileIV, "field 'attachTIcketFileIV'", TextView.class);
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.backBtn, "field 'backBtn'", ImageView.class);
    target.submitTicketTV = Utils.findRequiredViewAsType(source, R.id.submitTicketTV, "field 'submitTicketTV'", TextView.class);
    target.activityHeading = Utils.findRequiredViewAsType(source, R.id.activityHeading, "field 'activityHeading'", TextView.class);
    target.llRoot = Utils.findRequiredViewAsType(source, R.id.llRoot, "field 'llRoot'", LinearLayout.class);
    target.llStep1 = Utils.findRequiredViewAsType(source, R.id.llStep1, "field 'llStep1'", LinearLayout.class);
    target.llStep2 = Utils.findRequiredViewAsType(source, R.id.llStep2, "field 'llStep2'", LinearLayout.class);
    target.tvStep2 = Utils.findRequiredViewAsType(source, R.id.tvStep2, "field 'tvStep2'", TextView.class);
    target.tvStep1 = Utils.findRequiredViewAsType(source, R.id.tvStep1, "field 'tvStep1'", TextView.class);
    // listView is the last field bound, and unbind clears the same set of fields.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field cleared before the views are nulled. A
    // repeated unbind therefore sees null and fails instead of nulling fields twice.
    AddTicketActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.jobTitle = null;
    target.region = null;
    target.city = null;
    target.issue = null;
    target.subIssue = null;
    target.comment = null;
    target.ticketHeadingET = null;
    target.ticketDescriptionET = null;
    target.regionSpinner = null;
    target.spinnerCiteis = null;
    target.spinnerIssue = null;
    target.spinnerSubIssue = null;
    target.tvNext = null;
    target.attachTIcketFileIV = null;
    target.backBtn = null;
    target.submitTicketTV = null;
    target.activityHeading = null;
    target.llRoot = null;
    target.llStep1 = null;
    target.llStep2 = null;
    target.tvStep2 = null;
    target.tvStep1 = null;
    target.listView = null;
  }
}
