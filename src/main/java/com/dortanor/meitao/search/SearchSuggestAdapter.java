/*
 * Adapter that shows each suggestion string as HTML-formatted text in its own row. Rows are reused
 * through a holder stored in the view's tag.
 */
package com.dortanor.meitao.search;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortanor.core.utils.view.ViewFinder;
import com.dortanor.meitao.R;

import java.util.ArrayList;

public class SearchSuggestAdapter extends BaseAdapter {

    private Context mContext = null;
    private ArrayList<String> mKeywordList = null;

    public SearchSuggestAdapter(Context context, ArrayList<String> list) {
        mContext = context;
        mKeywordList = list;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so `getView` is not reached in that case.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // Each row view is inflated and looked up once; recycled views return their cached holder.
        if (convertView == null) {
            convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                    inflate(R.layout.item_search_suggest, parent, false);
            ViewFinder finder = new ViewFinder(convertView);
            holder = new Holder();
            holder.textView = (TextView) finder.find(R.id.searchSuggestText);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        
        // The keyword is parsed as HTML, so markup in a suggestion renders as styled text instead
        // of showing raw tags.
        holder.textView.setText(Html.fromHtml(mKeywordList.get(position)));
        
        return convertView;
    }

    private class Holder {
        public TextView textView;
    }
}
