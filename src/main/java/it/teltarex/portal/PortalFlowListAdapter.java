/*
 * Builds one list row per portal flow item. getView inflates or reuses the row, loads the media
 * image through Picasso with a transparent placeholder, and shows the caption only when it has
 * text. A tap first logs analytics through sendEventWithFlowItem, then passes the link and the
 * item's webbrowser value to PortalLinkHelper, which picks how the link opens.
 */
package it.teltarex.portal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import it.teltarex.R;
import it.teltarex.common.manager.FirebaseManager;
import it.teltarex.common.model.api.app_info.PortalFlowItem;

import java.util.List;

/**
 * Rows for portal flow items. Each row shows one banner image with its caption and opens the
 * item's link when tapped.
 */
public class PortalFlowListAdapter extends ArrayAdapter<PortalFlowItem> {
    private final static String TAG = "_PortalFlowListAdapter";

    /**
     * Kept so a tap can open the browser or WebActivity from the adapter's context.
     */
    private Context mContext;
    private LayoutInflater mInflater;

    public PortalFlowListAdapter(Context context, List<PortalFlowItem> items) {
        super(context, R.layout.list_item_portal_flow, items);
        this.mContext = context;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        // A recycled view is reused as it is, so every field below is set again on each bind and
        // nothing from its previous item stays.
        if (convertView == null) {
            // Inflated with a null parent, so the root's layout_ attributes are not applied
            // against the list.
            v = mInflater.inflate(R.layout.list_item_portal_flow, null);
        } else {
            v = convertView;
        }
        final PortalFlowItem item = getItem(position);
        ImageView imageView = v.findViewById(R.id.imageView);
        TextView captionTextView = v.findViewById(R.id.captionTextView);
        // Picasso rejects an empty path; a null one only shows the placeholder.
        String mediaUrl = item.getMediaURL();
        if (mediaUrl != null && mediaUrl.length() == 0)
            mediaUrl = null;
        Picasso.get().load(mediaUrl).placeholder(R.drawable.transparent).into(imageView);
        // Both branches set the text and the visibility, because a recycled row may come in either
        // state.
        if (item.getCaption() == null || item.getCaption().length() == 0) {
            captionTextView.setText("");
            captionTextView.setVisibility(View.GONE);
        } else {
            captionTextView.setText(item.getCaption());
            captionTextView.setVisibility(View.VISIBLE);
        }
        // A new listener replaces the previous item's on every bind, so a tap always acts on the
        // item captured above.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logging runs before the link opens. Both steps return quietly on an empty link.
                sendEventWithFlowItem(item);
                PortalLinkHelper.openLinkWithWebBrowser(mContext, item.getLink(), item.getWebBrowser());
            }
        });
        return v;
    }

    /**
     * Logs only when both link and name are non-empty, with the same event value rule as the
     * stock items.
     */
    private void sendEventWithFlowItem(PortalFlowItem flowItem) {
        // An item with a link but no name still opens its link but logs nothing.
        if (flowItem.getLink() == null || flowItem.getLink().length() == 0) return;
        if (flowItem.getName() == null || flowItem.getName().length() == 0) return;
        String eventValue = PortalLinkHelper.eventValueWithWebBrowser(flowItem.getWebBrowser());
        // Each logged tap sends two events: one carrying the event value, and one view-item event
        // with the name and link.
        FirebaseManager.logPortalFlowItemEventWithScreen(eventValue, flowItem.getName(), flowItem.getLink());
        FirebaseManager.logViewItemEventForPortalFlowItemWithTitle(flowItem.getName(), flowItem.getLink());
    }
}
