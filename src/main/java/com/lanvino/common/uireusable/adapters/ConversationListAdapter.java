/*
 * Binds conversation rows in two layouts. Chat rooms get colored initials, a lock for private
 * rooms, dimming by state, and highlighting of the search query. Other conversations get an
 * avatar, a presence icon, an unread count and the last message date. Both branches set the
 * visibility of the avatar, initials, presence and date views, so a holder recycled from the other
 * layout shows correctly. The default and group-chat avatars and the left-room prefix are loaded
 * once in the constructor and shared by all rows.
 */
package com.lanvino.common.uireusable.adapters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvino.common.R;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.contacts.ContactNamesArrangement;
import com.lanvino.common.controller.im.refactoring.roomdb.entities.ChatRoom;
import com.lanvino.common.controller.im.refactoring.roomdb.entities.ChatRoomState;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.ui.util.SearchQueryColorizer;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.uiframework.lists.recycler.AbstractMultiSelectRecyclerAdapter;
import com.lanvino.common.uiframework.lists.recycler.AbstractRecyclerAdapter;
import com.lanvino.common.uireusable.datatypes.ConversationListItemData;

/**
 * Implementation of {@link AbstractRecyclerAdapter} for displaying list of conversations
 */
public class ConversationListAdapter extends AbstractMultiSelectRecyclerAdapter<ConversationListItemData, ConversationListAdapter.ConversationViewHolder> {

  /**
   * Highlights in the brand tint, decoded from settings once when the adapter is built.
   */
  private SearchQueryColorizer mContactsSearchQueryColorizer = new SearchQueryColorizer( Coloring.get().decodeColor(Controllers.get().settings.getStr(ESetting.ColorBrandTint)));

  private final Bitmap mDefaultAvatar;
  private final Bitmap mGcAvatar;
  private final String mLeaveString;

  public ConversationListAdapter(RecyclerView view, int contentId) {
    super(view, contentId);
    // Decoded once per adapter and reused for every row, instead of decoding on each bind.
    mDefaultAvatar = BitmapFactory.decodeResource(mContext.get().getResources(), R.drawable.default_avatar);
    mGcAvatar = BitmapFactory.decodeResource(mContext.get().getResources(), R.drawable.groupchat_avatar);
    mLeaveString  = mContext.get().getResources().getString(R.string.tLeftChatRoom);
  }

  @Override
  protected ConversationViewHolder provideNewViewHolder(View v, int viewType) {
    return new ConversationViewHolder(v);
  }

  @Override
  protected void onNewViewHolderReady(ConversationViewHolder holder, int viewType) {
  }

  @Override
  protected void onUpdateNeeded(ConversationViewHolder holder, int position) {
    ConversationListItemData item = mDataProvider.getItemAt(position);

    if (isSelected(position)) {
      holder.getContent().setBackgroundColor(getBrandColor());
    }else {
      holder.getContent().setBackgroundColor(Color.WHITE);
    }

    // Both chat-room markers start hidden, and only the chat-room branch can show them again.
    holder.unreadChatRoom.setVisibility(View.GONE);
    holder.mentioned.setVisibility(View.GONE);

    // Multi-user chats use the room name. With both names present, the display-order setting joins
    // them with a space, e.g. "Smith John" for last name first. With one name, that name is used
    // alone; with neither, the text is empty.
    String name = "";
    if(item.isMultiUserChat) {
      name = item.mucName;
    }else if(item.lastName != null && item.firstName != null) {
      ContactNamesArrangement nameDisplayOrder = ContactNamesArrangement.Companion.fromRawIntValue(Controllers.get().settings.getInt(ESetting.ContactDisplayOrder));
      if(nameDisplayOrder == ContactNamesArrangement.LastNameThenFirstName) {
        name = item.lastName + " " + item.firstName;
      } else {
        name = item.firstName + " " + item.lastName;
      }
    } else {
      if(item.firstName != null) {
        name = item.firstName;
      } else if(item.lastName != null) {
        name = item.lastName;}
    }
    holder.name.setText(name);

    // Chat rooms replace the name set above with the room name, prefixed by the left-room string
    // only when the state is LEFT.
    if(item.isChatRoom) {
      holder.avatar.setVisibility(View.GONE);
      String strMucName = mLeaveString + item.mucName;
      if(item.state != ChatRoomState.LEFT){
        strMucName = item.mucName;
      }
      holder.name.setText(strMucName);
      holder.noOfUnreadMsgs.setText("");
      holder.initials.setVisibility(View.VISIBLE);
      // -1 means no color is given, so no background color is applied.
      if(item.backgroundColor != -1){
        holder.initials.setBackgroundColor(item.backgroundColor);
      }
      holder.initials.setText(ChatRoom.Companion.getInitials(item.mucName));

      if(item.isPrivate) {
        holder.name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_lock_black_24dp,0,0,0);
      }else {
        holder.name.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
      }

      holder.unreadChatRoom.setVisibility(item.noOfUnreadMsgs>0 ? View.VISIBLE : View.GONE);
      holder.presence.setVisibility(View.GONE);

      // The owner sees the room's creation date, and other members see their join date.
      if(item.isUserOwner) {
        holder.lastMessage.setText(item.creationDate);
      }else {
        holder.lastMessage.setText(item.joinDate);
      }

      // Highlights the current search query within the displayed room name, left-room prefix
      // included.
      mContactsSearchQueryColorizer.colorize(holder.name, getAdvancedDataProvider().getSearchQuery());

      holder.mentioned.setVisibility(item.isMentioned ? View.VISIBLE : View.GONE);

      holder.lastMessageDate.setVisibility(View.GONE);

      // Remotely deleted or offline rooms are drawn at half opacity, e.g. 0.5 on the name,
      // initials, markers and last message.
      float alpha = (item.state == ChatRoomState.REMOTELY_DELETED || item.state == ChatRoomState.OFFLINE) ? .5f : 1;
      holder.name.setAlpha(alpha);
      holder.initials.setAlpha(alpha);
      holder.mentioned.setAlpha(alpha);
      holder.unreadChatRoom.setAlpha(alpha);
      holder.lastMessage.setAlpha(alpha);
    }else {
      holder.avatar.setVisibility(View.VISIBLE);
      holder.name.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
      // set number of unread messages
      holder.noOfUnreadMsgs.setText(String.valueOf(item.noOfUnreadMsgs));
      // set last message
      holder.lastMessage.setText(item.lastMessageText);

      holder.initials.setVisibility(View.GONE);
      if (!item.isMultiUserChat) {
        // set avatar depending on whether it is a group chat or not
        holder.avatar.setImageBitmap(item.avatar != null ? item.avatar : mDefaultAvatar);
      }else {
        holder.avatar.setImageBitmap(mGcAvatar);
      }
      holder.presence.setVisibility(View.VISIBLE);
      // set presence icon
      holder.presence.setImageResource(item.statusResId);

      // set date of the last message
      holder.lastMessageDate.setVisibility(View.VISIBLE);
      holder.lastMessageDate.setText(item.lastMessageDate);

      // Restores full opacity on the two views shared with the chat-room branch, which may have
      // dimmed them.
      holder.name.setAlpha(1);
      holder.lastMessage.setAlpha(1);
    }

    // The count is shown only for non-room conversations with at least one unread message; rooms
    // show unreadChatRoom instead.
    holder.noOfUnreadMsgs.setVisibility((!item.isChatRoom && item.noOfUnreadMsgs > 0) ? View.VISIBLE : View.GONE);
  }

  /**
   * Looks up the row's child views once when the row is inflated, so binding does no view
   * searches.
   */
  class ConversationViewHolder extends AbstractViewHolder {

    protected TextView name;
    protected TextView noOfUnreadMsgs;
    protected ImageView unreadChatRoom;
    protected TextView mentioned;
    protected TextView lastMessage;
    protected TextView lastMessageDate;
    protected ImageView avatar;
    protected TextView initials;
    protected ImageView presence;

    protected ConversationViewHolder(View itemView) {
      super(itemView);
      name = (TextView) itemView.findViewById(R.id.conversation_list_item_name);
      noOfUnreadMsgs = (TextView) itemView.findViewById(R.id.conversation_list_item_unread_messages);
      unreadChatRoom = itemView.findViewById(R.id.conversation_list_item_unread_chat_room);
      mentioned = itemView.findViewById(R.id.conversation_list_item_mentioned);
      lastMessage = (TextView) itemView.findViewById(R.id.conversation_list_item_last_message);
      lastMessageDate = (TextView) itemView.findViewById(R.id.conversation_list_item_last_message_date);
      avatar = (ImageView) itemView.findViewById(R.id.conversation_list_item_avatar);
      initials = itemView.findViewById(R.id.conversation_list_item_initials);
      presence = itemView.findViewById(R.id.conversation_list_item_presence);
    }
  }
}
