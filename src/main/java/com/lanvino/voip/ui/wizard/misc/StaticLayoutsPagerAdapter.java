/*
 * Serves ViewPager pages built from layout resource IDs given by a data provider. instantiateItem
 * inflates the layout at a position and adds it to the container. It returns the view itself as
 * the page key, which is why isViewFromObject uses identity and destroyItem removes that same
 * view. The page count comes straight from the provider.
 */
package com.lanvino.voip.ui.wizard.misc;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider;
import com.lanvino.voip.R;

public class StaticLayoutsPagerAdapter extends PagerAdapter {
    private Context mContext;
    private ISimpleDataProvider<Integer> mLayoutsDataProvider;

    public StaticLayoutsPagerAdapter(Context context, ISimpleDataProvider<Integer> layoutsDataProvider){
        mContext = context;
        mLayoutsDataProvider = layoutsDataProvider;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflating with attachToRoot false and then calling addView below adds the view to the
        // container exactly once.
        View layout = inflater.inflate(mLayoutsDataProvider.getItemAt(position), collection, false);
        TextView tvShort = (TextView)layout.findViewById(R.id.subscription_info_eula_and_pp);
        // Only layouts that contain subscription_info_eula_and_pp get this treatment. The XML text
        // is parsed as HTML so that anchor tags become links, and the movement method makes those
        // links respond to taps.
        if(tvShort != null) {
            tvShort.setMovementMethod(LinkMovementMethod.getInstance());
            tvShort.setText(Html.fromHtml(tvShort.getText().toString()));
        }
        collection.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        return mLayoutsDataProvider.getItemsCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
