/*
 * Holds the views of one editable phone row: the type label, the number field and the delete
 * button. The views are looked up once from the row's container. setTag stamps the same row index
 * on the container and all three views, so a click on any of them maps back to that row.
 */
package com.lanvino.voip.ui.main.contacts;

import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanvino.voip.R;

public class ContactPhoneViewHolder
{
	final ViewGroup container;
	final TextView phoneType;
	final AutoCompleteTextView numberEdit;
	final ImageButton deleteButton;
	/**
	 * Mirrors the last index given to setTag, and stays 0 until setTag is called.
	 */
	int tag;

	ContactPhoneViewHolder(@NonNull ViewGroup container)
	{
		this.container = container;
		phoneType = (TextView) container.findViewById(R.id.contacts_edit_item_bPhoneType);
		numberEdit = (AutoCompleteTextView) container.findViewById(R.id.contacts_edit_item_etNumber);
		deleteButton = (ImageButton) container.findViewById(R.id.contacts_edit_item_ibDelete);
	}

	void setTag(int tag)
	{
		this.tag = tag;

		container.setTag(tag);
		phoneType.setTag(tag);
		numberEdit.setTag(tag);
		deleteButton.setTag(tag);
	}
}
