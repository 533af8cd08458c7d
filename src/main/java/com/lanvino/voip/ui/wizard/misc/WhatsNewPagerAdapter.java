/*
 * Serves ViewPager pages for a list of WhatsNewInfo items. Each page inflates whats_new_content,
 * fills the title, description and logo from the item at its position, and is added to the
 * container. The view is returned as its own key, matched by identity, and removed in destroyItem.
 * The page count is the list size.
 */
package com.lanvino.voip.ui.wizard.misc;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvino.common.util.AndroidUtils;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.wizard.WhatsNewInfo;

import java.util.List;

public class WhatsNewPagerAdapter extends PagerAdapter {

    private List<WhatsNewInfo> mListDataProvider;
    private Context mContext;
    /**
     * These three fields are overwritten on every instantiateItem call, so they hold the views of
     * the most recently built page, which is not necessarily the page on screen.
     */
    private TextView mTitle;
    private TextView mDesc;
    private ImageView mLogo;

    private final static int WHATS_NEW_ITEM5 = 0;

    public WhatsNewPagerAdapter(Context context, List<WhatsNewInfo> listDataProvider){
        mContext = context;
        mListDataProvider = listDataProvider;
    }

    @Override
    public @NonNull Object instantiateItem(@NonNull ViewGroup collection, int position) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.whats_new_content, collection, false);

        mTitle = (TextView) layout.findViewById(R.id.whats_new_title);
        mDesc = (TextView) layout.findViewById(R.id.whats_new_info);
        mLogo = (ImageView) layout.findViewById(R.id.whats_new_logo);

        // Adds 15 to the dimension in pixels. For example, 20px becomes 35px. Setting the size
        // with COMPLEX_UNIT_PX stops it from being scaled again.
        float whatsNewTitleSize = mContext.getResources().getDimension(R.dimen.whats_new_title_size) + 15;
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, whatsNewTitleSize);
        mTitle.setText(mListDataProvider.get(position).getTitle());
        float whatsNewDescSize = mContext.getResources().getDimension(R.dimen.wizard_explanation_text_size) + 15;
        mDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, whatsNewDescSize);

        // When the item has hyperlink content, its info is parsed as HTML and links become
        // tappable. Otherwise it is shown as plain text with no link handling.
        if(mListDataProvider.get(position).isHaveHyperLinkContent()) {
            mDesc.setMovementMethod(LinkMovementMethod.getInstance());
            mDesc.setText(Html.fromHtml(mListDataProvider.get(position).getInfo()));
        } else
            mDesc.setText(mListDataProvider.get(position).getInfo());

        mLogo.setImageDrawable(AndroidUtils.getDrawable(mContext,mListDataProvider.get(position).getLogo()));
        collection.addView(layout);
        return layout;
    }

    @Override
    public int getCount() {
        return mListDataProvider.size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, @NonNull Object object) {
        // Identity works because instantiateItem returns the page view itself as the key.
        return view == object;
    }
}
