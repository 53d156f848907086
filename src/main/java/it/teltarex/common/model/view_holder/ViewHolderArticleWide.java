/*
 * Plain holder for the three views of a wide article row: the title text, the image and the
 * no-image text. They are set once and read back through getters, and the holder keeps no article
 * data of its own.
 */
package it.teltarex.common.model.view_holder;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of a list_item_article_wide row, kept in the row's tag.
 */
public class ViewHolderArticleWide {
    private TextView mTitleTextView;
    private ImageView mImageView;
    private TextView mNoImageTextView;

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public void setTitleTextView(TextView titleTextView) {
        mTitleTextView = titleTextView;
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public void setImageView(ImageView imageView) {
        mImageView = imageView;
    }

    public TextView getNoImageTextView() {
        return mNoImageTextView;
    }

    public void setNoImageTextView(TextView noImageTextView) {
        mNoImageTextView = noImageTextView;
    }
}
