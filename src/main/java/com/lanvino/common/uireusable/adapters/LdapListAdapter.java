/*
 * Binds LdapContactDataObject entries to rows of ldap_list_item and fills two name views according
 * to the ContactDisplayOrder setting. It also forwards search text to the data provider's filter
 * when the provider has one. Names are trimmed and blank ones are skipped, and an entry with no
 * usable first or last name shows getName() in the first view.
 */
package com.lanvino.common.uireusable.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvino.common.R;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.contacts.ContactNamesArrangement;
import com.lanvino.common.controller.contacts.ldap.LdapContactDataObject;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.uiframework.anyncbitmap.AbstractImageLoader;
import com.lanvino.common.uiframework.lists.recycler.AbstractRecyclerAdapter;

public class LdapListAdapter extends AbstractRecyclerAdapter<LdapContactDataObject, LdapListAdapter.ViewHolder>
{
    AbstractImageLoader mImageLoader;
    
    public LdapListAdapter(RecyclerView p_recyclerView)
    {
        super(p_recyclerView, R.layout.ldap_list_item);
    }

    @Override
    protected ViewHolder provideNewViewHolder(final View p_view, final int viewType)
    {
        return new ViewHolder(p_view);
    }

    @Override
    protected void onNewViewHolderReady(ViewHolder p_holder, final int viewType)
    {
        
    }
    
    @Override
    protected void onUpdateNeeded(ViewHolder p_holder, final int p_pos)
    {
        LdapContactDataObject dobj = mDataProvider.getItemAt(p_pos);

        String name1 = "", name2 = "";
        // In last-then-first order the last name leads with a trailing comma, for example "Smith,"
        // then "Ann"; otherwise it goes in the second view.
        if(dobj.getLastName() != null && !dobj.getLastName().trim().equals("")) {
            if (ContactNamesArrangement.Companion.fromRawIntValue(Controllers.get().settings.getInt(ESetting.ContactDisplayOrder)) == ContactNamesArrangement.LastNameThenFirstName)
                name1 = dobj.getLastName().trim() + ",";
            else
                name2 = dobj.getLastName().trim();
        }

        // The first name fills the slot the last name did not take: second in last-then-first
        // order, first otherwise.
        if(dobj.getFirstName() != null && !dobj.getFirstName().trim().equals("")) {
            if (ContactNamesArrangement.Companion.fromRawIntValue(Controllers.get().settings.getInt(ESetting.ContactDisplayOrder)) == ContactNamesArrangement.LastNameThenFirstName)
                name2 = dobj.getFirstName().trim();
            else
                name1 = dobj.getFirstName().trim();
        }

        // Both names still hold their initial empty values only when neither name was usable, for
        // example when both are null or only spaces. The entry's full name is then shown instead.
        if(name1 == "" && name2 == "")
            name1 = dobj.getName();

        p_holder.name1.setText(name1);
        p_holder.name2.setText(name2);
    }

    /**
     * Search works only when the data provider implements Filterable; for any other provider the
     * call does nothing. The filter decides how results reach the list.
     */
    public void initSearch(String p_string)
    {
        if(mDataProvider instanceof Filterable)
            ((Filterable)mDataProvider).getFilter().filter(p_string);
    }
    
    public static class ViewHolder extends AbstractRecyclerAdapter.AbstractViewHolder
    {
        public ImageView discoveryPhoto;
        ImageView contactImage;
        TextView name1;
        TextView name2;
        TextView buddyNote;
        public ImageView presenceStatus;
        
        public ViewHolder(View view)
        {
            super(view);
            contactImage = (ImageView)view.findViewById(R.id.ldap_list_photo);
            name1 = (TextView)view.findViewById(R.id.ldap_list_name1);
            name2 = (TextView)view.findViewById(R.id.ldap_list_name2);
            buddyNote = (TextView)view.findViewById(R.id.ldap_list_other_info);
            presenceStatus = (ImageView)view.findViewById(R.id.ldap_list_status);
        }

        /**
         * Rows of this list are drawn without a divider.
         */
        @Override
        public boolean hasDivider() {
            return false;
        }
    }
}
