/*
 * Supplies fragments to a tabbed pager: position 0 is backed by a new tickets home fragment, and
 * the caller sets how many pages there are.
 */
package hello.wobot.ticketing.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import hello.wobot.ticketing.fragment.TicketsHomeFragment;

public class BasePagerAdapter extends FragmentPagerAdapter {
    /**
     * Returned as-is from getCount, so the caller decides how many pages the pager asks for.
     */
    private int tabCount;

    public BasePagerAdapter(FragmentManager fragmentManager, int tabCount) {
        super(fragmentManager);
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0){
            return new TicketsHomeFragment();
        }
        return null;
    }

    @Override
    public int getCount() {
        return tabCount;
    }

}
