package it.teltarex.home;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import it.teltarex.common.model.api.app_info.HeroSection;

/**
 * Pages of one hero section, a HeroFragment per item. A state adapter is used because the list
 * rebuilds its hero rows with a new adapter each time, and each adapter must add its own pages.
 */
public class HeroAdapter extends FragmentStatePagerAdapter {
    private static final String TAG = "_HeroAdapter";

    private HeroSection mHeroSection;

    public HeroAdapter(FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void setHeroSection(HeroSection heroSection) {
        mHeroSection = heroSection;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Log.d(TAG, "getItem = " + position);
        return HeroFragment.newInstance(mHeroSection.getItems().get(position));
    }

    @Override
    public int getCount() {
        if (mHeroSection == null || mHeroSection.getItems() == null) {
            return 0;
        }
        return mHeroSection.getItems().size();
    }
}
