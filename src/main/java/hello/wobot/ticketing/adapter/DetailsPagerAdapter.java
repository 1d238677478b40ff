/*
 * Backs a ticket detail pager, mapping position 0 to details, 1 to comments and 2 to files, each
 * created fresh when the pager asks for that page; the page count is whatever the caller passes
 * in.
 */
package hello.wobot.ticketing.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import hello.wobot.ticketing.fragment.CommentsFragment;
import hello.wobot.ticketing.fragment.DetailsFragment;
import hello.wobot.ticketing.fragment.FilesFragment;

public class DetailsPagerAdapter extends FragmentPagerAdapter {
    /**
     * Must not exceed 3, because positions past 2 yield no fragment.
     */
    private int tabCount;

    public DetailsPagerAdapter(FragmentManager fragmentManager, int tabCount) {
        super(fragmentManager);
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0){
            return new DetailsFragment();
        }else if (position == 1){
            return new CommentsFragment();
        }else if (position == 2){
            return new FilesFragment();
        }
        return null;
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
