/*
 * Shows the course home page inside a pull-to-refresh scroll view: a banner, a row of two category
 * entries and a two-column grid of course items. Becoming visible either resumes banner autoplay
 * or starts the header refresh, whose onRefresh asks CoursePagePresenter.loadCourses after a short
 * delay. showCoursePage, the view callback that receives page data, fills the banner, entries and
 * grid, stops the refresh and sets loaded. The shared courses list is rebuilt by the presenter and
 * read by position in the item listener, and pageData is read by banner clicks. Item, tag and
 * banner taps are ignored while the header is refreshing, and tag taps ask the presenter to switch
 * version.
 */
package app.lesson.list;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.copy.R;
import com.renvenia.copy.activity.LessonDetailActivity;
import com.renvenia.copy.activity.PreferentialCardActivity;
import com.renvenia.copy.activity.SchemeActivity;
import com.renvenia.model.entity.CoursePageDataInfo;
import com.renvenia.model.entity.TypeItemInfo;
import com.renvenia.unit.compoment.BannerGlideImageLoader;
import com.renvenia.unit.pull.layout.BaseFooterView;
import com.renvenia.unit.pull.layout.BaseHeaderView;
import com.renvenia.unit.view.RatioLinearLayout;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import app.edu.common.base.BaseFragment2;
import app.util.DensityUtil;
import app.util.NetworkUtils;
import app.util.ToastUtils;
import app.course.adapter.TypeItemAdapter;
import app.ui.callback.CoursePageView;
import app.presenter.CoursePagePresenter;
import app.edu.data.user.UserManager;

import java.util.ArrayList;

public class HomeClassFragment extends
        BaseFragment2<CoursePagePresenter>
        implements
        CoursePageView,
        View.OnClickListener,
        BaseHeaderView.OnRefreshListener,
        BaseFooterView.OnLoadListener,
        OnBannerListener {

    public RatioLinearLayout ratioLayout;
    public Banner banner;
    public MainContentFragment mainFragment;

    public TextView leftEnter, rightEnter;
    public NestedScrollView scrollView;
    public BaseHeaderView header;
    public BaseFooterView footer;

    public TypeItemAdapter courseAdapter;
    public RecyclerView recyclerView;

    public LinearLayout noDataLayout, enterLayout;
    public TextView noDataText;
    public ImageView noDataImage;
    public View rootLayout;
    /**
     * Set by showCoursePage and cleared when a visible call finds no network; while true and the
     * degree is unchanged, becoming visible resumes banner autoplay instead of reloading.
     */
    public boolean loaded = false;
    /**
     * User degree as last recorded by onVisibleChanged or hasDegreeChanged; it is null before the
     * first recording, which makes hasDegreeChanged report no change.
     */
    public String degree;
    /**
     * Last page shown; OnBannerClick indexes its banner list, so it has to be set before a banner
     * tap.
     */
    public CoursePageDataInfo pageData;

    /**
     * Rebuilt in place by updateCourses and read by adapter position in itemListener.
     */
    public ArrayList<TypeItemInfo> courses = new ArrayList<>();

    @Override
    public void OnBannerClick(int position) {
        // Banner taps are ignored while the header refresh is running.
        if (header != null && header.isRefreshing())
            return;
        // position follows the order in which showCoursePage added banner covers, so it indexes
        // the matching entry; a null entry is skipped.
        CoursePageDataInfo.Banner bannerInfo = pageData.banner.get(position);
        if (bannerInfo != null)
            SchemeActivity.openUri(activity, bannerInfo.uri);
    }

    @Override
    public void onClick(View view) {
        if (!NetworkUtils.isClickAllowed())
            return;
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showToastRes(activity, R.string.net_error);
            return;
        }
        // Only the preferential card id is handled; any other id does nothing.
        switch (view.getId()) {
            case R.id.rl_preferentialcard:
                PreferentialCardActivity.start(activity);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looks two parent levels up and asks that fragment's manager for the fragment tagged
        // main_fragment_tag; a missing parent throws NullPointerException, and a missing tag
        // leaves mainFragment null.
        mainFragment = (MainContentFragment) getParentFragment().getParentFragment().getFragmentManager()
                .findFragmentByTag("main_fragment_tag");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated once and returned again on later calls, so onViewCreated may bind
        // the same hierarchy more than once.
        if (rootView == null)
            rootView = inflater.inflate(
                    R.layout.frg_main_light_class, container, false);
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Show and hide both go through onVisibleChanged, which reloads or resumes the banner when
        // shown and stops autoplay when hidden.
        onVisibleChanged(!hidden);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initViews has to run first, because initRecyclerView uses the recyclerView it looks up.
        initViews(view);
        initBanner(view);
        initRecyclerView();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void hideLoading() {
        // Scrolls to the top and starts a header refresh before showing the toast.
        resetScroll();
        ToastUtils.showShortToastText(activity, "切换成功");
    }

    @Override
    public void showWarning(String content) {
        showToast(content);
    }

    public final void initBanner(View view) {
        ratioLayout = view.findViewById(R.id.ratio_linearlayout);
        banner = view.findViewById(R.id.banner);
        banner.setOnBannerListener(this);
        //设置banner样式
        banner.setBannerStyle(1);
        //设置图片加载器
        banner.setImageLoader(new BannerGlideImageLoader());
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.Default);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
    }

    public final void initNoDataView(View view) {
        noDataLayout = view.findViewById(R.id.ll_no_data_tip);
        noDataImage = view.findViewById(R.id.iv_no_data_tip);
        noDataText = view.findViewById(R.id.tv_no_data_tip);
        // A tap while offline toasts and keeps the no-network state; with a network the tap does
        // nothing here.
        noDataLayout.setOnClickListener(arg0 -> {
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtils.showToastRes(activity, R.string.net_error);
                showNoData(true, getResources().getString(
                        R.string.err_no_net), R.mipmap.err_no_net);
                return;
            }
        });
    }


    public final void setBannerImages(ArrayList<String> bannerImages) {
        // Replaces the banner images and restarts the banner.
        banner.setImages(bannerImages);
        banner.start();
    }

    public final void updateCourses(ArrayList<CoursePageDataInfo.Course> coursePageDataInfos) {
        // Cleared first so the presenter fills an empty list; itemListener reads courses by
        // adapter position, so the adapter's order must match this list.
        courses.clear();
        presenter.buildTypeItems(coursePageDataInfos, courses);
        courseAdapter.setItems(courses);
    }

    /**
     * Compares the recorded degree with the user's current one and records the new value when they
     * differ, so a change is reported once. Example: degree "3" and the user now "4" returns true
     * and stores "4"; the next call returns false. An empty or null recorded degree returns false.
     */
    public final boolean hasDegreeChanged() {
        if (TextUtils.isEmpty(degree))
            return false;
        if (!degree.equals(UserManager.getInstance().getUserInfo().degree)) {
            degree = UserManager.getInstance().getUserInfo().degree;
            return true;
        }
        return false;
    }

    public final void initRecyclerView() {
        // Nested scrolling is off and the list is not focusable, leaving scrolling to the
        // enclosing NestedScrollView.
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);
        recyclerView.setNestedScrollingEnabled(false);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads the adapter set at the end of this method, so the lookup works once layout
                // runs after setAdapter. Example: view types 1, 2, 2, 2 give a full row, a row of
                // two and a row holding one half-width item.
                int viewType = recyclerView.getAdapter().getItemViewType(position);
                // view type 2 takes one column, every other type fills the row
                switch (viewType) {
                    case 2:
                        return 1;
                    default:
                        return layoutManager.getSpanCount();

                }
            }
        });
        // Every item gets a 15dp top gap. A half-width item in span index 0 gets a right inset and
        // any other index gets a left inset, each spacing / 2. Example: spacing 45px gives 22 + 22,
        // a 44px gutter. A reused view keeps the decoration it already has.
        if (recyclerView.getItemDecorationCount() == 0) recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view,
                                       RecyclerView parent, RecyclerView.State state) {
                GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                int spanSize = params.getSpanSize();
                int spanIndex = params.getSpanIndex();
                int spacing = DensityUtil.dpToPx(activity, 15.0F);
                outRect.top = spacing;
                if (spanSize != layoutManager.getSpanCount()) {
                    if (spanIndex != 1) {
                        outRect.right = spacing / 2;
                    } else {
                        outRect.left = spacing / 2;
                    }
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // A new adapter and layout manager are created on every call, while the decoration above
        // is added only on the first.
        courseAdapter = new TypeItemAdapter(activity);
        recyclerView.setAdapter(courseAdapter);
        courseAdapter.setListener(itemListener);
    }

    /**
     * Both callbacks share the same gates: nothing happens while the header refreshes, when
     * isClickAllowed refuses, or without a network, which also toasts.
     */
    public TypeItemAdapter.TypeItemListener itemListener = new TypeItemAdapter.TypeItemListener() {

        @Override
        public void onItemClick(View item, int pos) {
            if (header != null && header.isRefreshing()) {
                return;
            }
            if (!NetworkUtils.isClickAllowed())
                return;
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtils.showToastRes(activity, R.string.net_error);
                return;
            }
            // pos indexes the courses list filled by updateCourses.
            TypeItemInfo course = courses.get(pos);
            LessonDetailActivity.start(activity, course.title, course.id, course.coverDetailCourse);
        }

        @Override
        public void onTagClick(View item, int pos, String tag) {
            if (header != null && header.isRefreshing()) {
                return;
            }
            if (!NetworkUtils.isClickAllowed())
                return;
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtils.showToastRes(activity, R.string.net_error);
                return;
            }
            // The tapped tag goes to the presenter as the version to switch to.
            presenter.switchVersion(tag);
        }

    };

    @Override
    public void showLoading() {
        activity.showLoading();
    }

    @Override
    public void showToast(String msg) {
        activity.showToast(msg);
    }

    @Override
    public void showTip(String msg) {
        // The msg argument is not shown; a fixed text is toasted, the parent's badge cleared and
        // the page scrolled up and refreshed.
        showToast("切换成功");
        mainFragment.clearBadge();
        resetScroll();
    }

    @Override
    public void showCoursePage(CoursePageDataInfo pageDataInfo) {
        pageData = pageDataInfo;
        // With no banner entries the whole ratio layout is hidden.
        if (pageDataInfo.banner == null || pageDataInfo.banner.isEmpty()) {
            ratioLayout.setVisibility(View.GONE);
        } else {
            ratioLayout.setVisibility(View.VISIBLE);
            ArrayList<String> images = new ArrayList<String>();
            for (CoursePageDataInfo.Banner bannerInfo : pageDataInfo.banner) {
                images.add(bannerInfo.cover);
            }
            setBannerImages(images);
        }
        // Ends the header refresh started by onVisibleChanged or resetScroll, which also lets
        // item, tag and banner taps through again.
        header.stopRefresh();
        bindCateEntries(pageDataInfo);
        updateCourses(pageDataInfo.course);
        // From here a later visible call resumes autoplay instead of reloading, unless the degree
        // changed.
        loaded = true;
    }

    /**
     * Swaps between the content root and the no-data layout; msg and resid are used only when show
     * is true.
     */
    public final void showNoData(boolean show, String msg, int resid) {
        if (show) {
            rootLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            noDataText.setText(msg);
            noDataImage.setImageResource(resid);
        } else {
            noDataLayout.setVisibility(View.GONE);
            rootLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The page reloads when it was never loaded or the user's degree changed; otherwise banner
     * autoplay is resumed. hasDegreeChanged() has already recorded a new degree when the offline
     * branch returns, so that branch clears loaded and the next visible call reloads.
     */
    @Override
    public void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
        if (visible) {
            showNoData(false, "", R.mipmap.err_no_net);
            if (loaded && !hasDegreeChanged()) {
                banner.startAutoPlay();
            } else {
                if (!NetworkUtils.isNetworkAvailable()) {
                    showNoData(true, getResources().getString(
                            R.string.err_no_net), R.mipmap.err_no_net);
                    loaded = false;
                    return;
                }
                header.startRefresh();
            }
        } else {
            banner.stopAutoPlay();
        }
        // Records the degree after every call that does not return early, giving hasDegreeChanged
        // its baseline; the first call that reaches here sets it.
        degree = UserManager.getInstance().getUserInfo().degree;
    }

    @Override
    public CoursePagePresenter createPresenter() {
        return new CoursePagePresenter(this);
    }

    @Override
    public void onRefresh(BaseHeaderView header) {
        // Offline, the refresh is stopped at once so the header does not keep spinning, and
        // nothing is loaded.
        if (!NetworkUtils.isNetworkAvailable()) {
            if (this.header != null)
                this.header.stopRefresh();
            ToastUtils.showToastRes(activity, R.string.net_error);
            return;
        }
        // The presenter is asked to load 600 ms later.
        header.postDelayed(() -> {
            presenter.loadCourses();
        }, 600);
    }

    @Override
    public void onLoadMore(final BaseFooterView footer) {
        // No further data is requested; the footer's load state just ends after 100 ms.
        footer.postDelayed(() -> footer.stopLoad(), 100);
    }

    /**
     * Used by hideLoading and showTip. The header refresh starts only when the header has been
     * bound.
     */
    public void resetScroll() {
        // stop any fling and go back to the top
        scrollView.fling(0);
        scrollView.smoothScrollTo(0, 0);
        if (header != null)
            header.startRefresh();
    }

    public final void initViews(View view) {
        rootLayout = view.findViewById(R.id.root);

        scrollView = view.findViewById(R.id.scroll_nested);
        header = view.findViewById(R.id.header);
        // This fragment handles the header's refresh and the footer's load-more.
        header.setOnRefreshListener(this);

        footer = view.findViewById(R.id.footer);
        TextView scrollerText = footer.findViewById(R.id.text);
        footer.setOnLoadListener(this);
        View preferentialCard = view.findViewById(R.id.rl_preferentialcard);
        preferentialCard.setOnClickListener(this);
        leftEnter = view.findViewById(R.id.tv_enter_left);
        rightEnter = view.findViewById(R.id.tv_enter_right);
        recyclerView = view.findViewById(R.id.recycle_view);
        enterLayout = view.findViewById(R.id.ll_enter);
        initNoDataView(view);
    }

    public final void bindCateEntries(CoursePageDataInfo pageDataInfo) {
        // An empty list hides the entry row; a count other than 0 or 2 shows it but leaves earlier
        // labels and listeners in place. Example: three entries make the row visible without
        // rebinding.
        if (pageDataInfo.cate.size() == 0) {
            enterLayout.setVisibility(View.GONE);
            return;
        } else
            enterLayout.setVisibility(View.VISIBLE);
        if (pageDataInfo.cate.size() != 2) {
            return;
        }
        CoursePageDataInfo.Cate first = pageDataInfo.cate.get(0);
        CoursePageDataInfo.Cate second = pageDataInfo.cate.get(1);
        // The first entry goes to the left label and the second to the right, each opening its uri
        // with a different tag.
        leftEnter.setText(first.title);
        leftEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SchemeActivity.openUriWithTag(activity, first.uri, "H5_FREE");
            }
        });
        rightEnter.setText(second.title);
        rightEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SchemeActivity.openUriWithTag(activity, second.uri, "H5_ONE");
            }
        });
    }

}
