/*
 * Serves a set of fragments and optional tab titles to a ViewPager through
 * FragmentStatePagerAdapter. Pages come straight from the fragments vector by index, and titles
 * come from the titles vector, or an empty string when none are set. Unless
 * setDestroyEnabled(true) is called, pages leaving the window are not destroyed, and saveState
 * returns null, so the adapter saves no page state.
 */
package app.course.adapter;

import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.Vector;

public class TabPagerAdapter extends FragmentStatePagerAdapter {

    public Vector<Fragment> fragments = new Vector<Fragment>();;
    public Vector<String> titles = null;
    public boolean destroyEnabled = false;

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setDestroyEnabled(boolean destroyEnabled) {
        this.destroyEnabled = destroyEnabled;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    public void setFragments(Vector<Fragment> fragments) {
        this.fragments = fragments;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // With destroyEnabled false, the default, off-screen fragments are kept rather than
        // removed.
        if (destroyEnabled) {
            super.destroyItem(container, position, object);
        }
    }

    @Override
    public int getCount() {
        // The page count follows the fragments vector, so titles, when set, needs an entry for
        // each of these indexes.
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if(titles == null){
            return "";
        }
        return titles.get(position);
    }

    public void setTitles(Vector<String> titles) {
        this.titles = titles;
    }

}
