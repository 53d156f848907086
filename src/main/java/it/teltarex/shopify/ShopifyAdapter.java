package it.teltarex.shopify;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import it.teltarex.R;
import it.teltarex.common.model.api.app_info.Appearance;
import it.teltarex.common.model.shopify.ShopifyCell;
import it.teltarex.common.model.shopify.ShopifyProduct;

import java.math.BigDecimal;
import java.util.List;

/**
 * Rows of the shop list. A row is one ShopifyCell, its products side by side, each as wide as the
 * screen divided by the appearance's column count. Without an appearance, title and price show,
 * left aligned, on square thumbnails.
 */
public class ShopifyAdapter extends ArrayAdapter<ShopifyCell> {
    private final static String TAG = "_ShopifyAdapter";

    private List<ShopifyCell> mShopifyCells;
    private LayoutInflater mInflater;
    private int mResource;
    private Appearance mAppearance;
    private int mScreenWidthPx;
    private OnSelectedItemListener mListener;

    public interface OnSelectedItemListener {
        void onSelectedItem(View v, ShopifyProduct shopifyProduct);
    }

    public ShopifyAdapter(Context context, int resource, List<ShopifyCell> shopifyCells, Appearance appearance, int screenWidthPx, OnSelectedItemListener listener) {
        super(context, resource, shopifyCells);
        mShopifyCells = shopifyCells;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mResource = resource;
        mAppearance = appearance;
        mScreenWidthPx = screenWidthPx;
        mListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout rowLayout;
        if (convertView == null) {
            rowLayout = (LinearLayout) mInflater.inflate(mResource, parent, false);
        } else {
            rowLayout = (LinearLayout) convertView;
        }
        // A recycled row still holds another cell's products, so the row is filled again.
        rowLayout.removeAllViews();
        List<ShopifyProduct> shopifyProducts = mShopifyCells.get(position).getShopifyProducts();
        // A cell holding more products than the columns (the fragment groups by 2 when there is
        // no appearance) still fits the screen.
        int columns = Math.max(getNumberOfColumns(mAppearance), shopifyProducts.size());
        int itemWidth = mScreenWidthPx / columns;
        for (ShopifyProduct shopifyProduct : shopifyProducts) {
            rowLayout.addView(getProductView(shopifyProduct, rowLayout, itemWidth));
        }
        return rowLayout;
    }

    private View getProductView(final ShopifyProduct shopifyProduct, ViewGroup rowLayout, int itemWidth) {
        View view = mInflater.inflate(R.layout.list_item_shopify_product, rowLayout, false);
        view.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        ImageView imageView = view.findViewById(R.id.imageView);
        TextView titleTextView = view.findViewById(R.id.titleTextView);
        TextView priceTextView = view.findViewById(R.id.priceTextView);

        // The thumbnail is a square as wide as the cell inside its padding.
        int imageSize = itemWidth - view.getPaddingLeft() - view.getPaddingRight();
        imageView.getLayoutParams().height = Math.max(imageSize, 0);
        loadThumbnail(imageView, shopifyProduct.getImageUrl(), imageSize);

        int gravity = getTextGravity(mAppearance);
        titleTextView.setText(shopifyProduct.getTitle());
        titleTextView.setGravity(gravity);
        titleTextView.setVisibility(mAppearance == null || mAppearance.getShopifyProductlistShowTitle() ? View.VISIBLE : View.GONE);
        priceTextView.setText(formatPrice(shopifyProduct.getPriceMinAmount(), shopifyProduct.getPriceMaxAmount(), shopifyProduct.getPriceCurrencyCode()));
        priceTextView.setGravity(gravity);
        priceTextView.setVisibility(mAppearance == null || mAppearance.getShopifyProductlistShowPrice() ? View.VISIBLE : View.GONE);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick " + shopifyProduct.getProductId());
                if (mListener != null) {
                    mListener.onSelectedItem(v, shopifyProduct);
                }
            }
        });
        return view;
    }

    private void loadThumbnail(ImageView imageView, String imageUrl, int imageSize) {
        if (imageUrl == null || imageUrl.length() == 0 || imageSize <= 0) {
            imageView.setImageDrawable(null);
            return;
        }
        RequestCreator request = Picasso.get().load(imageUrl).resize(imageSize, imageSize).centerCrop();
        // A circle wins over rounded corners; a plain square needs no transformation.
        if (mAppearance != null && "circle".equals(mAppearance.getShopifyProductlistThumbnailForm())) {
            request = request.transform(new ThumbnailTransformation(true));
        } else if (mAppearance != null && mAppearance.getShopifyProductlistThumbnailRoundedCorner()) {
            request = request.transform(new ThumbnailTransformation(false));
        }
        request.into(imageView);
    }

    /**
     * The column count from the appearance; 1 when there is none or the key is missing (0).
     */
    public static int getNumberOfColumns(Appearance appearance) {
        if (appearance == null || appearance.getShopifyProductlistNumberOfColumns() <= 0) {
            return 1;
        }
        return appearance.getShopifyProductlistNumberOfColumns();
    }

    /**
     * "center" centres title and price; anything else aligns them left.
     */
    public static int getTextGravity(Appearance appearance) {
        if (appearance != null && "center".equals(appearance.getShopifyProductlistTextAlignment())) {
            return Gravity.CENTER_HORIZONTAL;
        }
        return Gravity.LEFT;
    }

    /**
     * The minimum amount, or "min–max" when the maximum differs, followed by the currency code:
     * ("1000", "1000", "JPY") gives "1000 JPY", ("1000", "1500", "JPY") gives "1000–1500 JPY".
     */
    public static String formatPrice(String minAmount, String maxAmount, String currencyCode) {
        if (minAmount == null || minAmount.length() == 0) {
            return "";
        }
        String price = minAmount;
        if (maxAmount != null && maxAmount.length() > 0 && !isSameAmount(minAmount, maxAmount)) {
            price = minAmount + "\u2013" + maxAmount;
        }
        if (currencyCode != null && currencyCode.length() > 0) {
            price = price + " " + currencyCode;
        }
        return price;
    }

    // "1000.0" and "1000" are the same amount.
    private static boolean isSameAmount(String amount1, String amount2) {
        try {
            return new BigDecimal(amount1).compareTo(new BigDecimal(amount2)) == 0;
        } catch (NumberFormatException e) {
            return amount1.equals(amount2);
        }
    }

    /**
     * Clips the square thumbnail to a circle, or rounds its corners.
     */
    static class ThumbnailTransformation implements Transformation {
        private final boolean mCircle;

        ThumbnailTransformation(boolean circle) {
            mCircle = circle;
        }

        @Override
        public Bitmap transform(Bitmap source) {
            Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            RectF rect = new RectF(0, 0, source.getWidth(), source.getHeight());
            if (mCircle) {
                // The source is already cropped square, so the oval is a circle.
                canvas.drawOval(rect, paint);
            } else {
                float radius = Math.min(source.getWidth(), source.getHeight()) * 0.08f;
                canvas.drawRoundRect(rect, radius, radius, paint);
            }
            source.recycle();
            return result;
        }

        @Override
        public String key() {
            return mCircle ? "shopify_thumbnail_circle" : "shopify_thumbnail_rounded";
        }
    }
}
