package it.teltarex.portal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import it.teltarex.R;
import it.teltarex.common.model.api.app_info.PortalStockRow;

import java.util.List;

/**
 * Rows for portal stock rows. Each row lays its items side by side, one equal-width cell each,
 * built by PortalStockGridAdapter and separated by the item spacing.
 */
public class PortalStockListAdapter extends ArrayAdapter<PortalStockRow> {
    private final static String TAG = "_PortalStockListAdapter";

    private Context mContext;
    private LayoutInflater mInflater;
    private int mItemSpacing; // px

    public PortalStockListAdapter(Context context, String itemSpacingType, List<PortalStockRow> rows) {
        super(context, R.layout.list_item_portal_stock, rows);
        this.mContext = context;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mItemSpacing = Math.round(itemSpacingDpWithType(itemSpacingType) * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Gap in dp between items and between rows: none 0, narrow 2, middle 6, wide 12. Null and
     * unknown types give 0.
     */
    static int itemSpacingDpWithType(String itemSpacingType) {
        if (itemSpacingType == null) return 0;
        switch (itemSpacingType) {
            case "narrow":
                return 2;
            case "middle":
                return 6;
            case "wide":
                return 12;
            default:
                return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        if (convertView == null) {
            v = mInflater.inflate(R.layout.list_item_portal_stock, null);
        } else {
            v = convertView;
        }
        PortalStockRow row = getItem(position);
        LinearLayout rowLinearLayout = (LinearLayout) v;
        rowLinearLayout.removeAllViews();
        rowLinearLayout.setPadding(0, position == 0 ? 0 : mItemSpacing, 0, 0);
        if (row.getItems() == null) return v;
        // Cells share the row width equally and are item_height dp tall, so a cell whose image
        // fails to load still shows its gray background.
        int cellHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
        if (row.getItemHeight() > 0)
            cellHeight = Math.round(row.getItemHeight() * mContext.getResources().getDisplayMetrics().density);
        PortalStockGridAdapter gridAdapter = new PortalStockGridAdapter(mContext, row.getItems(), row.getItemWidth(), row.getItemHeight());
        for (int i = 0; i < gridAdapter.getCount(); i++) {
            View cell = gridAdapter.getView(i, null, rowLinearLayout);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, cellHeight, 1);
            if (i > 0) params.leftMargin = mItemSpacing;
            rowLinearLayout.addView(cell, params);
        }
        return v;
    }
}
