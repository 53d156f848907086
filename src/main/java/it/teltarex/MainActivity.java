/*
 * Builds the app's main tab screen from the stored app info. It keeps only the tab items whose
 * type is known and whose backing config exists, then creates one pager page and one custom tab
 * bar view for each kept item. The filtered list in mTab is the shared index: pager position i,
 * TabLayout tab i and icon slot i+1 all mean mTab item i. onPageSelected drives most behaviour
 * after setup. It logs tab events, treats chat-messenger and external-browser tabs as actions that
 * onPageScrolled snaps back to mCurrentPosition, and otherwise swaps icons and title colours and
 * shows or hides the ChannelIO button. Web tabs also take back-key presses and an optional
 * tap-to-home through their WebFragment.
 */
package it.teltarex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.inappmessaging.FirebaseInAppMessaging;
import com.squareup.picasso.Picasso;
import com.zoyi.channel.plugin.android.ChannelIO;
import com.zoyi.channel.plugin.android.open.callback.BootCallback;
import com.zoyi.channel.plugin.android.open.config.BootConfig;
import com.zoyi.channel.plugin.android.open.enumerate.BootStatus;
import com.zoyi.channel.plugin.android.open.enumerate.ChannelButtonPosition;
import com.zoyi.channel.plugin.android.open.model.User;
import com.zoyi.channel.plugin.android.open.option.ChannelButtonOption;

import it.teltarex.channeltalk.ChannelTalkFragment;
import it.teltarex.common.manager.ASLExternalBrowserLinkManager;
import it.teltarex.common.manager.ASLKarteManager;
import it.teltarex.common.manager.ASLLocalDataManager;
import it.teltarex.common.manager.FirebaseManager;
import it.teltarex.common.model.api.app_info.AppInfo;
import it.teltarex.common.model.api.app_info.MenuItem;
import it.teltarex.common.model.api.app_info.MenuSection;
import it.teltarex.common.model.api.app_info.Tab;
import it.teltarex.common.model.api.app_info.TabItem;
import it.teltarex.home.HomeFragment;
import it.teltarex.link.LinkFragment;
import it.teltarex.portal.PortalFragment;
import it.teltarex.search.SearchFragment;
import it.teltarex.settings.SettingsFragment;
import it.teltarex.shopify.ShopifyFragment;
import it.teltarex.web.WebFragment;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    private static final String TAG = "_MainActivity";

    private RelativeLayout mRootView;
    /**
     * Set in setupView before setUpTab can return early, so the ChannelIO boot callback can read
     * it even when no tabs were built.
     */
    private HoldableViewPager mViewPager;
    private TabLayout mTabLayout;
    private ImageView mTabbarIconDefaultImageView1;
    private TextView mTabbarTitleTextView1;
    private FragmentPagerAdapter mFragmentPagerAdapter = null;
    /**
     * Holds the filtered tab list that setUpTab builds. Its indices are the pager, adapter and tab
     * bar positions, and these can differ from the indices in the stored app info, because skipped
     * items are left out.
     */
    private Tab mTab = new Tab();
    /**
     * Copied from the app settings in setUpTab. When true, each tab's selected icon gets a click
     * listener that calls goToBackHome for that tab.
     */
    private Boolean mFunctionWebtabTapToHomeEnabled = false;
    private ImageView mTabbarIconSelectedImageView1;
    private ImageView mTabbarIconDefaultImageView2;
    private ImageView mTabbarIconSelectedImageView2;
    private ImageView mTabbarIconDefaultImageView3;
    private ImageView mTabbarIconSelectedImageView3;
    private ImageView mTabbarIconDefaultImageView4;
    private ImageView mTabbarIconSelectedImageView4;
    private ImageView mTabbarIconDefaultImageView5;
    private ImageView mTabbarIconSelectedImageView5;
    private TextView mTabbarTitleTextView2;
    private TextView mTabbarTitleTextView3;
    private TextView mTabbarTitleTextView4;
    private TextView mTabbarTitleTextView5;
    /**
     * The last position whose page was shown and highlighted. onPageSelected does not update it
     * for chat or external-browser tabs, so it stays the snap-back target for onPageScrolled.
     */
    private int mCurrentPosition = 0;
    /**
     * Set by onPageSelected when a web tab's link was handed to the external-browser manager, so
     * that onPageScrolled returns the pager to mCurrentPosition.
     */
    private Boolean mExternalBrowserTab = false;
    /**
     * Set by onPageSelected when the channeltalk tab was selected. onPageScrolled then opens the
     * messenger and returns to mCurrentPosition.
     */
    private Boolean mChannelTalkTab = false;
    private ASLFirebaseInAppMessagingDismissListener mDismissListener;
    /**
     * Set in onCreate to the instance being created, so it refers to the most recently created
     * MainActivity.
     */
    private static MainActivity mMainActivity;

    public static MainActivity getMainActivity() {
        return mMainActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below, and mRootView is needed later
        // by setRootView and removeRootView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mRootView = findViewById(R.id.rootView);

        // Forces the light theme for the whole app, whatever the system night setting is.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        mMainActivity = this;

        // Runs before the tabs are built. Any WebActivity it starts opens on top, while this
        // screen still finishes its setup underneath.
        setParameter();

        setupView();

        // Starts the ads SDK. The completion callback is empty, so nothing here waits for
        // initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Registers the in-app messaging dismiss listener. onDestroy removes the same instance.
        setupFirebase();

        // Runs last, because its boot callback reads the current pager item, and that needs
        // setupView to have run.
        setupChannelTalk();
    }

    private void setParameter() {
        // A launching intent that carries a non-empty "url" extra opens that page at once. A
        // missing or empty extra does nothing.
        String url = getIntent().getStringExtra("url");
        Log.d(TAG, "url = " + url);
        if (url != null && url.length() > 0) {
            showWebView(url);
        }
    }

    /**
     * Builds the WebActivity extras with no title, article key or product id. The back, share,
     * bookmark and close controls are on, and the logo is off.
     */
    private void showWebView(String url) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("title", "");
        intent.putExtra("url", url);
        intent.putExtra("articleKey", "");
        intent.putExtra("productId", "");
        intent.putExtra("backButtonVisibility", true);
        intent.putExtra("shareButtonVisibility", true);
        intent.putExtra("bookmarkButtonVisibility", true);
        intent.putExtra("logoImageVisibility", false);
        intent.putExtra("closeButtnVisibility", true);
        startActivity(intent);
    }

    private void setupView(){

        // ViewPager
        mViewPager = this.findViewById(R.id.viewPager);

        // TabLayout
        mTabLayout = this.findViewById(R.id.tabLayout);


        // Without a stored app info or tab section, the method stops here. The pager then gets no
        // adapter, no listener and no tab icons.
        if (!setUpTab()) return;

        setupFragmentPagerAdapter();

        mViewPager.setSwipeHold(true);
        // The limit equals the number of tabs, so every tab page stays alive. Switching tabs keeps
        // each page's state, for example a web tab's loaded page.
        mViewPager.setOffscreenPageLimit(mTab.getItems().size());
        mViewPager.setAdapter(mFragmentPagerAdapter);
        mViewPager.addOnPageChangeListener(this);
        // TabLayout creates one tab per adapter page here. setupTabIcon depends on this, because
        // it attaches custom views through getTabAt, which returns the tabs created by this call.
        mTabLayout.setupWithViewPager(mViewPager);
        // A zero-height indicator hides the underline. Selection is shown only by the icon swap
        // and title colour in the custom views.
        mTabLayout.setSelectedTabIndicatorHeight(0);

        setupTabIcon();

        // The view event for the starting page is sent here directly. Later selections send theirs
        // from onPageSelected.
        sendKARTEViewEventWithASLTabBarItem(0);
    }

    /**
     * Fills mTab with the items that should get a page, and returns false only when the app info
     * or its tab section is missing. Items whose type is not listed in the switch are dropped. For
     * example, items [home, link, web] with every link menu section empty give mTab = [home, web],
     * so the web tab becomes position 1.
     */
    private boolean setUpTab() {
        AppInfo appInfo = ASLLocalDataManager.readAppInfo();
        if (appInfo == null) return false;
        if (appInfo.getTab() == null) return false;

        // Both the settings object and the flag are checked for null. If either is missing, the
        // field keeps its default of false.
        if (appInfo.getSettings() != null && appInfo.getSettings().getFunctionWebtabTapToHomeEnabled() != null) {
            mFunctionWebtabTapToHomeEnabled = appInfo.getSettings().getFunctionWebtabTapToHomeEnabled();
        }

        List<TabItem> tabItemList = new ArrayList<>();

        for (TabItem item : appInfo.getTab().getItems()) {
            Log.d(TAG, "type :" + item.getType());
            Log.d(TAG, "icon :" + item.getIcon());
            Log.d(TAG, "title :" + item.getTitle());
            Log.d(TAG, "link :" + item.getLink());
            Log.d(TAG, "normal :" + item.getIconImageNormal());
            Log.d(TAG, "selected :" + item.getIconImageSelected());
            Log.d(TAG, "channelTalkShowButton :" + item.getChannelTalkShowButton());
            Log.d(TAG, "-----------------");
            switch (item.getType()) {
                case "home":
                case "search":
                case "settings":
                    tabItemList.add(item);
                    break;
                case "web":
                    tabItemList.add(item);
                    break;
                case "link":
                    // A link tab needs menu, link and sections all present. Without any one of
                    // them the item is silently dropped.
                    if (appInfo.getMenu() == null) break;
                    if (appInfo.getMenu().getLink() == null) break;
                    if (appInfo.getMenu().getLink().getSections() == null) break;

                    // The link tab is shown only when at least one section has an item
                    boolean checkIsMenuVisible = false;
                    // A single item in any section is enough. The break only leaves the inner
                    // loop, and the outer loop keeps scanning, but the flag cannot go back to
                    // false.
                    for (MenuSection section : appInfo.getMenu().getLink().getSections()) {
                        for (MenuItem menuItem : section.getItems()) {
                            checkIsMenuVisible = true;
                            break;
                        }
                    }
                    if (checkIsMenuVisible) {
                        tabItemList.add(item);
                    }
                    break;
                case "shopify":
                    // A shopify tab is kept only when the app info carries a shopify section.
                    if (appInfo.getShopify() == null) break;
                    tabItemList.add(item);
                    break;
                case "portal":
                    tabItemList.add(item);
                    break;
                case "channeltalk":
                    tabItemList.add(item);
                    break;
            }
        }

        mTab.setItems(tabItemList);
        return true;
    }

    private void setupFragmentPagerAdapter() {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page being shown is resumed. The
        // other live pages are held at the started state.
        mFragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

            @Override
            public Fragment getItem(int position) {

                Fragment fragment;

                // The fragment class is chosen by the item's type string. Position indexes mTab,
                // the same list that getCount measures.
                switch (mTab.getItems().get(position).getType()) {

                    case "home":
                        fragment = HomeFragment.newInstance();
                        break;
                    case "search":
                        fragment = SearchFragment.newInstance();
                        break;
                    case "link":
                        fragment = LinkFragment.newInstance();
                        break;
                    case "web":
                        // Only web pages get their URL at creation, taken from the tab item's
                        // link.
                        fragment = WebFragment.newInstance(mTab.getItems().get(position).getLink());
                        break;
                    case "shopify":
                        fragment = ShopifyFragment.newInstance();
                        break;
                    case "settings":
                        fragment = SettingsFragment.newInstance();
                        break;
                    case "portal":
                        fragment = PortalFragment.newInstance();
                        break;
                    case "channeltalk":
                        fragment = ChannelTalkFragment.newInstance();
                        break;
                    // setUpTab keeps only the eight types handled above, so this fallback only
                    // matters if mTab is filled some other way.
                    default:
                        fragment = SettingsFragment.newInstance();
                        break;
                }

                return fragment;
            }

            @Override
            public int getCount() {
                return mTab.getItems().size();
            }

            // Titles are empty because each tab's custom view carries its own title text view.
            @Override
            public CharSequence getPageTitle(int position) {

                return "";
            }
        };
    }

    /**
     * For each tab, picks either two remote icon URLs or two bundled drawables, then hands them to
     * the slot method for its position. Slots exist for the first five items only, so any later
     * item keeps TabLayout's default view.
     */
    private void setupTabIcon() {

        int count = 0;

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (TabItem item : mTab.getItems()) {

            String normalImageUrl = null;
            String selectedImageUrl = null;
            int normalImageResource = 0;
            int selectedImageResource = 0;

            // Remote icons are used only when both the normal and the selected URL are present. If
            // only one is set, the bundled drawables are used instead.
            if (item.getIconImageNormal() != null && item.getIconImageSelected() != null) {
                normalImageUrl = item.getIconImageNormal();
                selectedImageUrl = item.getIconImageSelected();
            } else {

                // A named icon picks a bundled drawable pair. A name other than asset_home,
                // asset_search or asset_link, such as asset_cart, falls back to the settings pair.
                if (item.getIcon() != null) {

                    if (item.getIcon().equals("asset_home")) {
                        normalImageResource = R.drawable.tabbar_item_home_default;
                        selectedImageResource = R.drawable.tabbar_item_home_selected;

                    } else if (item.getIcon().equals("asset_search")) {
                        normalImageResource = R.drawable.tabbar_item_search_default;
                        selectedImageResource = R.drawable.tabbar_item_search_selected;

                    } else if (item.getIcon().equals("asset_link")) {
                        normalImageResource = R.drawable.tabbar_item_link_default;
                        selectedImageResource = R.drawable.tabbar_item_link_selected;
                    }
                    else {
                        normalImageResource = R.drawable.tabbar_item_settings_default;
                        selectedImageResource = R.drawable.tabbar_item_settings_selected;
                    }

                } else {

                    // With no icon name, the tab type picks the pair. Types such as web, shopify,
                    // portal or channeltalk get the settings pair.
                    if (item.getType().equals("home")) {
                        normalImageResource = R.drawable.tabbar_item_home_default;
                        selectedImageResource = R.drawable.tabbar_item_home_selected;

                    } else if (item.getType().equals("search")) {
                        normalImageResource = R.drawable.tabbar_item_search_default;
                        selectedImageResource = R.drawable.tabbar_item_search_selected;

                    } else if (item.getType().equals("link")) {
                        normalImageResource = R.drawable.tabbar_item_link_default;
                        selectedImageResource = R.drawable.tabbar_item_link_selected;
                    }
                    else {
                        normalImageResource = R.drawable.tabbar_item_settings_default;
                        selectedImageResource = R.drawable.tabbar_item_settings_selected;
                    }

                }

            }

            // Count follows the iteration order of mTab, so slot n+1 always describes pager
            // position n.
            switch (count) {
                case 0:
                    setupTabIcon1(inflater, normalImageUrl, selectedImageUrl, normalImageResource, selectedImageResource, item.getTitle());
                    break;
                case 1:
                    setupTabIcon2(inflater, normalImageUrl, selectedImageUrl, normalImageResource, selectedImageResource, item.getTitle());
                    break;
                case 2:
                    setupTabIcon3(inflater, normalImageUrl, selectedImageUrl, normalImageResource, selectedImageResource, item.getTitle());
                    break;
                case 3:
                    setupTabIcon4(inflater, normalImageUrl, selectedImageUrl, normalImageResource, selectedImageResource, item.getTitle());
                    break;
                case 4:
                    setupTabIcon5(inflater, normalImageUrl, selectedImageUrl, normalImageResource, selectedImageResource, item.getTitle());
                    break;
            }

            count++;
        }
    }

    /**
     * Each of the five slot methods inflates a tabbar_item view, stores its two icon views and
     * title view in that slot's fields, and fills them. It then attaches the view to its tab and
     * optionally wires tap-to-home. Slot 1 also starts in the selected state, because page 0 is
     * shown first and onPageSelected does not run for it.
     */
    private void setupTabIcon1(LayoutInflater inflater, String normalImageUrl, String selectedImageUrl, int normalImageResource, int selectedImageResource, String title) {
        View tabCustomIconOne = inflater.inflate(R.layout.tabbar_item, null);

        mTabbarIconDefaultImageView1 = tabCustomIconOne.findViewById(R.id.tabbar_icon_default_image_view);
        mTabbarIconSelectedImageView1 = tabCustomIconOne.findViewById(R.id.tabbar_icon_selected_image_view);
        mTabbarTitleTextView1 = tabCustomIconOne.findViewById(R.id.titleTextView);

        // A resource id of 0 marks "no bundled drawable chosen", so the URL is loaded through
        // Picasso instead.
        if (normalImageResource != 0) {
            mTabbarIconDefaultImageView1.setImageResource(normalImageResource);
        } else {
            // Picasso fits the image into 60 by 60 and, with onlyScaleDown, only shrinks images
            // that are larger; smaller icons keep their size.
            Picasso.get().load(normalImageUrl).resize(60, 60).onlyScaleDown().into(mTabbarIconDefaultImageView1);
        }

        if (selectedImageResource != 0) {
            mTabbarIconSelectedImageView1.setImageResource(selectedImageResource);
        } else {
            Picasso.get().load(selectedImageUrl).resize(60, 60).onlyScaleDown().into(mTabbarIconSelectedImageView1);
        }

        // A null or empty title hides the text view entirely instead of leaving blank space.
        if (title != null && title.length() > 0) {
            mTabbarTitleTextView1.setText(title);
            mTabbarTitleTextView1.setTextColor(getColor(R.color.colorTabSelected));
        }
        else {
            mTabbarTitleTextView1.setVisibility(View.GONE);
        }

        // getTabAt only has a tab here because setupWithViewPager has already created one per
        // page.
        mTabLayout.getTabAt(0).setCustomView(tabCustomIconOne);

        // Shows the selected icon for the first tab at start-up. The other slots do not change
        // these views here, and onPageSelected sets their icons later.
        mTabbarIconDefaultImageView1.setVisibility(View.GONE);
        mTabbarIconSelectedImageView1.setVisibility(View.VISIBLE);

        // The listener sits on the selected icon, which onPageSelected makes visible only for the
        // current tab. goToBackHome then ignores any tab that is not a web tab.
        if (mFunctionWebtabTapToHomeEnabled) {
            mTabbarIconSelectedImageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToBackHome(0);
                }
            });
        }
    }

    /**
     * Same steps as slot 1 for position 1, except that the title starts in the normal colour and
     * no icon visibility is set.
     */
    private void setupTabIcon2(LayoutInflater inflater, String normalImageUrl, String selectedImageUrl, int normalImageResource, int selectedImageResource, String title) {
        View tabCustomIconTwo = inflater.inflate(R.layout.tabbar_item, null);

        mTabbarIconDefaultImageView2 = tabCustomIconTwo.findViewById(R.id.tabbar_icon_default_image_view);
        mTabbarIconSelectedImageView2 = tabCustomIconTwo.findViewById(R.id.tabbar_icon_selected_image_view);
        mTabbarTitleTextView2 = tabCustomIconTwo.findViewById(R.id.titleTextView);

        if (normalImageResource != 0) {
            mTabbarIconDefaultImageView2.setImageResource(normalImageResource);
        } else {
            Picasso.get().load(normalImageUrl).resize(60, 60).onlyScaleDown().into(mTabbarIconDefaultImageView2);
        }

        if (selectedImageResource != 0) {
            mTabbarIconSelectedImageView2.setImageResource(selectedImageResource);
        } else {
            Picasso.get().load(selectedImageUrl).resize(60, 60).onlyScaleDown().into(mTabbarIconSelectedImageView2);
        }

        if (title != null && title.length() > 0) {
            mTabbarTitleTextView2.setText(title);
            mTabbarTitleTextView2.setTextColor(getColor(R.color.colorTabNormal));
        }
        else {
            mTabbarTitleTextView2.setVisibility(View.GONE);
        }

        // Attaches to tab 1. This slot is reached only when mTab has at least two items.
        mTabLayout.getTabAt(1).setCustomView(tabCustomIconTwo);

        if (mFunctionWebtabTapToHomeEnabled) {
            mTabbarIconSelectedImageView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToBackHome(1);
                }
            });
        }
    }

    /**
     * Same steps as slot 2, for position 2 and the third-slot fields.
     */
    private void setupTabIcon3(LayoutInflater inflater, String normalImageUrl, String selectedImageUrl, int normalImageResource, int selectedImageResource, String title) {
        View tabCustomIconThree = inflater.inflate(R.layout.tabbar_item, null);

        mTabbarIconDefaultImageView3 = tabCustomIconThree.findViewById(R.id.tabbar_icon_default_image_view);
        mTabbarIconSelectedImageView3 = tabCustomIconThree.findViewById(R.id.tabbar_icon_selected_image_view);
        mTabbarTitleTextView3 = tabCustomIconThree.findViewById(R.id.titleTextView);

        if (normalImageResource != 0) {
            mTabbarIconDefaultImageView3.setImageResource(normalImageResource);
        } else {
            Picasso.get().load(normalImageUrl).resize(60, 60).onlyScaleDown().into(mTabbarIconDefaultImageView3);
        }

        if (selectedImageResource != 0) {
            mTabbarIconSelectedImageView3.setImageResource(selectedImageResource);
        } else {
            Picasso.get().load(selectedImageUrl).resize(60, 60).onlyScaleDown().into(mTabbarIconSelectedImageView3);
        }

        if (title != null && title.length() > 0) {
            mTabbarTitleTextView3.setText(title);
            mTabbarTitleTextView3.setTextColor(getColor(R.color.colorTabNormal));
        }
        else {
            mTabbarTitleTextView3.setVisibility(View.GONE);
        }

        mTabLayout.getTabAt(2).setCustomView(tabCustomIconThree);

        if (mFunctionWebtabTapToHomeEnabled) {
            mTabbarIconSelectedImageView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToBackHome(2);
                }
            });
        }
    }

    /**
     * Same steps as slot 2, for position 3 and the fourth-slot fields.
     */
    private void setupTabIcon4(LayoutInflater inflater, String normalImageUrl, String selectedImageUrl, int normalImageResource, int selectedImageResource, String title) {
        View tabCustomIconFour = inflater.inflate(R.layout.tabbar_item, null);

        mTabbarIconDefaultImageView4 = tabCustomIconFour.findViewById(R.id.tabbar_icon_default_image_view);
        mTabbarIconSelectedImageView4 = tabCustomIconFour.findViewById(R.id.tabbar_icon_selected_image_view);
        mTabbarTitleTextView4 = tabCustomIconFour.findViewById(R.id.titleTextView);

        if (normalImageResource != 0) {
            mTabbarIconDefaultImageView4.setImageResource(normalImageResource);
        } else {
            Picasso.get().load(normalImageUrl).resize(60, 60).onlyScaleDown().into(mTabbarIconDefaultImageView4);
        }

        if (selectedImageResource != 0) {
            mTabbarIconSelectedImageView4.setImageResource(selectedImageResource);
        } else {
            Picasso.get().load(selectedImageUrl).resize(60, 60).onlyScaleDown().into(mTabbarIconSelectedImageView4);
        }

        if (title != null && title.length() > 0) {
            mTabbarTitleTextView4.setText(title);
            mTabbarTitleTextView4.setTextColor(getColor(R.color.colorTabNormal));
        }
        else {
            mTabbarTitleTextView4.setVisibility(View.GONE);
        }

        mTabLayout.getTabAt(3).setCustomView(tabCustomIconFour);

        if (mFunctionWebtabTapToHomeEnabled) {
            mTabbarIconSelectedImageView4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToBackHome(3);
                }
            });
        }
    }

    /**
     * Same steps as slot 2, for position 4 and the fifth-slot fields. This is the last slot, so
     * onPageSelected can highlight positions 0 to 4 only.
     */
    private void setupTabIcon5(LayoutInflater inflater, String normalImageUrl, String selectedImageUrl, int normalImageResource, int selectedImageResource, String title) {
        View tabCustomIconFive = inflater.inflate(R.layout.tabbar_item, null);

        mTabbarIconDefaultImageView5 = tabCustomIconFive.findViewById(R.id.tabbar_icon_default_image_view);
        mTabbarIconSelectedImageView5 = tabCustomIconFive.findViewById(R.id.tabbar_icon_selected_image_view);
        mTabbarTitleTextView5 = tabCustomIconFive.findViewById(R.id.titleTextView);

        if (normalImageResource != 0) {
            mTabbarIconDefaultImageView5.setImageResource(normalImageResource);
        } else {
            Picasso.get().load(normalImageUrl).resize(60, 60).onlyScaleDown().into(mTabbarIconDefaultImageView5);
        }

        if (selectedImageResource != 0) {
            mTabbarIconSelectedImageView5.setImageResource(selectedImageResource);
        } else {
            Picasso.get().load(selectedImageUrl).resize(60, 60).onlyScaleDown().into(mTabbarIconSelectedImageView5);
        }

        if (title != null && title.length() > 0) {
            mTabbarTitleTextView5.setText(title);
            mTabbarTitleTextView5.setTextColor(getColor(R.color.colorTabNormal));
        }
        else {
            mTabbarTitleTextView5.setVisibility(View.GONE);
        }

        mTabLayout.getTabAt(4).setCustomView(tabCustomIconFive);

        if (mFunctionWebtabTapToHomeEnabled) {
            mTabbarIconSelectedImageView5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToBackHome(4);
                }
            });
        }
    }

    private void setupFirebase() {
        // Kept in a field so that onDestroy can pass the exact same instance to
        // removeDismissListener.
        mDismissListener = new ASLFirebaseInAppMessagingDismissListener();
        FirebaseInAppMessaging.getInstance().addDismissListener(mDismissListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A recreated screen adds its own listener, so this one goes with its screen.
        FirebaseInAppMessaging.getInstance().removeDismissListener(mDismissListener);
    }

    private void setupChannelTalk() {
        // A stored push notification is opened before the app info is read, so it opens even when
        // no chat config exists.
        if (ChannelIO.hasStoredPushNotification(this)) {
            ChannelIO.openStoredPushNotification(this);
        }

        AppInfo appInfo = ASLLocalDataManager.readAppInfo();

        // With no chat config, boot is skipped, and the button is never shown or hidden by this
        // screen.
        if (appInfo == null || appInfo.getChannelTalk() == null) return;

        BootConfig bootConfig = BootConfig.create(appInfo.getChannelTalk().getPluginKey());

        // Only the exact value "left" moves the button left. Any other value, including "none",
        // keeps RIGHT, and showChannelTalkButtonIfEnabled stops early for "none".
        ChannelButtonPosition position = ChannelButtonPosition.RIGHT;
        if (appInfo.getChannelTalk().getButtonPosition().equals("left")) {
            position = ChannelButtonPosition.LEFT;
        }
        bootConfig.setChannelButtonOption(
                new ChannelButtonOption(position, 16, 60)
        );

        // Boot finishes asynchronously, so the button state is applied in the callback for
        // whatever page is current at that moment.
        ChannelIO.boot(bootConfig, new BootCallback() {
            @Override public void onComplete(@NonNull BootStatus bootStatus, @Nullable User user) {
                Log.d(TAG, "bootStatus = " + bootStatus);
                if (bootStatus == BootStatus.SUCCESS) {
                    int position = mViewPager.getCurrentItem();
                    showChannelTalkButtonIfEnabled(position);
                }
            }
        });

    }

    /**
     * Asks the web tab at position to return to its home page. A position past the list, or a tab
     * of another type, does nothing, which makes it safe to call from any slot's click listener.
     */
    private void goToBackHome(int position) {
        if (mTab.getItems() == null) return;

        if (mTab.getItems().size() <= position) return;
        if (!mTab.getItems().get(position).getType().equals("web")) return;

        // FragmentPagerAdapter.instantiateItem returns the fragment already registered for this
        // position and creates one through getItem only if none exists. The cast holds because the
        // type was just checked as web.
        WebFragment fragment = (WebFragment) mFragmentPagerAdapter.instantiateItem(mViewPager, position);
        fragment.goToBackHome();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // A channeltalk tab never stays the current page. Once onPageSelected has set
        // mChannelTalkTab, the messenger opens and the pager snaps back to mCurrentPosition; pages
        // scrolled over on the way to another tab open nothing. A web tab that opened the external
        // browser is snapped back the same way once onPageSelected has set mExternalBrowserTab.
        if (mChannelTalkTab) {
            ChannelIO.showMessenger(this);
            mViewPager.setCurrentItem(mCurrentPosition);
        } else if (mExternalBrowserTab) {
            mViewPager.setCurrentItem(mCurrentPosition);
        }
    }

    /**
     * The check uses mTab, the filtered list, so position must be a pager position. The app info
     * checks only gate the lookup.
     */
    private boolean isChannelTalkTab(int position) {
        AppInfo appInfo = ASLLocalDataManager.readAppInfo();
        if (appInfo != null && appInfo.getTab() != null && appInfo.getTab().getItems() != null) {
            if (mTab.getItems().get(position).getType().equals("channeltalk")) {
                Log.d(TAG, "isChannelTalkTab = " + position);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when openExternalBrowserIfNeeded, given this activity and the tab's link,
     * returns true. Any web tab that gets here hands its link to that manager on every selection.
     */
    private boolean isExternalBrowserTab(int position) {
        AppInfo appInfo = ASLLocalDataManager.readAppInfo();
        if (appInfo != null && appInfo.getTab() != null && appInfo.getTab().getItems() != null) {

            if (!mTab.getItems().get(position).getType().equals("web")) return false;

            if (mTab == null) return false;

            if (mTab.getItems() == null) return false;

            if (mTab.getItems().size() <= position) return false;

            // Handing the link over happens inside this query, so onPageSelected calls it only
            // once per selection, after the chat check has failed.
            if (ASLExternalBrowserLinkManager.openExternalBrowserIfNeeded(this, mTab.getItems().get(position).getLink())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows or hides the ChannelIO button according to the per-tab flag of the tab at position.
     * Nothing changes when there is no chat config, the plugin key is empty, or the position is
     * "none".
     */
    private void showChannelTalkButtonIfEnabled(int position) {
        AppInfo appInfo = ASLLocalDataManager.readAppInfo();
        if (appInfo.getChannelTalk() == null) return;
        if (appInfo.getChannelTalk().getPluginKey().equals("")) return;
        if (appInfo.getChannelTalk().getButtonPosition().equals("none")) return;

        boolean showButton = false;
        // A position outside mTab counts as "do not show", so the button is hidden. For example,
        // with [home (show), web (hide)], selecting 1 hides it.
        if (mTab.getItems() != null && mTab.getItems().size() > position) {
            showButton = mTab.getItems().get(position).getChannelTalkShowButton();
        }

        if (showButton) {
            ChannelIO.showChannelButton();
        } else {
            ChannelIO.hideChannelButton();
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Cleared on every selection, so a snap-back only follows the selection that opened the
        // browser or the messenger.
        mExternalBrowserTab = false;
        mChannelTalkTab = false;

        // Both events are sent before the chat and browser checks, so tapping those tabs is logged
        // even though the pager snaps back.
        sendKARTEViewEventWithASLTabBarItem(position);

        sendEventWithTabBarItem(position);

        // Returning before mCurrentPosition and the icons are updated keeps the previous tab
        // highlighted while the messenger opens.
        if (isChannelTalkTab(position)) {
           mChannelTalkTab = true;
           return;
        }

        // Checked only after the chat test fails, because this call may hand the link to the
        // browser manager.
        if (isExternalBrowserTab(position)) {
            mExternalBrowserTab = true;
            return;
        }

        // Only tabs that really stay shown become the snap-back target.
        mCurrentPosition = position;

        // Each size guard ensures the slot's fields were assigned by setupTabIcon before use. All
        // existing slots are reset to normal, then the switch marks one as selected. For example,
        // with 3 tabs and position 2, slots 1 to 3 are reset and slot 3 is highlighted.
        if (mTab.getItems().size() >= 1) {
            mTabbarIconDefaultImageView1.setVisibility(View.VISIBLE);
            mTabbarIconSelectedImageView1.setVisibility(View.GONE);
            mTabbarTitleTextView1.setTextColor(getColor(R.color.colorTabNormal));
        }

        if (mTab.getItems().size() >= 2) {
            mTabbarIconDefaultImageView2.setVisibility(View.VISIBLE);
            mTabbarIconSelectedImageView2.setVisibility(View.GONE);
            mTabbarTitleTextView2.setTextColor(getColor(R.color.colorTabNormal));
        }

        if (mTab.getItems().size() >= 3) {
            mTabbarIconDefaultImageView3.setVisibility(View.VISIBLE);
            mTabbarIconSelectedImageView3.setVisibility(View.GONE);
            mTabbarTitleTextView3.setTextColor(getColor(R.color.colorTabNormal));
        }

        if (mTab.getItems().size() >= 4) {
            mTabbarIconDefaultImageView4.setVisibility(View.VISIBLE);
            mTabbarIconSelectedImageView4.setVisibility(View.GONE);
            mTabbarTitleTextView4.setTextColor(getColor(R.color.colorTabNormal));
        }

        if (mTab.getItems().size() >= 5) {
            mTabbarIconDefaultImageView5.setVisibility(View.VISIBLE);
            mTabbarIconSelectedImageView5.setVisibility(View.GONE);
            mTabbarTitleTextView5.setTextColor(getColor(R.color.colorTabNormal));
        }

        // Positions 5 and above match no case, so no slot is highlighted for them.
        switch (position) {
            case 0:
                mTabbarIconDefaultImageView1.setVisibility(View.GONE);
                mTabbarIconSelectedImageView1.setVisibility(View.VISIBLE);
                mTabbarTitleTextView1.setTextColor(getColor(R.color.colorTabSelected));
                break;
            case 1:
                mTabbarIconDefaultImageView2.setVisibility(View.GONE);
                mTabbarIconSelectedImageView2.setVisibility(View.VISIBLE);
                mTabbarTitleTextView2.setTextColor(getColor(R.color.colorTabSelected));
                break;
            case 2:
                mTabbarIconDefaultImageView3.setVisibility(View.GONE);
                mTabbarIconSelectedImageView3.setVisibility(View.VISIBLE);
                mTabbarTitleTextView3.setTextColor(getColor(R.color.colorTabSelected));
                break;
            case 3:
                mTabbarIconDefaultImageView4.setVisibility(View.GONE);
                mTabbarIconSelectedImageView4.setVisibility(View.VISIBLE);
                mTabbarTitleTextView4.setTextColor(getColor(R.color.colorTabSelected));
                break;
            case 4:
                mTabbarIconDefaultImageView5.setVisibility(View.GONE);
                mTabbarIconSelectedImageView5.setVisibility(View.VISIBLE);
                mTabbarTitleTextView5.setTextColor(getColor(R.color.colorTabSelected));
                break;
        }

        // Runs after the highlight, so the chat button follows the tab that is actually shown.
        showChannelTalkButtonIfEnabled(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Logs the selected tab's event name through FirebaseManager. Tabs without an event name are
     * not logged. Position indexes mTab, like the other helpers.
     */
    private void sendEventWithTabBarItem(int position) {
        AppInfo appInfo = ASLLocalDataManager.readAppInfo();
        if (appInfo == null) return;
        if (appInfo.getTab() == null) return;
        if (appInfo.getTab().getItems() == null) return;
        if (mTab.getItems().get(position).getEventName() == null) return;
        FirebaseManager.logTabEventWithEventName(mTab.getItems().get(position).getEventName());
    }

    private void sendKARTEViewEventWithASLTabBarItem(int position) {
        // The view event is skipped whenever the karte_app_key string resource is empty.
        if (getString(R.string.karte_app_key).equals("")) {
            return;
        }
        ASLKarteManager.sendViewEventWithViewName(getViewName(position), getEventTitle(position));
    }

    /**
     * Maps the tab type at position to a view name, for example home becomes "tab_articleList".
     * Missing data, an out-of-range position, and the portal or channeltalk types all become
     * "tab_Unknown".
     */
    private String getViewName(int position) {
        if (mTab == null)
            return "tab_Unknown";

        if (mTab.getItems() == null)
            return "tab_Unknown";

        if (mTab.getItems().size() <= position)
            return "tab_Unknown";

        String type = mTab.getItems().get(position).getType();

        if (type.equals("home"))
            return "tab_articleList";

        if (type.equals("link"))
            return "tab_link";

        if (type.equals("search"))
            return "tab_search";

        if (type.equals("web"))
            return "tab_web";

        if (type.equals("settings"))
            return "tab_settings";

        if (type.equals("shopify"))
            return "tab_shopify";

        return "tab_Unknown";
    }

    /**
     * Returns the tab title, or "no_title" when the list or item is missing or the title is null
     * or empty.
     */
    private String getEventTitle(int position) {
        if (mTab == null)
            return "no_title";

        if (mTab.getItems() == null)
            return "no_title";

        if (mTab.getItems().size() <= position)
            return "no_title";

        if (mTab.getItems().get(position).getTitle() == null)
            return "no_title";

        if (mTab.getItems().get(position).getTitle().length() == 0)
            return "no_title";

        return mTab.getItems().get(position).getTitle();
    }

    /**
     * Public, so any code holding this activity, for example through getMainActivity, can add a
     * view to or remove a view from the root RelativeLayout.
     */
    public void setRootView(View view) {
        mRootView.addView(view);
    }

    public void removeRootView(View view) {
        mRootView.removeView(view);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                if (mTab == null)
                    return super.onKeyDown(keyCode, event);

                if (mTab.getItems() == null)
                    return super.onKeyDown(keyCode, event);

                // The current item indexes mTab. The size check below guards against a pager
                // position past the list.
                int position = mViewPager.getCurrentItem();

                if (mTab.getItems().size() <= position)
                    return super.onKeyDown(keyCode, event);

                // Other tabs leave the back key to the activity, which closes the screen.
                if (!mTab.getItems().get(position).getType().equals("web"))
                    return super.onKeyDown(keyCode, event);

                // Fetches the existing web fragment for the page the same way goToBackHome does,
                // and passes the back press to it.
                WebFragment fragment = (WebFragment) mFragmentPagerAdapter.instantiateItem(mViewPager, position);

                fragment.onKeyDown();

                // Returning true consumes the back press, so on a web tab this activity never
                // closes through the default back handling.
                return true;
        }
        // Keys other than back return false without calling super.
        return false;
    }

}
