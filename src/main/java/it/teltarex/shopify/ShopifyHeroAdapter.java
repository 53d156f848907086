package it.teltarex.shopify;

import androidx.fragment.app.FragmentManager;

import it.teltarex.home.HeroAdapter;

/**
 * The shop tab's hero pages; the same pages as the home tab's hero.
 */
public class ShopifyHeroAdapter extends HeroAdapter {

    public ShopifyHeroAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }
}
