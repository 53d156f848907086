/*
 * An ArrayAdapter that turns a list of ArticleCell entries into list rows of four kinds, picked by
 * each cell's type: a hero carousel, a wide single article, a list row with meta lines, and a grid
 * row of up to two articles. getView reads the type and hands off to one builder per kind. The
 * wide, list and grid builders reuse the recycled convertView; the hero builder always inflates a
 * fresh layout. Each builder sets the title, loads the thumbnail through Picasso with
 * CropTransformation, fills site name or author and publish date according to the three flags
 * given at construction, and on a click passes the tapped article to the listener.
 */
package it.teltarex.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.format.Time;
import android.util.Log;
import android.util.TimeFormatException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import it.teltarex.MainActivity;
import it.teltarex.PageControlView;
import it.teltarex.R;
import it.teltarex.common.consts.ASLConst;
import it.teltarex.common.model.api.app_info.HeroSection;
import it.teltarex.common.model.api.articles.ArticleItem;
import it.teltarex.common.model.article.ArticleCell;
import it.teltarex.common.model.article.ArticleCellItem;
import it.teltarex.common.model.view_holder.ViewHolderArticleWide;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ArticleAdapter extends ArrayAdapter<ArticleCell> {
    private final static String TAG = "_ArticleAdapter";

    /**
     * The list that getCount, getItemViewType and every builder index into; it is replaced by
     * setArticleCells, not by the ArrayAdapter's own list.
     */
    private List<ArticleCell> mArticleCells;
    private LayoutInflater mInflater;
    /**
     * Site name takes priority over author: when this is true the author is never shown, even if
     * the site name is empty.
     */
    private Boolean mArticleShowSiteName;
    private Boolean mArticleShowAuthor;
    private Boolean mArticleShowPubDate;
    /**
     * May be null; every click handler checks it before calling.
     */
    private OnSelectedItemListener mListener;

    /**
     * Receives the clicked view and the ArticleItem it shows; in a grid row that is the item of
     * the tapped half, elsewhere the cell's first item.
     */
    public interface OnSelectedItemListener {
        void onSelectedItem(View v, ArticleItem articleItem);
    }

    /**
     * The layout id passed to super is not what the builders use, since each builder inflates its
     * own layout.
     */
    public ArticleAdapter(Context context, List<ArticleCell> articleCells, Boolean articleShowSiteName, Boolean articleShowAuthor, Boolean articleShowPubDate, OnSelectedItemListener listener) {
        super(context, R.layout.list_item_article_wide, articleCells);
        mArticleCells = articleCells;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mArticleShowSiteName = articleShowSiteName;
        mArticleShowAuthor = articleShowAuthor;
        mArticleShowPubDate = articleShowPubDate;
        mListener = listener;
    }

    /**
     * The list that getCount and getView read from then on.
     */
    public void setArticleCells(List<ArticleCell> articleCells) {
        mArticleCells= articleCells;
    }

    @Override
    public int getCount() {
        return mArticleCells.size();
    }

    /**
     * The cell's type is returned unchanged, and Android's recycling needs it to lie between 0 and
     * getViewTypeCount() - 1.
     */
    public int getItemViewType(int position) {
        return mArticleCells.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        // One type for each builder: hero, wide, list and grid.
        return 4;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        int type = getItemViewType(position);
        // Grid and any unknown type take the default branch.
        switch (type) {
            case ASLConst.kASL_App_ArticleLayoutType_Hero:
                view = getViewHero(position, convertView);
                break;
            case ASLConst.kASL_App_ArticleLayoutType_Wide:
                view = getViewWide(position, convertView);
                break;
            case ASLConst.kASL_App_ArticleLayoutType_List:
                view = getViewList(position, convertView);
                break;
            default:
                view = getViewGrid(position, convertView);
        }
        return view;
    }

    /**
     * Shows only the first ArticleCellItem of the cell and keeps its views in a
     * ViewHolderArticleWide stored as the row's tag.
     */
    public View getViewWide(int position, View convertView) {
        ViewHolderArticleWide viewHolder;
        View view;
        if (convertView == null) {
            view = mInflater.inflate(R.layout.list_item_article_wide, null);
            viewHolder = new ViewHolderArticleWide();
            viewHolder.setTitleTextView(view.findViewById(R.id.titleTextView));
            viewHolder.setImageView(view.findViewById(R.id.imageView));
            viewHolder.setNoImageTextView(view.findViewById(R.id.noImageTextView));
            view.setTag(viewHolder);
        } else {
            view = convertView;
            // The cast holds because the list only hands back a convertView of the same view type,
            // which was built in the branch above.
            viewHolder = (ViewHolderArticleWide)convertView.getTag();
        }
        final ArticleCell articleCell = mArticleCells.get(position);
        final TextView titleTextView = viewHolder.getTitleTextView();
        final ImageView imageView = viewHolder.getImageView();
        final TextView noImageTextView = viewHolder.getNoImageTextView();
        titleTextView.setText(articleCell.getArticleCellItems().get(0).getArticleItem().getTitle());
        // A null or empty thumbnail shows the no-image text in place of the picture.
        if (articleCell.getArticleCellItems().get(0).getArticleItem().getThumbnail() == null ||
                articleCell.getArticleCellItems().get(0).getArticleItem().getThumbnail().equals("")){
            noImageTextView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        }else{
            noImageTextView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            // The load runs asynchronously; the visibilities are set up front, so only a failed
            // load needs the callback, which swaps back to the no-image text.
            Picasso.get()
                    .load(articleCell.getArticleCellItems().get(0).getArticleItem().getThumbnail())
                    .transform(new CropTransformation())
                    .into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                        }
                        @Override
                        public void onError(Exception e) {
                            noImageTextView.setVisibility(View.VISIBLE);
                            imageView.setVisibility(View.GONE);
                        }
                    });
        }
        // The listener is set again on each bind so a recycled row reports the cell now at this
        // position, not the one it showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSelectedItem(v, articleCell.getArticleCellItems().get(0).getArticleItem());
                }
            }
        });
        return view;
    }

    /**
     * Looks up its child views with findViewById on every bind, because no view holder is kept for
     * this layout.
     */
    public View getViewList(int position, View convertView) {
        View view;
        if (convertView == null) {
            view = mInflater.inflate(R.layout.list_item_article_list, null);
        } else {
            view = convertView;
        }
        final ArticleCell articleCell = mArticleCells.get(position);
        List<ArticleCellItem> articleCellItems = articleCell.getArticleCellItems();
        final ArticleItem item1 = articleCellItems.get(0).getArticleItem();
        final ImageView imageView = view.findViewById(R.id.imageView);
        final TextView titleTextView= view.findViewById(R.id.titleTextView);
        final TextView siteNameTextView = view.findViewById(R.id.siteNameTextView);
        final TextView pubDateTextView = view.findViewById(R.id.pubDateTextView);
        // Unlike the wide and grid rows, a missing or failed image only hides the ImageView and
        // shows no placeholder text.
        if (item1.getThumbnail() == null || item1.getThumbnail().equals("")){
            imageView.setVisibility(View.GONE);
        }else{
            imageView.setVisibility(View.VISIBLE);
            Picasso.get()
                    .load(item1.getThumbnail())
                    .transform(new CropTransformation())
                    .into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                        }
                        @Override
                        public void onError(Exception e) {
                            imageView.setVisibility(View.GONE);
                        }
                    });
        }
        titleTextView.setText(item1.getTitle());
        // Both meta fields are cleared first so a recycled row does not keep text from an earlier
        // article.
        siteNameTextView.setText("");
        pubDateTextView.setText("");
        int metaLineCount = 0;
        // For example, with site name and author both enabled but an empty site name, the author
        // is not shown either and the site line stays blank.
        if(mArticleShowSiteName){
            if (item1.getSiteName() != null && item1.getSiteName().length() > 0) {
                siteNameTextView.setText(item1.getSiteName());
                metaLineCount++;
            }
        }
        else if(mArticleShowAuthor){
            if (item1.getAuthor()  != null && item1.getAuthor().length() > 0) {
                siteNameTextView.setText(item1.getAuthor());
                metaLineCount++;
            }
        }
        if(mArticleShowPubDate){
            if(item1.getPubDate() != null && item1.getPubDate().length() > 0){
                // toLocalTime returns an empty string for a date it cannot parse, yet the line
                // still adds to metaLineCount and so still shortens the title.
                pubDateTextView.setText(toLocalTime(item1.getPubDate()));
                metaLineCount++;
            }
        }
        // With any meta line present, the title is capped at two lines, else the layout's three.
        if(metaLineCount > 0){
            titleTextView.setMaxLines(2);
        } else {
            titleTextView.setMaxLines(3);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSelectedItem(v, articleCell.getArticleCellItems().get(0).getArticleItem());
                }
            }
        });
        return view;
    }

    /**
     * Fills the two halves of a grid row from the cell's first and second items.
     */
    public View getViewGrid(int position, View convertView) {
        View view;
        if (convertView == null) {
            view = mInflater.inflate(R.layout.list_item_article_grid, null);
        } else {
            view = convertView;
        }
        final ArticleCell articleCell = mArticleCells.get(position);
        // A grid cell holds up to two articles in content1 and content2. Items past the second are
        // not shown, and an empty second slot is hidden, so a recycled row shows nothing stale.
        if(articleCell.getArticleCellItems().size() > 0) {
            LinearLayout content1 = view.findViewById(R.id.content1);
            getViewGridArticle(content1, articleCell.getArticleCellItems().get(0).getArticleItem());
        }
        if(articleCell.getArticleCellItems().size() > 1) {
            LinearLayout content2 = view.findViewById(R.id.content2);
            getViewGridArticle(content2, articleCell.getArticleCellItems().get(1).getArticleItem());
        }
        // INVISIBLE rather than GONE keeps the empty second slot's space in the row's layout.
        view.findViewById(R.id.content2).setVisibility(articleCell.getArticleCellItems().size() > 1 ? View.VISIBLE : View.INVISIBLE);
        return view;
    }

    /**
     * Binds one article into one half of a grid row, with the same thumbnail, meta and click rules
     * as the list row.
     */
    public void getViewGridArticle(LinearLayout linearLayout, ArticleItem item) {
        final ImageView imageView = linearLayout.findViewById(R.id.imageView);
        final TextView titleTextView= linearLayout.findViewById(R.id.titleTextView);
        final TextView noImageTextView = linearLayout.findViewById(R.id.noImageTextView);
        final TextView siteNameTextView = linearLayout.findViewById(R.id.siteNameTextView);
        final TextView pubDateTextView = linearLayout.findViewById(R.id.pubDateTextView);
        if (item.getThumbnail() == null ||
                item.getThumbnail().equals("")){
            noImageTextView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        }else{
            noImageTextView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            Picasso.get()
                    .load(item.getThumbnail())
                    .transform(new CropTransformation())
                    .into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                        }
                        @Override
                        public void onError(Exception e) {
                            noImageTextView.setVisibility(View.VISIBLE);
                            imageView.setVisibility(View.GONE);
                        }
                    });
        }
        titleTextView.setText(item.getTitle());
        siteNameTextView.setText("");
        pubDateTextView.setText("");
        int metaLineCount = 0;
        if(mArticleShowSiteName){
            if (item.getSiteName() != null && item.getSiteName().length() > 0) {
                siteNameTextView.setText(item.getSiteName());
                metaLineCount++;
            }
        }
        else if(mArticleShowAuthor){
            if (item.getAuthor() != null && item.getAuthor().length() > 0) {
                siteNameTextView.setText(item.getAuthor());
                metaLineCount++;
            }
        }
        if(mArticleShowPubDate){
            if(item.getPubDate() != null && item.getPubDate().length() > 0){
                pubDateTextView.setText(toLocalTime(item.getPubDate()));
                metaLineCount++;
            }
        }
        // Each meta line takes one line from a four-line budget, for example site name and date
        // shown gives 4 - 2 = 2 title lines, one meta line gives 3 and none gives 4.
        if(metaLineCount > 0){
            titleTextView.setMaxLines(4 - metaLineCount);
        } else {
            titleTextView.setMaxLines(4);
        }
        // The click reports this half's own item, so tapping either half of a row opens the right
        // article.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSelectedItem(v, item);
                }
            }
        });
    }

    /**
     * Parses an RFC 3339 timestamp with android.text.format.Time and formats it in the device's
     * default time zone and locale as month without padding, two-digit day, weekday abbreviation
     * in brackets and 24-hour time; a TimeFormatException gives an empty string.
     */
    public String toLocalTime(String str){
        String toLocalTime;
        try {
            Time time = new Time();
            time.parse3339(str);
            // normalize(false) gives milliseconds since the epoch, which is the form that Date and
            // SimpleDateFormat take.
            long millisecondsTime = time.normalize(false);
            Date date = new Date(millisecondsTime);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("M/dd(E) HH:mm");
            toLocalTime = simpleDateFormat.format(date);
        }
        catch(TimeFormatException e){
            toLocalTime = "";
        }
        return toLocalTime;
    }

    /**
     * Ignores convertView and inflates a new layout on every call; positions 0, 1 and 2 each get
     * their own layout and pager id, and every later position shares the fourth.
     */
    public View getViewHero(int position, View convertView) {
        View view;
        if (position == 0) {
            view =  mInflater.inflate(R.layout.list_item_article_hero, null);
        }else if(position == 1){
            view =  mInflater.inflate(R.layout.list_item_article_hero2, null);
        }else if(position == 2){
            view =  mInflater.inflate(R.layout.list_item_article_hero3, null);
        }else{
            view =  mInflater.inflate(R.layout.list_item_article_hero4, null);
        }

        final ArticleCell articleCell = mArticleCells.get(position);
        HeroSection heroSection = articleCell.getHeroSection();

        HeroViewPager heroViewPager;
        if (position == 0) {
            heroViewPager = view.findViewById(R.id.heroViewPager);
        }
        else if(position == 1){
            heroViewPager = view.findViewById(R.id.heroViewPager2);
        }
        else if(position == 2){
            heroViewPager = view.findViewById(R.id.heroViewPager3);
        }
        else{
            heroViewPager = view.findViewById(R.id.heroViewPager4);
        }

        // The offscreen limit equals the page count, so every hero page stays loaded instead of
        // being torn down while paging.
        heroViewPager.setup(heroSection.getInterval(), heroSection.getItems().size());
        heroViewPager.setOffscreenPageLimit(heroSection.getItems().size());

        ViewGroup.LayoutParams params = heroViewPager.getLayoutParams();
        MainActivity mainActivity = MainActivity.getMainActivity();
        // The pager height keeps the section's aspect ratio across the full display width, for
        // example a 600 by 300 section on a 1080-pixel-wide display gives 1080 × 0.5 = 540 pixels.
        double ratio = (double)heroSection.getHeight()/ (double)heroSection.getWidth();
        int height = (int)Math.floor(mainActivity.getWindowManager().getDefaultDisplay().getWidth() * ratio);
        params.height = height;
        heroViewPager.setLayoutParams(params);

        // A new HeroAdapter is made on each call, using the main activity's fragment manager for
        // its pages.
        HeroAdapter pageAdapter = new HeroAdapter(mainActivity.getSupportFragmentManager());
        pageAdapter.setHeroSection(heroSection);
        heroViewPager.setAdapter(pageAdapter);

        PageControlView pageControlView = view.findViewById(R.id.pageControlView);
        pageControlView.setViewPager(heroViewPager);

        // With a single item there is nothing to page through, so the page indicator is hidden;
        // the freshly inflated layout needs no reset to VISIBLE.
        if(heroSection.getItems().size() == 1){
            pageControlView.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Crops thumbnails that are not panoramic to a band across the top part of the picture, then
     * scales every result down to at most 300 pixels wide.
     */
    public class CropTransformation implements Transformation {

        @Override
        public Bitmap transform(Bitmap source) {
            int width = source.getWidth();
            int height = source.getHeight();
            // An image counts as panoramic when its width is at least 1.3 times its height, for
            // example 1300 by 1000, and is only scaled.
            if(width >= (height * 1.3f)){
                return resize(source); // パノラマ画像はresizeのみ
            }
            // The band starts 10% of the height down and is 60% of the width tall; since the width
            // is below 1.3 × height, 0.1h + 0.6w stays below 0.88h and the band always fits, for
            // example 1000 by 1000 gives rows 100 to 700.
            Bitmap result = Bitmap.createBitmap(source, 0, (int)(height*0.10f), width,(int)(width*0.60f), null, true);

            // createBitmap can hand back the source itself, so it is recycled only when a new
            // bitmap was made, as Picasso requires of a transformation.
            if (result != source) {
                source.recycle();
            }
            return resize(result);
        }

        private Bitmap resize(Bitmap source) {
            Log.d(TAG, "width = " + source.getWidth());
            // Wider images are scaled to 300 pixels wide keeping the aspect ratio, for example
            // 1000 by 600 gives div 3.33 and a 300 by 180 result; images 300 or narrower are
            // returned as they are.
            if (source.getWidth() > 300) {
                float div =(float)source.getWidth()/ 300f;
                Log.d(TAG, "ratio = " + div);
                Bitmap result = Bitmap.createScaledBitmap(source, (int)(source.getWidth()/div), (int)(source.getHeight()/div), true);

                // The scaled bitmap is always a new object here, so the source can be recycled
                // unconditionally.
                source.recycle();
                return result;
            }
            return source;
        }

        @Override
        public String key() {
            // Picasso uses this string as the transformation's cache key, and it is the same for
            // every instance.
            return "square()";
        }
    }
}
