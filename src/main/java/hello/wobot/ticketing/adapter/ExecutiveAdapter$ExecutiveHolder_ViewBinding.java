/*
 * Wires an executive row holder to its views: the constructor looks up the name text and the
 * remove icon in the row and stores them in the holder's fields, and unbind clears them again.
 */
package hello.wobot.ticketing.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hello.wobot.ticketing.R;

public class ExecutiveAdapter$ExecutiveHolder_ViewBinding implements Unbinder {
  private ExecutiveAdapter.ExecutiveHolder target;

  public ExecutiveAdapter$ExecutiveHolder_ViewBinding(ExecutiveAdapter.ExecutiveHolder target,
      View source) {
    this.target = target;

    // The lookup fails if the id is absent or the view has another type, and the string names the
    // field in that error.
    target.executiveName = Utils.findRequiredViewAsType(source, R.id.executiveName, "field 'executiveName'", TextView.class);
    target.removeExecutive = Utils.findRequiredViewAsType(source, R.id.removeExecutive, "field 'removeExecutive'", ImageView.class);
  }

  @Override
  public void unbind() {
    ExecutiveAdapter.ExecutiveHolder target = this.target;
    // Unbind may run only once; the target is nulled next, so a second call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.executiveName = null;
    target.removeExecutive = null;
  }
}
