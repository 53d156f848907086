package it.teltarex.shopify;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import it.teltarex.home.HeroViewPager;

/**
 * The shop tab's hero pager; it pages the same way as the home tab's.
 */
public class ShopifyHeroViewPager extends HeroViewPager {

    public ShopifyHeroViewPager(@NonNull Context context) {
        super(context);
    }

    public ShopifyHeroViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
