/*
 * Wires a tab bar to a pager whose adapter is told the page count from TITLES, then relabels each
 * tab by index.
 */
package hello.wobot.ticketing.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import hello.wobot.ticketing.R;
import hello.wobot.ticketing.adapter.DetailsPagerAdapter;

/**
 * One ticket in three tabs: details, comments and files. The pages read the job from this
 * activity's intent extras.
 */
public class TicketDetailsActivity extends AppCompatActivity {
    private static final String[] TITLES = {"Details", "Comments", "Files"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_details);
        TabLayout tabs = findViewById(R.id.tabs);
        ViewPager viewPager = findViewById(R.id.viewpager);
        // Length minus one keeps all other pages alive: with 3 titles the limit is 2, so from any
        // page both others stay built.
        viewPager.setOffscreenPageLimit(TITLES.length - 1);
        viewPager.setAdapter(new DetailsPagerAdapter(getSupportFragmentManager(), TITLES.length));
        tabs.setupWithViewPager(viewPager);
        // Labels are set after setupWithViewPager, since that call rebuilds the tabs from the
        // adapter and would replace any earlier text.
        for (int i = 0; i < TITLES.length; i++) {
            tabs.getTabAt(i).setText(TITLES[i]);
        }
    }
}
