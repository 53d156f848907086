/*
 * Holds the app configuration decoded by Gson. Each @SerializedName maps a JSON key to a field,
 * and @Expose marks the field for Gson setups that skip unexposed fields. Nested sections are
 * separate model classes, and any key missing from the JSON leaves its field null.
 */
package it.teltarex.common.model.api.app_info;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppInfo {
    /**
     * Every field is an object reference, so each getter can return null when its section is
     * missing.
     */
    @SerializedName("app")
    @Expose
    private App app;
    @SerializedName("tab")
    @Expose
    private Tab tab;
    @SerializedName("menu")
    @Expose
    private Menu menu;
    @SerializedName("pages")
    @Expose
    private Pages pages;
    /**
     * The JSON key sub_link becomes subLink; the other two-word keys map the same way.
     */
    @SerializedName("sub_link")
    @Expose
    private SubLink subLink;
    @SerializedName("appearance")
    @Expose
    private Appearance appearance;
    @SerializedName("settings")
    @Expose
    private Settings settings;
    @SerializedName("hero")
    @Expose
    private Hero hero;
    /**
     * Uses the same Hero type as hero but is read from the separate hero_product key, so the two
     * are filled independently.
     */
    @SerializedName("hero_product")
    @Expose
    private Hero heroProduct;
    @SerializedName("shopify")
    @Expose
    private Shopify shopify;
    @SerializedName("channeltalk")
    @Expose
    private ChannelTalk channelTalk;
    @SerializedName("cv_event")
    @Expose
    private CvEvent cvEvent;
    @SerializedName("ex_link")
    @Expose
    private ExLink exLink;
    /**
     * The only top-level value kept as a raw string rather than a nested object.
     */
    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("portal")
    @Expose
    private Portal portal;
    /**
     * admob is the last section; callers must null-check it like the others before use.
     */
    @SerializedName("admob")
    @Expose
    private Admob admob;

    public App getApp() {
        return app;
    }

    public void setApp(App app) {
        this.app = app;
    }

    public Tab getTab() {
        return tab;
    }

    public void setTab(Tab tab) {
        this.tab = tab;
    }

    public Menu getMenu() {
        return menu;
    }

    public void setMenu(Menu menu) {
        this.menu = menu;
    }

    public Pages getPages() {
        return pages;
    }

    public void setPages(Pages pages) {
        this.pages = pages;
    }

    public SubLink getSubLink() {
        return subLink;
    }

    public void setSubLink(SubLink subLink) {
        this.subLink = subLink;
    }

    public Appearance getAppearance() {
        return appearance;
    }

    public void setAppearance(Appearance appearance) {
        this.appearance = appearance;
    }

    public Settings getSettings() {
        return settings;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    public Hero getHero() {
        return hero;
    }

    public void setHero(Hero hero) {
        this.hero = hero;
    }

    public Hero getHeroProduct() {
        return heroProduct;
    }

    public void setHeroProduct(Hero heroProduct) {
        this.heroProduct = heroProduct;
    }

    public Shopify getShopify() {
        return shopify;
    }

    public void setShopify(Shopify shopify) {
        this.shopify = shopify;
    }

    public ChannelTalk getChannelTalk() {
        return channelTalk;
    }

    public void setChannelTalk(ChannelTalk channelTalk) {
        this.channelTalk = channelTalk;
    }

    public CvEvent getCvEvent() {
        return cvEvent;
    }

    public void setCvEvent(CvEvent cvEvent) {
        this.cvEvent = cvEvent;
    }

    public ExLink getExLink() {
        return exLink;
    }

    public void setExLink(ExLink exLink) {
        this.exLink = exLink;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Portal getPortal() {
        return portal;
    }

    public void setPortal(Portal portal) {
        this.portal = portal;
    }

    public Admob getAdmob() {
        return admob;
    }

    public void setAdmob(Admob admob) {
        this.admob = admob;
    }
}
