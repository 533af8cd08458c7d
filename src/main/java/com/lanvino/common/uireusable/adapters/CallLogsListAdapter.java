/*
 * Binds CallLogListItem rows: names, number, number type, date, a call-status icon, a recording
 * indicator, and call and transfer buttons. The constructor resolves the per-status icons and text
 * colors into EnumMaps, along with the button drawables, once. onUpdateNeeded reads them on every
 * bind together with the selection state and the item's visibility flags. Button clicks go, with
 * the row's current adapter position, to the listener given to setOnItemButtonsClickListener, and
 * each bind ends by applying setting-based colors to the two buttons.
 */
package com.lanvino.common.uireusable.adapters;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvino.common.R;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.uiframework.coloring.ColoringData;
import com.lanvino.common.uiframework.coloring.ColoringHelper;
import com.lanvino.common.uiframework.lists.recycler.AbstractMultiSelectRecyclerAdapter;
import com.lanvino.common.uiframework.lists.recycler.AbstractRecyclerAdapter;
import com.lanvino.common.uireusable.datatypes.CallLogListItem;
import com.lanvino.common.uireusable.datatypes.CallLogListItem.CallStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

public class CallLogsListAdapter extends AbstractMultiSelectRecyclerAdapter<CallLogListItem, CallLogsListAdapter.ViewHolder>
{
    /**
     * Looks up the row's views once per holder, so binds reuse the same references.
     */
    static class ViewHolder extends AbstractRecyclerAdapter.AbstractViewHolder
    {
        private ImageView typeIcon;
        private ImageView callRecIndicator;
        private ImageView btnCall, btnTransfer;
        private TextView firstName, lastName, number, numberType, date;

        protected ViewHolder(View view)
        {
            super(view);
            typeIcon = (ImageView) view.findViewById(R.id.call_log_list_item_type_icon);
            callRecIndicator = (ImageView) view.findViewById(R.id.call_log_list_item_call_rec_indicator);
            btnCall = (ImageView) view.findViewById(R.id.call_log_list_item_btn_call);
            btnTransfer = (ImageView) view.findViewById(R.id.call_log_list_item_btn_transfer);

            firstName = (TextView) view.findViewById(R.id.call_log_list_item_first_name);
            lastName = (TextView) view.findViewById(R.id.call_log_list_item_last_name);
            number = (TextView) view.findViewById(R.id.call_log_list_item_number);
            numberType = (TextView) view.findViewById(R.id.call_log_list_item_number_type);
            date = (TextView) view.findViewById(R.id.call_log_list_item_date);
        }
    }

    /**
     * Receives clicks on a row's call or transfer button; position is the adapter position read at
     * click time.
     */
    public interface OnItemButtonsClickListener
    {
        void onCallButtonClicked(View view, int position);
        void onTransferButtonClicked(View view, int position);
    }

    /**
     * Checked for null at click time, so it can be set or replaced after rows are bound.
     */
    private OnItemButtonsClickListener mItemButtonsClickListener;
    /**
     * Per-status icons and text colors; a status with no entry yields null from get.
     */
    private Map<CallStatus, Drawable> mTypeIconDrawables;
    private Map<CallStatus, ColorStateList> mTextColorStates;
    private Drawable mCallButtonIcon;
    private Drawable mCallButtonIconRsc;
    private Drawable mTransferButtonIcon;
    private Drawable mConferenceButtonIcon;

    public CallLogsListAdapter(RecyclerView recyclerView)
    {
        // Rows are inflated from the calllog_list_item_old layout.
        super(recyclerView, R.layout.calllog_list_item_old);
        mTypeIconDrawables = new EnumMap<CallStatus, Drawable>(CallStatus.class);
        mTypeIconDrawables.put(CallStatus.INCOMING, ContextCompat.getDrawable(mContext.get(), R.drawable.call_log_incoming));
        mTypeIconDrawables.put(CallStatus.OUTGOING, ContextCompat.getDrawable(mContext.get(), R.drawable.call_log_outgoing));
        mTypeIconDrawables.put(CallStatus.MISSED, ContextCompat.getDrawable(mContext.get(), R.drawable.call_log_missed));
        mTypeIconDrawables.put(CallStatus.CONFERENCE, ContextCompat.getDrawable(mContext.get(), R.drawable.call_log_vccsconference));
        mTextColorStates = new EnumMap<CallStatus, ColorStateList>(CallStatus.class);
        // INCOMING, OUTGOING and CONFERENCE share one ColorStateList instance; only MISSED gets
        // the missed-call state colors.
        mTextColorStates.put(CallStatus.INCOMING, ContextCompat.getColorStateList(mContext.get(), R.color.list_item_text_states));
        mTextColorStates.put(CallStatus.OUTGOING, mTextColorStates.get(CallStatus.INCOMING));
        mTextColorStates.put(CallStatus.CONFERENCE, mTextColorStates.get(CallStatus.OUTGOING));
        mTextColorStates.put(CallStatus.MISSED, ContextCompat.getColorStateList(mContext.get(), R.color.list_item_text_missed_call_states));
        mCallButtonIcon = ContextCompat.getDrawable(mContext.get(), R.drawable.btn_call_small);
        mConferenceButtonIcon = ContextCompat.getDrawable(mContext.get(), R.drawable.ic_globus);
        mCallButtonIconRsc = ContextCompat.getDrawable(mContext.get(), R.drawable.rcs_cap_general);
        mTransferButtonIcon = ContextCompat.getDrawable(mContext.get(), R.drawable.btn_transfer_small);
    }

    @Override
    protected ViewHolder provideNewViewHolder(View view, int viewType)
    {
        return new ViewHolder(view);
    }

    @Override
    protected void onNewViewHolderReady(ViewHolder viewHolder, int viewType)
    {
    }

    @Override
    protected void onUpdateNeeded(final ViewHolder viewHolder, int position)
    {
        CallLogListItem data = mDataProvider.getItemAt(position);

        // Both branches set the background, so a recycled holder takes the brand color only when
        // its current position is selected.
        if (isSelected(position))
        {
            viewHolder.getContent().setBackgroundColor(getBrandColor());
        }
        else
        {
            viewHolder.getContent().setBackgroundColor(Color.WHITE);
        }

        // Text and visibility come straight from the item; hidden fields use GONE so they take no
        // space.
        viewHolder.firstName.setText(data.firstName);
        viewHolder.firstName.setVisibility(data.firstNameVisible ? View.VISIBLE : View.GONE);
        viewHolder.lastName.setText(data.lastName);
        viewHolder.lastName.setVisibility(data.lastNameVisible ? View.VISIBLE : View.GONE);
        viewHolder.number.setText(data.number);
        viewHolder.number.setVisibility(data.numberVisible ? View.VISIBLE : View.GONE);
        viewHolder.numberType.setText(data.numberType);
        viewHolder.numberType.setVisibility(data.numberTypeVisible ? View.VISIBLE : View.GONE);
        viewHolder.date.setText(data.date);
        // A conference whose number is exactly "#HostedCollab" gets the presenter icon, fetched
        // from resources on each bind, instead of the cached conference icon.
        if((data.callStatus==CallStatus.CONFERENCE)&&(data.number.equals("#HostedCollab")))
        {
            viewHolder.typeIcon.setImageDrawable(ContextCompat.getDrawable(mContext.get(), R.drawable.vccs_presenterfilled));
            // The type icon hides as INVISIBLE, so its slot keeps its width.
            viewHolder.typeIcon.setVisibility(data.typeIconVisible ? View.VISIBLE : View.INVISIBLE);
        }
        else {
            viewHolder.typeIcon.setImageDrawable(mTypeIconDrawables.get(data.callStatus));
            viewHolder.typeIcon.setVisibility(data.typeIconVisible ? View.VISIBLE : View.INVISIBLE);
        }
        viewHolder.callRecIndicator.setVisibility(data.callRecordIndicatorVisible ? View.VISIBLE : View.GONE);
        // Selected rows use a color that contrasts with the brand background, and other rows use
        // the status color list; if the map has no list for the status, the text colors are left
        // as they were. The number type and date are not recolored here.
        if (isSelected(position))
        {
            int textColor = Coloring.get().getContrastColor(getBrandColor());
            viewHolder.firstName.setTextColor(textColor);
            viewHolder.lastName.setTextColor(textColor);
            viewHolder.number.setTextColor(textColor);
        }
        else
        {
            ColorStateList colorStateList = mTextColorStates.get(data.callStatus);
            if(colorStateList!=null) {
                viewHolder.firstName.setTextColor(colorStateList);
                viewHolder.lastName.setTextColor(colorStateList);
                viewHolder.number.setTextColor(colorStateList);
            }
        }

        // Conference rows show the globe icon on the call button; other rows show the RCS icon
        // when rscCapable and the plain call icon otherwise.
        if (data.callStatus==CallStatus.CONFERENCE)
        {
            viewHolder.btnCall.setImageDrawable(mConferenceButtonIcon);
        }
        else {
            viewHolder.btnCall.setImageDrawable(data.rscCapable ? mCallButtonIconRsc : (mCallButtonIcon));
        }
        viewHolder.btnCall.setVisibility(data.callButtonVisible ? View.VISIBLE : View.GONE);
        viewHolder.btnTransfer.setImageDrawable(mTransferButtonIcon);
        viewHolder.btnTransfer.setVisibility(data.transferButtonVisible ? View.VISIBLE : View.GONE);
        // Listeners are replaced on each bind and read getAdapterPosition when clicked, so the
        // reported position follows moves made after binding; for a row already removed it is
        // RecyclerView.NO_POSITION.
        viewHolder.btnCall.setOnClickListener(view -> {
            if (mItemButtonsClickListener != null)
            {
                mItemButtonsClickListener.onCallButtonClicked(view, viewHolder.getAdapterPosition());
            }
        });
        viewHolder.btnTransfer.setOnClickListener(view -> {
            if (mItemButtonsClickListener != null)
            {
                mItemButtonsClickListener.onTransferButtonClicked(view, viewHolder.getAdapterPosition());
            }
        });
        // Coloring is rebuilt on every bind. The call button takes the ColorPhoneCall setting
        // unless the item is rscCapable, where no primary setting is given; the transfer button
        // always takes ColorPhoneCall, and both pass ColorBrandDefault as well.
        Collection<ColoringData> colorings =  new ArrayList<>();
        if(!data.rscCapable)
        {
            colorings.add(new ColoringData(R.id.call_log_list_item_btn_call, ESetting.ColorPhoneCall, ESetting.ColorBrandDefault, ColoringHelper.EColoringMode.Simple, true));
        }
        else
        {
            colorings.add(new ColoringData( R.id.call_log_list_item_btn_call,null,ESetting.ColorBrandDefault,ColoringHelper.EColoringMode.Simple,true));
        }
        colorings.add(new ColoringData( R.id.call_log_list_item_btn_transfer,ESetting.ColorPhoneCall,ESetting.ColorBrandDefault,ColoringHelper.EColoringMode.Simple,true));
        ColoringHelper.colorViews((ViewGroup) viewHolder.itemView,colorings);
    }

    /**
     * Passing null stops click forwarding, since the button listeners check this field on each
     * click.
     */
    public void setOnItemButtonsClickListener(OnItemButtonsClickListener listener)
    {
        mItemButtonsClickListener = listener;
    }

}
