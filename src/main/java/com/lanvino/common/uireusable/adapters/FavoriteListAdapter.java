/*
 * Binds favorite contacts into contact rows. Each bind loads the photo keyed by the hash of its
 * URI string and shows the preferred address as a note when there is one. It also splits the
 * single stored name into the two name views according to the display-order setting.
 * FavoritePhotoLoader sizes thumbnails from the generic thumbnail dimension.
 */
package com.lanvino.common.uireusable.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.lanvino.common.R;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.contacts.ContactNamesArrangement;
import com.lanvino.common.controller.contacts.local.favorites.FavoriteDataItem;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.uireusable.ContactImageLoader;
import com.lanvino.common.uireusable.dataprovider.IFilterableDataProvider;

public class FavoriteListAdapter extends AbstractContactAdapter<FavoriteDataItem> {

	public FavoriteListAdapter(RecyclerView view, FavoritePhotoLoader favoritePhotoLoader) {
		super(view, favoritePhotoLoader);
	}

	@Override
	protected void onUpdateNeeded(FavoriteListAdapter.ContactViewHolder holder, int position) {
		IFilterableDataProvider<FavoriteDataItem> advancedDataProvider = getAdvancedDataProvider();
		if(advancedDataProvider == null)
			return;
		FavoriteDataItem item = advancedDataProvider.getItemAt(position);
    // String.valueOf turns a null URI into "null", so a hash key can be computed for every item.
    mImageLoader.loadImage(item.imageUri, String.valueOf(item.imageUri).hashCode(), holder.itemPhoto);

		if(TextUtils.isEmpty(item.preferredAddress))
			holder.itemAdditionalNote.setVisibility(View.GONE);
		else {
			holder.itemAdditionalNote.setText(item.preferredAddress);
			holder.itemAdditionalNote.setVisibility(View.VISIBLE);
		}

		String firstName;
    String lastName;
		// Splits at the first space, so "Ann Marie Lee" gives first "Ann" and last " Marie Lee",
		// and the trim calls below remove the leading space. A name with no space is all last
		// name.
		int lastSpacePosition = item.name.indexOf(' ');
		if(lastSpacePosition == -1){
      firstName = "";
			lastName = item.name;
		} else {
			firstName = item.name.substring(0, lastSpacePosition);
			lastName= item.name.substring(lastSpacePosition);
    }

		// Uses the same two-view layout as the search rows, but sets no bold weight for the sort
		// order.
		if(ContactNamesArrangement.Companion.fromRawIntValue(Controllers.get().settings.getInt(ESetting.ContactDisplayOrder)) == ContactNamesArrangement.LastNameThenFirstName) {
			if (lastName.trim().isEmpty()) {
				holder.itemName1.setText(firstName);
				holder.itemName2.setText("");
				holder.itemName1.setTypeface(Typeface.create(holder.itemName1.getTypeface(), Typeface.NORMAL));
			} else {
				holder.itemName1.setText(lastName);
				holder.itemName2.setText(firstName);
			}
		} else {
			if (firstName.trim().isEmpty()) {
				holder.itemName1.setText(lastName.trim());
				holder.itemName2.setText("");
			} else {
				holder.itemName1.setText(firstName.trim());
				holder.itemName2.setText(lastName.trim());
			}
		}
	}
  public static final class FavoritePhotoLoader extends ContactImageLoader {
    public FavoritePhotoLoader(Context context) {
      super(context, context.getResources().getDimensionPixelSize(R.dimen.generic_thumbnail_size));
    }
  }
}
