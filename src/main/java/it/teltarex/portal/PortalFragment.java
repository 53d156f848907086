/*
 * Builds the portal screen from the app info kept by ASLLocalDataManager. The portal's layout type
 * picks one of two layouts. A flow list and a stock list are then filled from the portal's flow
 * items and stock rows, colored from their background colors, and one of them is hidden when the
 * type names only the other. View references and adapters are stored in fields during onCreateView
 * and reused by the refresh path, which clears the adapters, shows an indeterminate progress bar,
 * and half a second later re-reads the app info, builds new adapters and hides the bar. With no
 * app info or no portal, only the bare first layout is returned and nothing else is set up.
 */
package it.teltarex.portal;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import it.teltarex.R;
import it.teltarex.common.manager.ASLLocalDataManager;
import it.teltarex.common.model.api.app_info.AppInfo;

public class PortalFragment extends Fragment {
    private final static String TAG = "_PortalFragment";

    private ListView mPortalFlowListView;
    private ListView mPortalStockListView;

    /**
     * Stays null until setupListView finds flow items, so clearListView must check for null: a
     * portal without flow items never creates this adapter.
     */
    private PortalFlowListAdapter mPortalFlowListAdapter = null;
    private PortalStockListAdapter mPortalStockListAdapter = null;

    private ImageButton mRefreshButton;
    private ProgressBar mProgressBar;

    public static PortalFragment newInstance() {

        // Attaches an empty argument bundle; no argument is read anywhere in this class.
        PortalFragment fragment = new PortalFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = null;
        // Read here only to choose the layout; setupToolbar, refreshButtonPressed and
        // RefreshRunnable each read the app info again rather than share this instance.
        AppInfo appInfo = ASLLocalDataManager.readAppInfo();

        // Returning here skips setupToolbar and setupProgressBar, so in this case the refresh
        // button gets no listener and mProgressBar stays null.
        if (appInfo == null || appInfo.getPortal() == null) { // app 정보가 없는 경우..
            rootView = inflater.inflate(R.layout.fragment_portal1, container, false);
            return rootView;
        }

        // getLayoutType must not return null, since a switch on a null String throws
        // NullPointerException; any unknown string maps to -1.
        String portalLayoutTypeString = appInfo.getPortal().getLayoutType();
        int portalLayoutType;
        // The numbering is local to this method: flow is 1 and stockflow 2, while the other
        // methods number stockflow 1 and flow 2; here only the grouping into the two layouts
        // matters.
        switch (portalLayoutTypeString) {
            case "flowstock":
                portalLayoutType = 0;
                break;
            case "flow":
                portalLayoutType = 1;
                break;
            case "stockflow":
                portalLayoutType = 2;
                break;
            case "stock":
                portalLayoutType = 3;
                break;
            default:
                portalLayoutType = -1;
        }

        // Types starting with flow use fragment_portal1 and types starting with stock use
        // fragment_portal2; an unknown type such as "grid" falls back to fragment_portal1 and
        // later gets no adapters or colors.
        switch (portalLayoutType) {
            case 0: // flowstock
            case 1: // flow
                // Inflate the layout for this fragment
                rootView = inflater.inflate(R.layout.fragment_portal1, container, false);
                break;
            case 2: // stockflow
            case 3: // stock
                // Inflate the layout for this fragment
                rootView = inflater.inflate(R.layout.fragment_portal2, container, false);
                break;
            default:
                rootView = inflater.inflate(R.layout.fragment_portal1, container, false);
                break;
        }

        setupToolbar(rootView);
        setupProgressBar(rootView);
        // Both list views must be looked up before setupBackgroundColor and setupListView run,
        // because those methods use these fields directly.
        mPortalFlowListView = rootView.findViewById(R.id.PortalFlowListView);
        mPortalStockListView = rootView.findViewById(R.id.PortalStockListView);
        setupBackgroundColor(rootView, appInfo);
        setupListView(appInfo); // portal 정보가 넘어 왔으면 Flow, Stock 등 리스트 뷰 설정하기..

        return rootView;
    }

    /**
     * The click listener is wired before the app info checks, so the refresh button responds even
     * when appearance or the header image is missing; the logo is loaded only when both are
     * present.
     */
    private void setupToolbar(View view) {
        mRefreshButton = view.findViewById(R.id.refreshButton);
        mRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshButtonPressed();
            }
        });
        AppInfo appInfo = ASLLocalDataManager.readAppInfo();
        if (appInfo == null) return;
        if (appInfo.getAppearance() == null) return;
        ImageView imageView = view.findViewById(R.id.headerLogoImageView);
        if (appInfo.getAppearance().getAppHeaderImage() != null)
            Picasso.get().load(appInfo.getAppearance().getAppHeaderImage()).into(imageView);
    }

    /**
     * Does nothing without portal data. Otherwise the lists are emptied at once and rebuilt by
     * RefreshRunnable 500 ms later, so meanwhile the spinner shows over empty lists.
     */
    private void refreshButtonPressed() {
        AppInfo appInfo = ASLLocalDataManager.readAppInfo();
        if (appInfo == null || appInfo.getPortal() == null) return;
        startProgressBar();
        clearListView(appInfo);
        // 잠시 후 리스트 뷰를 다시 설정
        Handler handler = new Handler();
        handler.postDelayed(new RefreshRunnable(), 500);
    }

    /**
     * Only adapters that already exist are cleared; clear followed by notifyDataSetChanged makes
     * the list views redraw empty until RefreshRunnable sets fresh adapters. An unknown layout
     * type clears nothing.
     */
    private void clearListView(AppInfo appInfo) { // 갱신하는 경우.. 현재 리스트뷰 비우기
        String portalLayoutTypeString = appInfo.getPortal().getLayoutType();
        int portalLayoutType;
        switch (portalLayoutTypeString) {
            case "flowstock":
                portalLayoutType = 0;
                break;
            case "stockflow":
                portalLayoutType = 1;
                break;
            case "flow":
                portalLayoutType = 2;
                break;
            case "stock":
                portalLayoutType = 3;
                break;
            default:
                portalLayoutType = -1;
        }
        switch (portalLayoutType) {
            case 0: // flowstock
            case 1: // stockflow
                if (mPortalFlowListAdapter != null) {
                    mPortalFlowListAdapter.clear();
                    mPortalFlowListAdapter.notifyDataSetChanged();
                }
                if (mPortalStockListAdapter != null) {
                    mPortalStockListAdapter.clear();
                    mPortalStockListAdapter.notifyDataSetChanged();
                }
                break;
            case 2: // flow
                if (mPortalFlowListAdapter != null) {
                    mPortalFlowListAdapter.clear();
                    mPortalFlowListAdapter.notifyDataSetChanged();
                }
                break;
            case 3: // stock
                if (mPortalStockListAdapter != null) {
                    mPortalStockListAdapter.clear();
                    mPortalStockListAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    private void setupProgressBar(View view) {
        mProgressBar = view.findViewById(R.id.progressBar);
    }

    /**
     * Relies on setupProgressBar having set mProgressBar, which onCreateView does only when portal
     * data existed at creation.
     */
    private void startProgressBar() {
        mProgressBar.setIndeterminate(true);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    private void stopProgressBar() { // refresh
        mProgressBar.setVisibility(View.GONE);
        mProgressBar.setIndeterminate(false);
    }

    /**
     * Each color string must be in a form Color.parseColor accepts, such as "#RRGGBB", or it
     * throws IllegalArgumentException. For flowstock and stockflow the flow color goes to the flow
     * layout and the stock color to the stock list. For flow or stock alone, that one section's
     * color paints both, e.g. type "stock" with "#FFFFFF" whitens the layout and the stock list
     * view.
     */
    private void setupBackgroundColor(View view, AppInfo appInfo) {
        LinearLayout linearLayout = view.findViewById(R.id.PortaFlowlLinearLayout);
        String portalLayoutTypeString = appInfo.getPortal().getLayoutType();
        int portalLayoutType;

        switch (portalLayoutTypeString) {
            case "flowstock":
                portalLayoutType = 0;
                break;
            case "stockflow":
                portalLayoutType = 1;
                break;
            case "flow":
                portalLayoutType = 2;
                break;
            case "stock":
                portalLayoutType = 3;
                break;
            default:
                portalLayoutType = -1;
        }
        switch (portalLayoutType) {
            case 0: // flowstock
            case 1: // stockflow
                if (appInfo.getPortal().getFlow() != null) {
                    if (appInfo.getPortal().getFlow().getBackgroundColor() != null) {
                        String backgroundColor = appInfo.getPortal().getFlow().getBackgroundColor();
                        linearLayout.setBackgroundColor(Color.parseColor(backgroundColor));
                    }
                }
                if (appInfo.getPortal().getStock() != null) {
                    if (appInfo.getPortal().getStock().getBackgroundColor() != null) {
                        String backgroundColor = appInfo.getPortal().getStock().getBackgroundColor();
                        mPortalStockListView.setBackgroundColor(Color.parseColor(backgroundColor));
                    }
                }
                break;
            case 2: // flow
                if (appInfo.getPortal().getFlow() != null) {
                    if (appInfo.getPortal().getFlow().getBackgroundColor() != null) {
                        String backgroundColor = appInfo.getPortal().getFlow().getBackgroundColor();
                        linearLayout.setBackgroundColor(Color.parseColor(backgroundColor));
                        mPortalStockListView.setBackgroundColor(Color.parseColor(backgroundColor));
                    }
                }
                break;
            case 3: // stock
                if (appInfo.getPortal().getStock() != null) {
                    if (appInfo.getPortal().getStock().getBackgroundColor() != null) {
                        String backgroundColor = appInfo.getPortal().getStock().getBackgroundColor();
                        linearLayout.setBackgroundColor(Color.parseColor(backgroundColor));
                        mPortalStockListView.setBackgroundColor(Color.parseColor(backgroundColor));
                    }
                }
                break;
        }
    }

    /**
     * Runs on the main thread after the 500 ms delay posted by refreshButtonPressed; re-reading
     * the app info picks up whatever portal data is stored by then.
     */
    class RefreshRunnable implements Runnable {
        @Override
        public void run() {
            AppInfo appInfo = ASLLocalDataManager.readAppInfo();
            if (appInfo == null || appInfo.getPortal() == null)
                return;
            setupListView(appInfo);
            stopProgressBar();
        }
    }

    /**
     * Each call builds new adapters from the current items, replacing any set before. A section
     * whose data is incomplete keeps its previous adapter, which after a refresh is the one
     * clearListView emptied. The stock adapter needs both an item spacing type and rows.
     */
    private void setupListView(AppInfo appInfo) { // portal 정보가 넘어 왔으면 Flow, Stock 등 리스트 뷰 설정하기..
        String portalLayoutTypeString = appInfo.getPortal().getLayoutType();
        int portalLayoutType;
        switch (portalLayoutTypeString) {
            case "flowstock":
                portalLayoutType = 0;
                break;
            case "stockflow":
                portalLayoutType = 1;
                break;
            case "flow":
                portalLayoutType = 2;
                break;
            case "stock":
                portalLayoutType = 3;
                break;
            default:
                portalLayoutType = -1;
        }
        switch (portalLayoutType) {
            case 0: // flowstock
            case 1: // stockflow
                if (appInfo.getPortal() != null && appInfo.getPortal().getFlow() != null && appInfo.getPortal().getFlow().getItems() != null) {
                    this.mPortalFlowListAdapter = new PortalFlowListAdapter(getActivity(), appInfo.getPortal().getFlow().getItems());
                    this.mPortalFlowListView.setAdapter(this.mPortalFlowListAdapter);
                }
                if (appInfo.getPortal() != null && appInfo.getPortal().getStock() != null && appInfo.getPortal().getStock().getItemSpacingType() != null && appInfo.getPortal().getStock().getRows() != null) {
                    this.mPortalStockListAdapter = new PortalStockListAdapter(getActivity(),appInfo.getPortal().getStock().getItemSpacingType(),appInfo.getPortal().getStock().getRows());
                    this.mPortalStockListView.setAdapter(this.mPortalStockListAdapter);
                }
                break;
            case 2: // flow
                if (appInfo.getPortal() != null && appInfo.getPortal().getFlow() != null && appInfo.getPortal().getFlow().getItems() != null) {
                    this.mPortalFlowListAdapter = new PortalFlowListAdapter(getActivity(), appInfo.getPortal().getFlow().getItems());
                    this.mPortalFlowListView.setAdapter(this.mPortalFlowListAdapter);
                }
                // Visibility is never set back to VISIBLE in this class, so the stock list stays
                // hidden for the life of this view.
                mPortalStockListView.setVisibility(View.GONE);
                break;
            case 3: // stock
                // As with the flow case, the flow list is hidden for good in this view.
                mPortalFlowListView.setVisibility(View.GONE);
                if (appInfo.getPortal() != null && appInfo.getPortal().getStock() != null && appInfo.getPortal().getStock().getItemSpacingType() != null && appInfo.getPortal().getStock().getRows() != null) {
                    this.mPortalStockListAdapter = new PortalStockListAdapter(getActivity(),appInfo.getPortal().getStock().getItemSpacingType(),appInfo.getPortal().getStock().getRows());
                    this.mPortalStockListView.setAdapter(this.mPortalStockListAdapter);
                }
                break;
        }
    }
}
