package com.lanvino.voip.ui.shared.pickers.generic;

import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.common.uireusable.dataprovider.IChipsViewDataProvider;
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider;
import com.lanvino.common.uireusable.datatypes.IdentifiableChipEntry;
import com.seraphim.chips.Chip;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract presenter which supports user chips picker "paradigm".
 *
 * <p>It extends {@link AbstractPresenter} with explicit method for returning it's data set,
 * filtering contains of data set and posting presenter events generated in the following order:</p>
 *
 * <ul>
 *     <li>{@link PickerPresenterEvents#DATA_LOADING DATA_LOADING}</li>
 *     <li>{@link PickerPresenterEvents#DATA_LOADED DATA_LOADED}</li>
 *     <li>{@link PickerPresenterEvents#DATA_PROCESSED DATA_PROCESSED}</li>
 * </ul>
 *
 * <p>The {@link PickerPresenterEvents#DATA_PROCESSED DATA_PROCESSED} event is posted with the result
 * of {@link #processDataInBackground(List)}, which subclasses implement and which runs in a background thread.</p>
 *
 * @param <DataType> is the type of the data entries to process
 */
public abstract class AbstractPickerPresenter<DataType extends IdentifiableChipEntry> extends AbstractPresenter {

    /**
     * SHOW_INFO is not part of the loading order; it is neither fired nor handled in these
     * classes.
     */
    public enum PickerPresenterEvents implements IPresenterEventTypeEnum {
        DATA_LOADING,
        DATA_LOADED,
        DATA_PROCESSED,
        SHOW_INFO;

        @Override
        public IPresenterEventTypeEnum getType() {
            return this;
        }
    }

    /**
     * Return {@link IChipsViewDataProvider} instance.
     */
    public abstract IChipsViewDataProvider<DataType> getChipsDataProvider();

    @NonNull
    protected abstract ISimpleDataProvider<DataType> getDataProvider();

    /**
     * Matches by unique identifier, not by object equality, so a different instance with the same
     * id still counts as contained.
     */
    public boolean contains(@NonNull List<Chip<DataType>> chips, @NonNull DataType entry) {
        for (Chip<DataType> chip : chips) {
            if (chip.getEntry().getUniqueIdentifier().equals(entry.getUniqueIdentifier())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Optional initialization method.
     * Override to put custom initialization routine.
     */
    public void initialize() {
        // Do nothing in base implementation
    }

    boolean noSelections(@NonNull List<?> chips) {
        return chips.isEmpty();
    }

    /**
     * Entries are copied from the chips off the main thread, so the caller must not change the
     * chip list while the task runs.
     */
    void processData(@NonNull final List<Chip<DataType>> chips) {
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... voids) {
                final List<DataType> entries = new ArrayList<>();
                for (int ii = 0, size = chips.size(); ii < size; ii++) {
                    entries.add(chips.get(ii).getEntry());
                }
                return processDataInBackground(entries);
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                // Fired on the main thread with whatever processDataInBackground returned, null
                // included.
                firePresenterEvent(PickerPresenterEvents.DATA_PROCESSED, o);
            }
        }.execute();
    }

    /**
     * Runs on a background thread and must not touch views.
     */
    protected abstract Object processDataInBackground(@NonNull List<DataType> entries);

}
