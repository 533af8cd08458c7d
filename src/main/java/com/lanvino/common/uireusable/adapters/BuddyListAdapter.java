/*
 * Binds Buddy items from a data provider into contact rows with avatar, presence icon, note, team
 * icon and two name lines, and highlights search matches in the names. The constructor reads the
 * dimensions and builds the default avatar, the check-mark bitmap and the brand-tint color span
 * once. onUpdateNeeded then runs on every bind: it picks the avatar and background from the
 * selection state, orders and bolds the names from the ContactDisplayOrder and ContactSortOrder
 * settings, and finally colors the parts of the names that match the provider's search query.
 * Highlighting runs last, so it works on the text as finally shown, after any name move.
 */
package com.lanvino.common.uireusable.adapters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvino.common.R;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.contacts.ContactNamesArrangement;
import com.lanvino.common.controller.contacts.ContactsSortBy;
import com.lanvino.common.controller.contacts.buddy.Buddy;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.uiframework.lists.recycler.AbstractMultiSelectRecyclerAdapter;
import com.lanvino.common.uiframework.lists.recycler.AbstractRecyclerAdapter;
import com.lanvino.common.uireusable.dataprovider.IFilterableDataProvider;
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider;

public class BuddyListAdapter extends AbstractMultiSelectRecyclerAdapter<Buddy, BuddyListAdapter.BuddyViewHolder>
{
    /**
     * Pixel size of the toolbarButtonSize dimension, used as the left margin of each row's icon
     * container in onNewViewHolderReady.
     */
    private final int mHalfOfPresenceWidth;
    /**
     * Pixel size of list_item_size_half; it sizes the check mark and is set on the default
     * avatar's decode options.
     */
    private final int mListItemSize;
    /**
     * Shared by all rows: mDefaultAvatar replaces a missing avatar in setAvatar, and mCheckMark
     * replaces the avatar of a selected row in multi-select mode.
     */
    private final Bitmap mDefaultAvatar, mCheckMark;
    /**
     * Scratch builder reused by colorContactNameForQuery; it is cleared before each use, so its
     * content only lasts until the next highlighted name.
     */
    private SpannableStringBuilder mSpannableStringBuilderBuffer;
    /**
     * Brand-tint color span laid over the matched part of a name.
     */
    private ForegroundColorSpan mForegroundColorSpan;

    public BuddyListAdapter(RecyclerView recyclerView, ISimpleDataProvider<Buddy> dataProvider, int... viewTypesResIds)
    {
        super(recyclerView, dataProvider, viewTypesResIds);
        mSpannableStringBuilderBuffer = new SpannableStringBuilder();
        mHalfOfPresenceWidth = mContext.get().getResources().getDimensionPixelSize(R.dimen.toolbarButtonSize);
        mListItemSize = mContext.get().getResources().getDimensionPixelSize(R.dimen.list_item_size_half);
        // Must come after the mListItemSize assignment, since both bitmaps are built from that
        // size.
        mDefaultAvatar = createDefaultAvatar();
        mCheckMark = createCheckMark(mListItemSize);
        // The ColorBrandTint setting is stored as a string and decoded to an int color by
        // Coloring.
        int brandColor = Coloring.get().decodeColor(Controllers.get().settings.getStr(ESetting.ColorBrandTint));
        mForegroundColorSpan = new ForegroundColorSpan(brandColor);
    }

    public BuddyListAdapter(RecyclerView recyclerView, int viewTypesResIds)
    {
        // Delegates with no data provider; the single int is passed on as the varargs layout id
        // list.
        this(recyclerView, null, viewTypesResIds);
    }

    @Override
    protected BuddyViewHolder provideNewViewHolder(View view, int viewType)
    {
        return new BuddyViewHolder(view);
    }

    @Override
    protected void onNewViewHolderReady(BuddyViewHolder viewHolder, int viewType)
    {
        // Only the left margin changes; the other three are read back so they keep their layout
        // values, and this runs once per new holder rather than on each bind.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.iconsHolder.getLayoutParams();
        params.setMargins(mHalfOfPresenceWidth, params.topMargin, params.rightMargin, params.bottomMargin);
    }

    @Override
    protected void onUpdateNeeded(BuddyViewHolder viewHolder, int position)
    {
        Buddy data = mDataProvider.getItemAt(position);
        // A null item returns early, so the holder keeps whatever it showed before.
        if (data == null)
        {
            return;
        }

        // Single mode marks a selected row with a brand-colored background and keeps the avatar;
        // multi mode keeps the background and swaps the avatar for the check mark.
        if (isSelected(position))
        {
            if (getSelectionMode() == SelectionMode.Single)
            {
                viewHolder.getContent().setBackgroundColor(getBrandColor());
                viewHolder.setAvatar(data.getAvatarIcon());
            } else
            {
                viewHolder.setAvatar(mCheckMark);
            }
        } else
        {
            // Only single mode resets the background, since only single mode colors the background
            // of selected rows.
            if (getSelectionMode() == SelectionMode.Single)
            {
                viewHolder.getContent().setBackgroundColor(Color.WHITE);
            }
            viewHolder.setAvatar(data.getAvatarIcon());
        }


        // With a last name, LastNameThenFirstName puts the last name in the top view and the first
        // name below, and the name used for sorting is bolded; without a last name, only the first
        // name is shown, in normal weight.
        ContactNamesArrangement nameOrder = ContactNamesArrangement.Companion.fromRawIntValue(Controllers.get().settings.getInt(ESetting.ContactDisplayOrder));
        if (nameOrder == ContactNamesArrangement.LastNameThenFirstName)
        {
            if (TextUtils.isEmpty(data.getLastName()))
            {
                viewHolder.firstName.setText(data.getFirstName());
                viewHolder.secondName.setText(null);
                viewHolder.firstName.setTypeface(Typeface.create(viewHolder.firstName.getTypeface(), Typeface.NORMAL));
            } else
            {
                viewHolder.firstName.setText(data.getLastName());
                viewHolder.secondName.setText(data.getFirstName());
                if (ContactsSortBy.Companion.fromRawIntValue(Controllers.get().settings.getInt(ESetting.ContactSortOrder)) == ContactsSortBy.FirstName)
                {
                    viewHolder.secondName.setTypeface(viewHolder.secondName.getTypeface(), Typeface.BOLD);
                } else
                {
                    viewHolder.firstName.setTypeface(viewHolder.firstName.getTypeface(), Typeface.BOLD);
                }
            }
        } else
        {
            // First-then-last order: with sort by first name and no last name, the first name is
            // set back to normal weight, so a lone first name is not bolded.
            viewHolder.firstName.setText(data.getFirstName());
            viewHolder.secondName.setText(data.getLastName());
            if (ContactsSortBy.Companion.fromRawIntValue(Controllers.get().settings.getInt(ESetting.ContactSortOrder)) == ContactsSortBy.FirstName)
            {
                viewHolder.firstName.setTypeface(viewHolder.firstName.getTypeface(), Typeface.BOLD);
                if (TextUtils.isEmpty(data.getLastName()))
                {
                    viewHolder.firstName.setTypeface(Typeface.create(viewHolder.firstName.getTypeface(), Typeface.NORMAL));
                }
            } else
            {
                viewHolder.secondName.setTypeface(viewHolder.secondName.getTypeface(), Typeface.BOLD);
            }
        }

        // INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or not the
        // buddy belongs to a team.
        if (BriaGraph.INSTANCE.getTeams().isBuddyFromTeam(data))
        {
            viewHolder.communityIcon.setVisibility(View.VISIBLE);
        } else
        {
            viewHolder.communityIcon.setVisibility(View.INVISIBLE);
        }

        // A single name ends up in the secondName view: for example, first name Ann with no last
        // name gives firstName "Ann" and secondName "", which then become secondName "Ann" and
        // firstName "".
        if (TextUtils.isEmpty(viewHolder.secondName.getText()))
        {
            viewHolder.secondName.setText(viewHolder.firstName.getText());
            viewHolder.firstName.setText("");
        }

        viewHolder.presence.setImageDrawable(data.getPresenceIcon(mContext.get()));
        viewHolder.note.setText(data.getNote(mContext.get()));
        // The advanced provider may be absent, and then no highlighting happens.
        IFilterableDataProvider<Buddy> adv = getAdvancedDataProvider();
        String query = adv != null ? adv.getSearchQuery() : null;
        if (!TextUtils.isEmpty(query))
        {
            colorContactNameForQuery(query, viewHolder.firstName, viewHolder.secondName);
        }
    }

    private Bitmap createDefaultAvatar()
    {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.outHeight = mListItemSize;
        options.outWidth = mListItemSize;
        return BitmapFactory.decodeResource(mContext.get().getResources(), R.drawable.default_avatar, options);
    }

    /**
     * Splits the query at its first space (a space at index 0 does not split). Part one must be a
     * case-insensitive prefix of the first view's text; if it is, it is colored and part two is
     * searched in the second view, otherwise the whole query is searched there. In the second
     * view, a match counts at the start or right after a space. Example: "jo sm" against "John"
     * and "Smith" colors "Jo" and "Sm"; "sm" against "" and "John Smith" colors "Sm" at index 5.
     */
    private void colorContactNameForQuery(String query, TextView nameRecord1, TextView nameRecord2)
    {
        String name1 = query;
        String name2 = query;
        int idx = query.indexOf(" ");
        if (idx > 0)
        {
            name1 = query.substring(0, idx);
            // Everything after the first space; it is empty when the query ends with that space,
            // and then the second search is skipped once part one has matched.
            name2 = query.substring(name1.length() + 1);
        }
        // searched in the second record; stays the whole query unless name part 1 matched the first record
        String secondQuery = query;
        //name part 1 can be LastName or FirstName
        if (!name1.isEmpty())
        {
            String originalName = nameRecord1.getText().toString();
            int startIdx;
            // Only a match at index 0 counts here, so startIdx is 0 whenever this branch runs.
            if ((startIdx = originalName.toLowerCase().indexOf(name1.toLowerCase())) == 0)
            {
                mSpannableStringBuilderBuffer.clear();
                mSpannableStringBuilderBuffer.append(originalName);
                mSpannableStringBuilderBuffer.setSpan(mForegroundColorSpan, startIdx, startIdx + name1.length(), 0);
                nameRecord1.setText(mSpannableStringBuilderBuffer);
                secondQuery = name2;
            }
        } else
        {
            secondQuery = name2;
        }
        if (!secondQuery.isEmpty())
        {
            String originalSurname = nameRecord2.getText().toString();
            int startIdx;
            // A miss gives -1, which fails both tests; the second test accepts a match that begins
            // a later word.
            if (((startIdx = originalSurname.toLowerCase().indexOf(secondQuery.toLowerCase())) == 0) || ((startIdx > 0) && (originalSurname.charAt(startIdx - 1) == ' ')))
            {
                mSpannableStringBuilderBuffer.clear();
                mSpannableStringBuilderBuffer.append(originalSurname);
                mSpannableStringBuilderBuffer.setSpan(mForegroundColorSpan, startIdx, startIdx + secondQuery.length(), 0);
                nameRecord2.setText(mSpannableStringBuilderBuffer);
            }
        }
    }

    public class BuddyViewHolder extends AbstractRecyclerAdapter.AbstractViewHolder
    {
        View iconsHolder;
        ImageView presence, avatar, communityIcon;
        TextView firstName, secondName, note;

        BuddyViewHolder(View view)
        {
            super(view);
            iconsHolder = view.findViewById(R.id.buddy_list_item_buddy_icons_container);
            presence = (ImageView) view.findViewById(R.id.buddy_list_item_presence1);
            avatar = (ImageView) view.findViewById(R.id.buddy_list_item_avatar1);
            communityIcon = (ImageView) view.findViewById(R.id.buddy_list_item_community_icon);
            firstName = (TextView) view.findViewById(R.id.buddy_list_item_first_name1);
            secondName = (TextView) view.findViewById(R.id.buddy_list_item_last_name1);
            note = (TextView) view.findViewById(R.id.buddy_list_item_last_presence_note1);
        }

        public void setAvatar(Bitmap bitmap)
        {
            // A buddy without an avatar bitmap falls back to the shared default.
            Bitmap image = (bitmap != null) ? bitmap : mDefaultAvatar;
            avatar.setImageBitmap(image);
        }

        @Override
        public boolean hasDivider()
        {
            return false;
        }
    }
}
