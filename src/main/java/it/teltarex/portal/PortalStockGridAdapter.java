/*
 * Supplies grid cells for portal stock items. Each cell loads its item's media URL into an image
 * bounded by a fixed cell width and height. A tap logs the item to Firebase and opens its link
 * through PortalLinkHelper. Items are read by position from the list passed in, and cell views are
 * reused through convertView.
 */
package it.teltarex.portal;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import it.teltarex.R;
import it.teltarex.common.manager.FirebaseManager;
import it.teltarex.common.model.api.app_info.PortalStockItem;

import java.util.List;

public class PortalStockGridAdapter extends ArrayAdapter<PortalStockItem> {
    private final static String TAG = "_PortalStockGridAdapter";

    private Context mContext;
    private LayoutInflater mInflater;
    private List<PortalStockItem> mItems;
    private int mItemWidth;
    private int mItemHeight;

    /**
     * itemWidth and itemHeight are the pixel bounds passed to Picasso's resize for every cell.
     */
    public PortalStockGridAdapter(Context context, List<PortalStockItem> items, int itemWidth, int itemHeight) {
        super(context, R.layout.list_item_link_image, items);
        this.mContext = context;
        this.mItems = items;
        this.mItemWidth = itemWidth;
        this.mItemHeight = itemHeight;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        if (convertView == null) {
            // Inflating with a null parent means the inflater does not apply layout params from
            // the cell's root element.
            v = mInflater.inflate(R.layout.grid_item_portal_stock, null);
        } else {
            v = convertView;
        }
        PortalStockItem item = mItems.get(position);
        LinearLayout linearLayout = v.findViewById(R.id.linearLayout);
        ImageView imageView = v.findViewById(R.id.imageView);
        // onlyScaleDown shrinks images larger than mItemWidth x mItemHeight and leaves smaller
        // ones at their own size. The transparent placeholder shows while loading, and a failed
        // load turns the cell light gray until the cell is bound again.
        linearLayout.setBackground(null);
        Picasso.get().load(item.getMediaURL()).resize(mItemWidth, mItemHeight).onlyScaleDown().placeholder(R.drawable.transparent).into(imageView, new Callback() {
            @Override
            public void onSuccess() {
            }
            @Override
            public void onError(Exception e) {
                linearLayout.setBackgroundColor(Color.LTGRAY);
            }
        });
        // item and linearLayout are captured at each bind, so a reused cell's listener refers to
        // the item it was most recently bound to.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendEventWithStockItem(item);
                openWebViewWithURL(item);
            }
        });
        return v;
    }

    private void sendEventWithStockItem(PortalStockItem stockItem) {
        // Logs nothing when the link or name is null or empty, yet the click still goes on to
        // openWebViewWithURL; PortalLinkHelper turns the web browser setting into the event value.
        if (stockItem.getLink() == null || stockItem.getLink().length() == 0) return;
        if (stockItem.getName() == null || stockItem.getName().length() == 0) return;
        String eventValue = PortalLinkHelper.eventValueWithWebBrowser(stockItem.getWebBrowser());
        FirebaseManager.logPortalStockItemEventWithScreen(eventValue, stockItem.getName(), stockItem.getLink());
        FirebaseManager.logViewItemEventForPortalStockItemWithTitle(stockItem.getName(), stockItem.getLink());
    }

    private void openWebViewWithURL(PortalStockItem stockItem) {
        PortalLinkHelper.openLinkWithWebBrowser(mContext, stockItem.getLink(), stockItem.getWebBrowser());
    }
}
