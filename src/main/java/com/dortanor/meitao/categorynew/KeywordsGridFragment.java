/*
 * Shows keyword banners as a grid of square images with titles, and serves as its own grid adapter
 * and click listener. Values set before the view exists, such as the list, the hot-label flag and
 * the current page, are kept in fields and applied in createView. A click records a statistics
 * event and then starts the banner's template with its template, query and statUrl. Item image
 * sizes are computed once in createView from the screen width and the grid's column layout.
 */
package com.dortanor.meitao.categorynew;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortanor.core.fragment.BaseCoreFragment;
import com.dortanor.meitao.APP;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.model.Banner;
import com.dortanor.meitao.app.template.TemplateUtils;
import com.dortanor.meitao.app.utils.CuliuImageLoader;
import com.dortanor.meitao.app.utils.CuliuUtils;
import com.dortanor.meitao.app.view.ILineGridViewAdapter;
import com.dortanor.meitao.app.view.NestedLineGridView;
import com.dortanor.meitao.statistic.umengstat.UmengStat;

import java.util.ArrayList;

public class KeywordsGridFragment extends BaseCoreFragment implements ILineGridViewAdapter, NestedLineGridView.OnItemClickListener {
    private ArrayList<Banner> mKeywordList = null;
    private ImageView mWhatIsHot = null;
    private int mImageWidth = 0;
    private int mImageHeight = 0;
    /**
     * Defaults to 0, which matches no page constant, so clicks take the non-main-tab statistics
     * branch unless setCurrentPage is called.
     */
    private int mCurrentPage;
    private boolean mNeedShowWhatIsHot = true;

    public void setNeedShowWhatIsHot(boolean isShow) {
        mNeedShowWhatIsHot = isShow;
        // Before createView the view does not exist yet, so only the flag is stored and createView
        // applies it later.
        if (mWhatIsHot != null) {
            if (mNeedShowWhatIsHot) {
                mWhatIsHot.setVisibility(View.VISIBLE);
            } else {
                mWhatIsHot.setVisibility(View.GONE);
            }
        }
    }
    public static KeywordsGridFragment newInstance() {
        KeywordsGridFragment self = new KeywordsGridFragment();
        return self;
    }

    public void setKeywordList(ArrayList<Banner> keywordList) {
        mKeywordList = keywordList;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_keyword_grid, container, false);
        NestedLineGridView gv = (NestedLineGridView) view.findViewById(R.id.keywordGridNetstedLineGridView);
        mWhatIsHot = (ImageView) view.findViewById(R.id.keywordWhatIsHot);
        if (mNeedShowWhatIsHot) {
            mWhatIsHot.setVisibility(View.VISIBLE);
        } else {
            mWhatIsHot.setVisibility(View.GONE);
        }
        // Splits the width left after padding and gaps evenly over the columns. For example, a 720
        // screen with 10 padding on each side, 10 spacing and 4 columns gives (720 - 50) / 4 = 167
        // after integer division.
        mImageWidth = (CuliuUtils.getScreenWidth() - getTotalPaddingAndSpacing(gv)) / gv.getColumnCount();
        // Equal height keeps every image square.
        mImageHeight = mImageWidth;
        gv.setAdapter(this);
        gv.setOnItemClickListener(this);
        return view;
    }

    private int getTotalPaddingAndSpacing(NestedLineGridView gv) {
        return gv.getPaddingLeft() + gv.getPaddingRight() + gv.getColumnSpacing() * (gv.getColumnCount() - 1);
    }

    //-------------------------adapter------------------------------------
    @Override
    public int getCount() {
        // A null list shows as an empty grid.
        return mKeywordList != null ? mKeywordList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mKeywordList != null ? mKeywordList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, ViewGroup parent) {
        // Each call inflates a new item view, because this adapter's getView gets no view to
        // reuse.
        LayoutInflater inflater = (LayoutInflater)APP.getInstance().getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.item_keyword_grid, parent, false);
        ImageView image = (ImageView) itemView.findViewById(R.id.keywordChildImage);
        // Uses the sizes from createView, so items are only correct once that has run.
        image.setLayoutParams(getImageViewLayoutParams(image));
        TextView title = (TextView) itemView.findViewById(R.id.keywordChildTitle);
        title.setLayoutParams(getTitleLayoutParams(title));

        // A null banner leaves the item with its layout defaults: no image and no title.
        Banner banner = mKeywordList.get(position);
        if (banner == null) {
            return itemView;
        }
        CuliuImageLoader.getInstance().display(image, banner.getImgUrl(),
                R.drawable.loading_product, mImageWidth, mImageHeight);

        title.setText(banner.getTitle());
        return itemView;
    }
    private LinearLayout.LayoutParams mImageLayoutParams = null;
    private ViewGroup.LayoutParams getImageViewLayoutParams(ImageView image) {
        // The object built or taken on the first call is cached and returned for every later item.
        // Its width and height are fixed from the sizes known at that time.
        if (mImageLayoutParams == null) {
            ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
            if (layoutParams == null) {
                mImageLayoutParams = new LinearLayout.LayoutParams(mImageWidth,mImageHeight);
            } else {

                // The cast requires the image's parent in item_keyword_grid to be a LinearLayout;
                // any other parameter type throws ClassCastException.
                mImageLayoutParams = (LinearLayout.LayoutParams)layoutParams;

                mImageLayoutParams.width = mImageWidth;
                mImageLayoutParams.height = mImageHeight;
            }
        }
        return mImageLayoutParams;
    }

    private LinearLayout.LayoutParams mTitleLayoutParams = null;
    private ViewGroup.LayoutParams getTitleLayoutParams(TextView title) {
        if (mTitleLayoutParams == null) {
            ViewGroup.LayoutParams layoutParams = title.getLayoutParams();
            if (layoutParams == null) {
                mTitleLayoutParams = new LinearLayout.LayoutParams(mImageWidth,LinearLayout.LayoutParams.WRAP_CONTENT);
            } else {

                mTitleLayoutParams = (LinearLayout.LayoutParams)layoutParams;

                mTitleLayoutParams.width = mImageWidth;
            }
        }
        return mTitleLayoutParams;
    }

    @Override
    public void onItemClick(View parent, View view, int position, long id) {
        // Ignores clicks on positions the list does not hold, including any click when the list is
        // null.
        if (mKeywordList == null || mKeywordList.size() <= position) {
            return;
        }
        Banner banner = mKeywordList.get(position);
        if (banner == null) {
            return;
        }
        umengStatClick();

        Bundle bundle = new Bundle();
        bundle.putString("template", banner.getTemplate());
        bundle.putString("query", banner.getQuery());
        bundle.putString("statUrl", banner.getStatUrl());
        TemplateUtils.startTemplate(getActivity(), -1, bundle);
    }

    private void umengStatClick() {
        // On the main tab the global category ID is overwritten with "hotlist" before logging.
        // CategoryViewOptions later reads that ID, so product clicks report
        // "category_buy_hotlist". Other pages log "category_Bclass_" followed by whatever ID is
        // currently stored.
        if (CategoryViewOptions.PAGE_MAIN_ACTIVITY_CATEGORY_TAB == mCurrentPage) {
            APP.getInstance().setCategoryId("hotlist");
            UmengStat.onEvent(CuliuApplication.getContext(),
                    "category_Bclass_hotlist");
        } else {
            UmengStat.onEvent(CuliuApplication.getContext(),
                    "category_Bclass_" + APP.getInstance().getCategoryId());
        }
    }

    public void setCurrentPage(int currentPage) {
        mCurrentPage = currentPage;
    }
}
