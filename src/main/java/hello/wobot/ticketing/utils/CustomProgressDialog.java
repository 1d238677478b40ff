/*
 * Dialog without a title that shows the progress_dialog layout on a transparent window background.
 * setProgressText writes the same text into two text views and makes both visible.
 */
package hello.wobot.ticketing.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import hello.wobot.ticketing.R;

public class CustomProgressDialog extends Dialog {

    ProgressBar progressBar;
    Context mContext;
    View decorView;
    private TextView backViewTV,progressTextTV;

    public CustomProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.progress_dialog);

        decorView = getWindow().getDecorView();
        // A transparent decor background means only the layout's own views are drawn.
        decorView.setBackgroundResource(android.R.color.transparent);
        progressBar = decorView.findViewById(R.id.progressbar);

        progressTextTV = decorView.findViewById(R.id.progressTextTV);
        backViewTV = decorView.findViewById(R.id.backViewTV);
        // Reads the typeface from AppController's static field, so it depends on the value that
        // field holds when the dialog is built.
        progressTextTV.setTypeface(AppController.type1);
    }
    /**
     * Both views get identical text. Before the first call, their visibility is whatever the
     * layout declares.
     */
    public void setProgressText(String progressText){
        progressTextTV.setText(progressText);
        backViewTV.setText(progressText);
        progressTextTV.setVisibility(View.VISIBLE);
        backViewTV.setVisibility(View.VISIBLE);
    }

}
