/*
 * Builds a four-page tabbed screen. Three pages show categories two per row, and the fourth shows
 * a paged list of specs whose footer row triggers loading of the next page. The pager asks
 * createView for each page, and that method starts a JsonLoadTask when the page's list is still
 * empty. The task fills the list and reports back through onResult, and for specs also through
 * onPageLoaded. The adapters call back into getView with their page id, so this one activity
 * renders all four lists. Item views carry their page id as their view id, which onClick uses to
 * choose the screen to open, and spec icons are loaded according to the scroll state kept by
 * onScrollStateChanged.
 */
package com.app;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import valroza.com.R;
import json.CategoryItemJson;
import json.PageListener;
import json.PagedJsonParser;
import valroza.com.model.Category;
import valroza.com.model.CategoryLine;
import valroza.com.model.Spec;
import task.BitmapLoadTask;
import task.JsonLoadTask;
import task.ResultListener;
import valroza.com.tools.AppSettings;
import valroza.com.tools.DownloadStateUi;
import app.widget.PageSelectListener;
import app.widget.PageViewProvider;
import app.widget.PagerManager;
import valroza.com.widget.adapter.DelegatingAdapter;
import valroza.com.widget.adapter.FooterAdapter;
import valroza.com.widget.adapter.ItemViewProvider;
import valroza.com.widget.adapter.ViewProvider;
import valroza.com.widget.holder.TextViewHolder;
import valroza.com.widget.holder.ViewHolder;

/**
 * Serves as listener and view provider for its own pager, adapters and load tasks, so every
 * callback lands on this instance with a page id from 0 to 3 that selects software, game, net-game
 * or spec state.
 */
public class TabClassification
        extends BaseActivity
        implements AbsListView.OnScrollListener, PageListener,
        ResultListener, ItemViewProvider, ViewProvider, PageViewProvider, PageSelectListener {
    private FrameLayout pageSoftware;
    private FrameLayout pageGame;
    private FrameLayout pageNetGame;
    private FrameLayout pageSpec;
    private PagerManager tabView;
    private ListView listSoftware;
    private ListView listGame;
    private ListView listNetGame;
    private ListView listSpec;
    private DelegatingAdapter adapterSoftware;
    private DelegatingAdapter adapterGame;
    private DelegatingAdapter adapterNetGame;
    /**
     * Footer adapter over specs, built in inflatePages with page id 3; getViewType marks position
     * specCount as its footer row.
     */
    FooterAdapter specAdapter;
    private ArrayList softwareCategories;
    private ArrayList gameCategories;
    private ArrayList netGameCategories;
    /**
     * Specs shown on page 3; after each successful load specCount is set to its size, which is
     * also the footer's position.
     */
    private ArrayList specs;
    /**
     * Receives only the next page of specs, which onResult appends to specs; it is cleared before
     * each next-page request so a page is never appended twice.
     */
    protected ArrayList pendingSpecs;
    /**
     * Spec list position, saved on every scroll state change and restored when the spec page is
     * created again.
     */
    private Parcelable listState;
    /**
     * Loading overlays, one view and animation per page, inflated on first show and added on top
     * of that page's list.
     */
    private LinearLayout loadingView0;
    private AnimationDrawable loadingAnim0;
    private LinearLayout loadingView1;
    private AnimationDrawable loadingAnim1;
    private LinearLayout loadingView2;
    private AnimationDrawable loadingAnim2;
    private LinearLayout loadingView3;
    private AnimationDrawable loadingAnim3;
    /**
     * No-network overlays, one per page, also inflated lazily into the page's frame.
     */
    private LinearLayout noNetworkView0;
    private LinearLayout noNetworkView1;
    private LinearLayout noNetworkView2;
    private LinearLayout noNetworkView3;
    /**
     * Paging counts from onPageLoaded; a next page is requested only while specPage is below
     * totalPages.
     */
    private int totalPages;
    private int specPage;
    /**
     * Number of loaded specs and also the adapter position of the footer: with 20 specs, positions
     * 0-19 are items and position 20 is the footer.
     */
    private int specCount;
    /**
     * Bundle key under which onSaveInstanceState stores the pager's state.
     */
    public static String PAGER_STATE_KEY = "pager_state";
    /**
     * Must match the four titles given to the pager in initViews and the page ids 0-3 used by
     * every switch in this class.
     */
    private int tabCount = 4; // the count of tab
    private int currentPage = 0;
    /**
     * Last spec list scroll state, or -1 after a data change or page recreation; getView starts
     * icon loads only at -1 or during touch scroll.
     */
    protected int scrollState = -1;
    /**
     * False only while a next-page spec request is outstanding, which blocks duplicate requests;
     * onResult and bindAdapter set it back to true.
     */
    private boolean pageReady = true;
    /**
     * When false, spec rows show the loading placeholder before their icon load; it is set true
     * after a refresh so rebound rows keep their current image.
     */
    private boolean loadIcons = false;

    /**
     * Display loading view and load the categories of software.
     */
    private void initViews(Bundle savedInstanceState) {
        setTitleText(R.string.navigat_classification);
        // Pages, lists and adapters must exist before the pager gets its data and before
        // showLoading(0) adds an overlay to pageSoftware.
        inflatePages();
        FrameLayout mainLayout = (FrameLayout) findViewById(R.id.tab_content);
        // The saved bundle is handed to the pager, which is where the state stored under
        // PAGER_STATE_KEY comes back.
        tabView = new PagerManager(this, savedInstanceState);
        tabView.setViewProvider(this);
        tabView.setListener(this);
        mainLayout.addView(tabView.createContainer());
        tabView.setData(new String[]{"软件", "游戏", "网游", "专题"}, tabCount);
        // Display loading view
        showLoading(0);
        // Load the categories of software
        HashMap postData = new HashMap();
        // r carries the user tag and type 1 selects software categories; onClick later sends the
        // same type value for software items.
        postData.put("r", AppSettings.getUserTag());
        postData.put("type", "1");
        // Fills softwareCategories and reports to onResult with page id 0; page 0 is loaded here
        // because createView only returns its view.
        new JsonLoadTask("http://api.appmarket.example/category.php", postData, softwareCategories, 0, null, this, CategoryItemJson.class, Category.class).execute(0);

    }

    /**
     * Show loading view.
     */
    private void showLoading(int pageId) {
        // Each page id has its own overlay and animation: the first call inflates the overlay into
        // that page's frame, later calls only show it and restart the animation, and ids outside
        // 0-3 do nothing.
        switch (pageId) {
            case 0:
                if (loadingView0 == null) {
                    loadingView0 = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_download, null);
                    pageSoftware.addView(loadingView0);
                    loadingAnim0 = (AnimationDrawable) getResources().getDrawable(R.drawable.dialog_download);
                    loadingView0.findViewById(R.id.dialog_download_img).setBackgroundDrawable(loadingAnim0);
                }
                loadingView0.setVisibility(View.VISIBLE);
                loadingAnim0.start();
                break;
            case 1:
                if (loadingView1 == null) {
                    loadingView1 = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_download, null);
                    pageGame.addView(loadingView1);
                    loadingAnim1 = (AnimationDrawable) getResources().getDrawable(R.drawable.dialog_download);
                    loadingView1.findViewById(R.id.dialog_download_img).setBackgroundDrawable(loadingAnim1);
                }
                loadingView1.setVisibility(View.VISIBLE);
                loadingAnim1.start();
                break;
            case 2:
                if (loadingView2 == null) {
                    loadingView2 = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_download, null);
                    pageNetGame.addView(loadingView2);
                    loadingAnim2 = (AnimationDrawable) getResources().getDrawable(R.drawable.dialog_download);
                    loadingView2.findViewById(R.id.dialog_download_img).setBackgroundDrawable(loadingAnim2);
                }
                loadingView2.setVisibility(View.VISIBLE);
                loadingAnim2.start();
                break;
            case 3:
                if (loadingView3 == null) {
                    loadingView3 = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_download, null);
                    pageSpec.addView(loadingView3);
                    loadingAnim3 = (AnimationDrawable) getResources().getDrawable(R.drawable.dialog_download);
                    loadingView3.findViewById(R.id.dialog_download_img).setBackgroundDrawable(loadingAnim3);
                }
                loadingView3.setVisibility(View.VISIBLE);
                loadingAnim3.start();
                break;
        }
    }

    /**
     * Hide loading view.
     */
    private void hideLoading(int pageId) {
        // Expects showLoading to have run for the same page, since the overlay fields stay null
        // until then; the first load of every page calls showLoading, so later results for that
        // page find them set.
        switch (pageId) {
            case 0:
                loadingAnim0.stop();
                loadingView0.setVisibility(View.GONE);
                break;
            case 1:
                loadingAnim1.stop();
                loadingView1.setVisibility(View.GONE);
                break;
            case 2:
                loadingAnim2.stop();
                loadingView2.setVisibility(View.GONE);
                break;
            case 3:
                loadingAnim3.stop();
                loadingView3.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public int getViewType(int position) {
        // With 20 specs, positions 0-19 return type 0 and position 20, the footer, returns type 1.
        return position == specCount ? 1 : 0;
    }

    /**
     * View adapter.
     *
     * @param position The item position.
     * @param pageId   The page id.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent, int pageId) {
        View view = null;
        System.out.println("==========================getview  positiong " + position + "  page" + pageId);
        // Category pages build a new row on every call and ignore convertView; only the spec page
        // recycles views through its holder.
        switch (pageId) {
            case 0:
                view = createCategoryRow((CategoryLine) softwareCategories.get(position), pageId);
                break;
            case 1:
                view = createCategoryRow((CategoryLine) gameCategories.get(position), pageId);
                break;
            case 2:
                System.out.println("==================================222");
                view = createCategoryRow((CategoryLine) netGameCategories.get(position), pageId);
                break;
            case 3:
                // Positions below specCount are spec rows; position specCount is the footer.
                if (position < specCount) {
                    TextViewHolder holder;
                    // New rows get their holder and click listener once, and recycled rows reuse
                    // both.
                    if (convertView == null) {
                        holder = new TextViewHolder();
                        view = getLayoutInflater().inflate(R.layout.list_item_compilation, null);
                        holder.iconView = (ImageView) view.findViewById(R.id.icon);
                        holder.nameText = (TextView) view.findViewById(R.id.name);
                        holder.titleText = (TextView) view.findViewById(R.id.count);
                        view.setOnClickListener(this);
                        view.setTag(holder);
                    } else {
                        view = convertView;
                        holder = (TextViewHolder) view.getTag();
                    }
                    Spec spec = (Spec) specs.get(position);
                    // Position and iconUrl are kept in the holder so onScrollStateChanged can
                    // reload icons for the rows on screen.
                    holder.position = position;
                    if (!loadIcons) {
                        holder.iconView.setBackgroundDrawable(DownloadStateUi.getLoadingIcon(this));
                    }
                    holder.iconUrl = spec.getIcon();
                    // During fling or idle no load starts here; icons for visible rows are loaded
                    // when the scroll state changes.
                    if (scrollState == -1 || scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                        new BitmapLoadTask(spec.getIcon(), holder, position, true).execute(0);
                    }
                    holder.appId = spec.getId();
                    holder.nameText.setText("" + spec.getName());
                    holder.titleText.setText("" + spec.getCount());
                    // View id 3 sends clicks on this row to the spec branch of onClick.
                    view.setId(3);
                } else {
                    // show list more
                    view = getLayoutInflater().inflate(R.layout.list_more, null);
                }
                break;
        }
        return view;
    }

    /**
     * Display a row of category.
     *
     * @param line   The line is category line item.
     * @param pageId The page id.
     * @return The line layout.
     */
    public LinearLayout createCategoryRow(CategoryLine line, int pageId) {
        // Builds one row with two halves; each category that is present fills its half, and that
        // half's view id becomes pageId so onClick knows which page it came from.
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.list_category, null);
        LinearLayout leftLayout = (LinearLayout) layout.findViewById(R.id.category_left);
        LinearLayout rightLayout = (LinearLayout) layout.findViewById(R.id.category_right);
        Category left = line.getLeft();
        Category right = line.getRight();
        ImageView iconView;
        TextView nameText;
        TextView countText;
        if (left != null) {
            iconView = (ImageView) leftLayout.findViewById(R.id.icon);
            nameText = (TextView) leftLayout.findViewById(R.id.name);
            countText = (TextView) leftLayout.findViewById(R.id.count);
            new BitmapLoadTask(left.getIcon(), iconView, true).execute(0);
            nameText.setText("" + left.getName());
            countText.setText("" + left.getCount());
            leftLayout.setId(pageId);
            // The tag holds the Category whose id and name onClick passes on.
            leftLayout.setTag(left);
            leftLayout.setOnClickListener(this);
        } else {
            // A missing side stays INVISIBLE so it still takes its space in the row, and is
            // disabled so it takes no clicks.
            leftLayout.setVisibility(View.INVISIBLE);
            leftLayout.setEnabled(false);
        }
        if (right != null) {
            iconView = (ImageView) rightLayout.findViewById(R.id.icon);
            nameText = (TextView) rightLayout.findViewById(R.id.name);
            countText = (TextView) rightLayout.findViewById(R.id.count);
            new BitmapLoadTask(right.getIcon(), iconView, true).execute(0);
            nameText.setText("" + right.getName());
            countText.setText("" + right.getCount());
            rightLayout.setId(pageId);
            rightLayout.setTag(right);
            rightLayout.setOnClickListener(this);
        } else {
            rightLayout.setVisibility(View.INVISIBLE);
            rightLayout.setEnabled(false);
        }
        return layout;
    }

    /**
     * Handle load result event.
     */
    @Override
    public void onResult(int result, int pageId) {
        // Any result ends the outstanding request, so pageReady is restored and both overlays are
        // hidden before the result decides what to show.
        pageReady = true;
        hideLoading(pageId);
        hideNoNetwork(pageId);
        // Only results -1, 1 and 5 are handled; any other value just leaves both overlays hidden.
        switch (result) {
            case -1:
                // A category page that failed shows its no-network view, and so does the spec
                // page while specs is empty. With specs present, page 3 sets footer state 2.
                if (pageId != 3 || specs.isEmpty()) {
                    showNoNetwork(pageId);
                    break;
                }
                if ((pageId == 3) & !specs.isEmpty()) {
                    updateFooterState(listSpec, 2);
                }
                break;
            case 1:
                // Only a spec page result carries new items in pendingSpecs
                if (pageId == 3) {
                    // On a first load the task fills specs directly and pendingSpecs is empty, so
                    // nothing is appended and specCount simply takes the list size.
                    specs.addAll(pendingSpecs);
                    // This moves the footer: 20 specs plus a 20-item page gives 40, so the footer
                    // moves to position 40.
                    specCount = specs.size();
                }
                // Category lists were filled by the task itself, so binding the adapter is all
                // that is left to show them.
                bindAdapter(pageId);
                break;
            case 5:
                // Result 5 sets footer state 1 when specs exist; with no specs it changes nothing.
                if ((pageId == 3) & !specs.isEmpty()) {
                    updateFooterState(listSpec, 1);
                }
                break;
        }
    }

    /**
     * Bind adapter after load data.
     *
     * @param pageId The page id.
     */
    public void bindAdapter(int pageId) {
        // The first success for a page attaches its adapter; after that only the spec page needs a
        // notify, because later pages are appended to the same list.
        pageReady = true;
        switch (pageId) {
            case 0:
                if (listSoftware.getAdapter() == null) {
                    listSoftware.setAdapter(adapterSoftware);
                }
                break;
            case 1:
                if (listGame.getAdapter() == null) {
                    listGame.setAdapter(adapterGame);
                }
                break;
            case 2:
                if (listNetGame.getAdapter() == null) {
                    listNetGame.setAdapter(adapterNetGame);
                }
                break;
            case 3:
                if (listSpec.getAdapter() == null) {
                    listSpec.setAdapter(specAdapter);
                } else {
                    // Resetting scrollState to -1 lets getView load icons for the rows it rebinds,
                    // and loadIcons keeps their current image until then.
                    scrollState = -1;
                    loadIcons = true;
                    specAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Create view.
     *
     * @param pageId The page id.
     */
    @Override
    public View createView(int pageId) {
        View pageView = null;
        HashMap postData;
        // Called by the pager for each page; pages 1-3 start their first load here only while
        // their list is empty.
        switch (pageId) {
            case 0:
                // Page 0 was requested in initViews, so its view is only returned.
                pageView = pageSoftware;
                break;
            case 1:
                if (gameCategories.isEmpty()) {
                    // Display loading view
                    showLoading(pageId);
                    // Hide "no network" view
                    hideNoNetwork(1);
                    // Load the categories of game
                    postData = new HashMap();
                    postData.put("r", AppSettings.getUserTag());
                    // Type 2 selects game categories; the net-game page sends the same type with
                    // net set to 1.
                    postData.put("type", "2");
                    new JsonLoadTask("http://api.appmarket.example/category.php", postData, gameCategories, 1, null, this, CategoryItemJson.class, Category.class).execute(0);
                }
                pageView = pageGame;
                break;
            // Like the game and spec pages, net-game categories are requested only while their list
            // is empty.
            case 2:
                if (netGameCategories.isEmpty()) {
                    // Display loading view
                    showLoading(pageId);
                    // Hide "no network" view
                    hideNoNetwork(2);
                    // Load the categories of net game
                    postData = new HashMap();
                    postData.put("r", AppSettings.getUserTag());
                    postData.put("type", "2");
                    postData.put("net", "1");
                    new JsonLoadTask("http://api.appmarket.example/category.php", postData, netGameCategories, 2, null, this, CategoryItemJson.class, Category.class).execute(0);
                }
                pageView = pageNetGame;
                break;
            case 3:
                // The first spec page is loaded straight into specs, with this activity as page
                // listener so onPageLoaded records the paging counts.
                if (specs.isEmpty()) {
                    showLoading(pageId);
                    hideNoNetwork(3);
                    // Load the specs
                    postData = new HashMap();
                    postData.put("r", AppSettings.getUserTag());
                    new JsonLoadTask("http://api.appmarket.example/spec.php", postData, specs, 3, this, this, PagedJsonParser.class, Spec.class).execute(0);
                } else {
                    // On coming back to a spec page that has data, icons are reloaded for bound
                    // rows and the saved list position is put back.
                    scrollState = -1;
                    loadIcons = true;
                    if (listState != null) {
                        listSpec.onRestoreInstanceState(listState);
                    }
                }
                pageView = pageSpec;
                break;
        }
        return pageView;
    }

    /**
     * Show the view of no network service.
     */
    public void showNoNetwork(int pageId) {
        // Like showLoading, each overlay is inflated once per page; its third child gets this
        // activity as click listener, and the R.id.refresh branch of onClick reloads currentPage.
        switch (pageId) {
            case 0:
                if (noNetworkView0 == null) {
                    noNetworkView0 = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_no_network, null);
                    noNetworkView0.getChildAt(2).setOnClickListener(this);
                    pageSoftware.addView(noNetworkView0);
                }
                noNetworkView0.setVisibility(View.VISIBLE);
                break;
            case 1:
                if (noNetworkView1 == null) {
                    noNetworkView1 = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_no_network, null);
                    noNetworkView1.getChildAt(2).setOnClickListener(this);
                    pageGame.addView(noNetworkView1);
                }
                noNetworkView1.setVisibility(View.VISIBLE);
                break;
            case 2:
                if (noNetworkView2 == null) {
                    noNetworkView2 = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_no_network, null);
                    noNetworkView2.getChildAt(2).setOnClickListener(this);
                    pageNetGame.addView(noNetworkView2);
                }
                noNetworkView2.setVisibility(View.VISIBLE);
                break;
            case 3:
                if (noNetworkView3 == null) {
                    noNetworkView3 = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_no_network, null);
                    noNetworkView3.getChildAt(2).setOnClickListener(this);
                    pageSpec.addView(noNetworkView3);
                }
                noNetworkView3.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Hide the view of no network service.
     */
    public void hideNoNetwork(int pageId) {
        // Does nothing for a page whose overlay was never shown.
        switch (pageId) {
            case 0:
                if (noNetworkView0 != null) {
                    noNetworkView0.setVisibility(View.GONE);
                }
                break;
            case 1:
                if (noNetworkView1 != null) {
                    noNetworkView1.setVisibility(View.GONE);
                }
                break;
            case 2:
                if (noNetworkView2 != null) {
                    noNetworkView2.setVisibility(View.GONE);
                }
                break;
            case 3:
                if (noNetworkView3 != null) {
                    noNetworkView3.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Inflate the page layouts and create their lists and adapters.
     */
    public void inflatePages() {
        // All four pages use the same list layout, so each page's ListView is looked up inside its
        // own frame.
        pageSoftware = (FrameLayout) getLayoutInflater().inflate(R.layout.list, null);
        pageGame = (FrameLayout) getLayoutInflater().inflate(R.layout.list, null);
        pageNetGame = (FrameLayout) getLayoutInflater().inflate(R.layout.list, null);
        pageSpec = (FrameLayout) getLayoutInflater().inflate(R.layout.list, null);
        listSoftware = (ListView) pageSoftware.findViewById(R.id.list);
        listGame = (ListView) pageGame.findViewById(R.id.list);
        listNetGame = (ListView) pageNetGame.findViewById(R.id.list);
        listSpec = (ListView) pageSpec.findViewById(R.id.list);
        // Only the spec list is watched for scrolling, since it alone is paged and has icons
        // loaded by scroll state.
        listSpec.setOnScrollListener(this);
        softwareCategories = new ArrayList();
        gameCategories = new ArrayList();
        netGameCategories = new ArrayList();
        specs = new ArrayList();
        pendingSpecs = new ArrayList();
        // The page ids 0-3 given here match the cases in getView.
        adapterSoftware = new DelegatingAdapter(softwareCategories, 0);
        adapterGame = new DelegatingAdapter(gameCategories, 1);
        adapterNetGame = new DelegatingAdapter(netGameCategories, 2);
        specAdapter = new FooterAdapter(specs, 3, 2);
        adapterSoftware.setViewProvider(this);
        adapterGame.setViewProvider(this);
        adapterNetGame.setViewProvider(this);
        specAdapter.setViewProvider(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        Category category;
        HashMap postData;
        // Item view ids 0-3 hold the page the item belongs to
        switch (v.getId()) {
            case 0:
            case 1:
                category = (v.getTag() instanceof Category) ? (Category) v.getTag() : null;
                if (category != null) {
                    intent = new Intent(this, Classification.class);
                    // Type is the page id plus one, so software rows send 1 and game rows send 2,
                    // the same values their categories were requested with.
                    intent.putExtra("type", v.getId() + 1);
                    intent.putExtra("tid", category.getId());
                    intent.putExtra("name", category.getName());
                    startActivity(intent);
                }
                break;
            case 2:
                category = (v.getTag() instanceof Category) ? (Category) v.getTag() : null;
                intent = new Intent(this, Classification.class);
                // Net-game rows send type 2, which is the page id itself, plus net 1, matching the
                // net-game request.
                intent.putExtra("type", v.getId());
                intent.putExtra("tid", category.getId());
                intent.putExtra("net", 1);
                intent.putExtra("name", category.getName());
                startActivity(intent);
                break;
            case 3:
                // Spec rows carry a TextViewHolder, whose name text and spec id open that spec's
                // screen.
                TextViewHolder tag = (TextViewHolder) v.getTag();
                if (tag != null) {
                    intent = new Intent(this, Compilations.class);
                    intent.putExtra("name", tag.nameText.getText());
                    intent.putExtra("sid", tag.appId);
                    startActivity(intent);
                }
                break;
            case R.id.refresh:
                // Refresh reloads whichever page the pager last reported as current, showing that
                // page's loading overlay first.
                hideNoNetwork(currentPage);
                switch (currentPage) {
                    case 0:
                        showLoading(currentPage);
                        postData = new HashMap();
                        postData.put("r", AppSettings.getUserTag());
                        postData.put("type", "1");
                        new JsonLoadTask("http://api.appmarket.example/category.php", postData, softwareCategories, 0, null, this, CategoryItemJson.class, Category.class).execute(0);
                        break;
                    case 1:
                        showLoading(currentPage);
                        postData = new HashMap();
                        postData.put("r", AppSettings.getUserTag());
                        postData.put("type", "2");
                        new JsonLoadTask("http://api.appmarket.example/category.php", postData, gameCategories, 1, null, this, CategoryItemJson.class, Category.class).execute(0);
                        break;
                    case 2:
                        showLoading(currentPage);
                        postData = new HashMap();
                        postData.put("r", AppSettings.getUserTag());
                        postData.put("type", "2");
                        postData.put("net", "1");
                        new JsonLoadTask("http://api.appmarket.example/category.php", postData, netGameCategories, 2, null, this, CategoryItemJson.class, Category.class).execute(0);
                        break;
                    case 3:
                        showLoading(currentPage);
                        postData = new HashMap();
                        postData.put("r", AppSettings.getUserTag());
                        // Refreshing specs loads the first page straight into specs, the same way
                        // createView does.
                        new JsonLoadTask("http://api.appmarket.example/spec.php", postData, specs, 3, this, this, PagedJsonParser.class, Spec.class).execute(0);
                        break;
                }
                break;
        }
    }

    /**
     * on create, sub Activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        // Only the pager state goes into the bundle; the spec list position lives in listState
        // while the activity exists.
        outState.putParcelable(PAGER_STATE_KEY, tabView.getSavedState());
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Saved first so a later createView(3) can restore the position.
        listState = listSpec.onSaveInstanceState();
        this.scrollState = scrollState;
        // Rows bound from now on show the placeholder until their icon arrives.
        loadIcons = false;
        // All three states reload icons for the rows on screen, using the url and position kept in
        // each holder.
        switch (scrollState) {
            case SCROLL_STATE_FLING:
            case SCROLL_STATE_IDLE:
            case SCROLL_STATE_TOUCH_SCROLL:
                int itemCount = listSpec.getChildCount();
                for (int i = 0; i < itemCount; i++) {
                    View listItem = listSpec.getChildAt(i);
                    Object tag = listItem.getTag();
                    if (tag != null & tag instanceof ViewHolder) {
                        ViewHolder holder = (ViewHolder) tag;
                        new BitmapLoadTask(holder.iconUrl, holder, holder.position, true).execute(0);
                    }
                }
                // Load the next page once the footer is reached while idle
                if (specPage < totalPages && pageReady && view.getLastVisiblePosition() == specCount && scrollState == SCROLL_STATE_IDLE) {
                    // Because the footer sits at position specCount, a last visible position equal
                    // to it means the footer is showing; with 20 specs on page 1 of 3, this asks
                    // for page 2.
                    pageReady = false;
                    updateFooterState(listSpec, 0);
                    HashMap postData = new HashMap();
                    // The next page is specPage + 1; the task reports to onResult with page id 3
                    // and to onPageLoaded through this activity.
                    postData.put("page", "" + (specPage + 1));
                    pendingSpecs.clear();
                    new JsonLoadTask("http://api.appmarket.example/spec.php", postData, pendingSpecs, 3, this, this, PagedJsonParser.class, Spec.class).execute(0);
                    break;
                }
                // With no new request, footer state is 1 when nothing is pending and 0 while a
                // request is still running.
                if (pageReady) {
                    updateFooterState(listSpec, 1);
                    break;
                }
                updateFooterState(listSpec, 0);
                break;
        }
    }

    @Override
    public void onPageLoaded(int page, int totalPages, int what) {
        // onScrollStateChanged requests the page after the one last loaded.
        this.specPage = page;
        // totalPages limits further requests; the what argument is not used here.
        this.totalPages = totalPages;
    }

    @Override
    public void onItemSelected(int position) {
        // Kept so refresh reloads the page that is on screen.
        currentPage = position;
    }
}
