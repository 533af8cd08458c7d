/*
 * Fills a developer screen's list with a few hundred generated label-and-icon rows and starts a
 * settings benchmark on request. The list is shared: the data provider reads it, and initData,
 * addItemAt and removeItemAt change it. initData has to run before the provider is queried so that
 * the rows exist.
 */
package com.lanvino.voip.ui.main.settings.developer;

import com.lanvino.common.controller.settings.core.utils.Benchmark;
import com.lanvino.common.uiframework.lists.iconized.IconizedListItem;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider;
import com.lanvino.voip.R;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DeveloperScreenPresenter extends AbstractPresenter {

    private List<IconizedListItem> mData = new LinkedList<>();

    private Benchmark mSettingsBenchmark;

    //region ------------ List population ---------------
    private final ISimpleDataProvider<IconizedListItem> mDataProvider = new ISimpleDataProvider<IconizedListItem>() {
        @Override
        public int getItemsCount() {
            if (mData != null){
                return mData.size();
            }else{
                return 0;
            }
        }

        @Override
        public IconizedListItem getItemAt(int position) {
            return mData.get(position);
        }

        @Override
        public void clean() {
            mData.clear();
        }
    };

    void initData() {
        // Math.random() returns a value in [0,1), so max is between 200 and 1199. At least 200
        // rows are therefore added, and the rename of the first row after sorting needs that.
        final int max = (int) (200 + Math.random() * 1000);
        final int[] icons = {R.drawable.ic_asterisk,R.drawable.ic_action_microphone,R.drawable.ic_company_logo};
        final String choices = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        for (int i=0; i<max; i++) {
            // Example: letter Q, i of 5 and a draw of 123.7 give "Q) Random [5] - 123.0", because
            // Math.floor returns a double.
            String name = choices.charAt((int) Math.floor(Math.random()*choices.length())) + ") Random [" + i + "] - " + Math.floor(Math.random()*30000) ;

            int drawable = icons[(int) (Math.random() * icons.length)];

            mData.add(new IconizedListItem(name, drawable));
        }

        // Rows are sorted by their full label, so the random leading letter decides most of the
        // order.
        Collections.sort(mData, (o1, o2) -> o1.name.compareTo(o2.name));

        // Change name of first item !
        mData.get(0).name = "Settings benchmark";
    }
    //endregion

    ISimpleDataProvider<IconizedListItem> getDataProvider() {
        return mDataProvider;
    }

    public void addItemAt(int position, IconizedListItem newItem) {
        mData.add(position, newItem);
    }

    public void removeItemAt(int position) {
        mData.remove(position);
    }

    public void doSettingsBenchmark() {
        // The Benchmark is created on the first call and reused by later calls.
        if (mSettingsBenchmark == null) {
            mSettingsBenchmark = new Benchmark();
        }

        mSettingsBenchmark.startBenchmark(getContext());
    }
}
