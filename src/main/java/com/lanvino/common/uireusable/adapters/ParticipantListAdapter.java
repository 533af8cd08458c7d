/*
 * Shows one row per participant from the data provider and fills in each row's display name and
 * photo from a ParticipantMatcher. When the matcher has no entry yet, binding falls back to the
 * raw item name and initials and asks the matcher to load the entry. The matcher later calls
 * onParticipantMatched, which finds the row and refreshes the whole list. The moderator flag
 * decides the row layout: non-moderators get a private chat button, while moderators get a mute
 * toggle and an expandable panel of host actions. Every button reports through one
 * OnParticipantActionClickListener.
 */
package com.lanvino.common.uireusable.adapters;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvino.common.R;
import com.lanvino.common.controller.ClientConfig;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.collaboration.utils.matcher.MatcherKey;
import com.lanvino.common.controller.collaboration.utils.matcher.OnParticipantMatchedListener;
import com.lanvino.common.controller.collaboration.utils.matcher.ParticipantMatch;
import com.lanvino.common.controller.collaboration.utils.matcher.ParticipantMatcher;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.customelements.internal.views.BlinkImageView;
import com.lanvino.common.customelements.internal.views.buttons.TwoStateImageView;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.uiframework.lists.recycler.AbstractRecyclerAdapter;
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider;
import com.lanvino.common.uireusable.datatypes.ParticipantListItemData;
import com.lanvino.common.util.Log;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ParticipantListAdapter
		extends AbstractRecyclerAdapter<ParticipantListItemData, ParticipantListAdapter.ParticipantViewHolder>
		implements OnParticipantMatchedListener
{
	private static final String TAG = "ParticipantListAdapter";

	private static final float FADED_ALPHA = 0.4f;
	/**
	 * Rotation in degrees for the expand arrow while the host panel is open; a closed panel uses
	 * 0, so the arrow flips to point the other way.
	 */
	private static final float ARROW_ROTATION_MAX = 180f;

	/**
	 * Decides which controls each row shows; the setter rebinds visible rows so a role change
	 * appears at once.
	 */
	private boolean mIsCurrentUserModerator;
	@Nullable
	private OnParticipantActionClickListener mItemActionListener;

	/**
	 * The adapter registers itself as this matcher's listener in the constructor, and clearCache
	 * removes that registration.
	 */
	private ParticipantMatcher mMatcher;
	/**
	 * Initials keyed by adapter position rather than by participant, so the whole cache is emptied
	 * on every notifyDataChanged and cleanup to avoid stale entries after rows move; clearCache
	 * sets it to null.
	 */
	private SparseArray<String> mInitialsCache = new SparseArray<>();

	/**
	 * Holds the item.hashCode() of each row whose host panel is expanded, so the open state
	 * follows the item across rebinds instead of the recycled view; an item whose hash changes
	 * comes back collapsed.
	 */
	private Set<Integer> mOpenedItems = new HashSet<>();

	public ParticipantListAdapter(@NonNull RecyclerView parent,
	                              int itemsProperty,
	                              @NonNull ISimpleDataProvider<ParticipantListItemData> provider,
	                              @NonNull ParticipantMatcher participantMatcher)
	{
		super(parent, itemsProperty);
		setDataProvider(provider);
		mMatcher = participantMatcher;
		// The matcher may call back at any time after this, and the callback reads the provider,
		// which is why setDataProvider runs first.
		mMatcher.setListener(this);
	}

	public void setCurrentUserModerator(boolean isCurrentUserModerator)
	{
		mIsCurrentUserModerator = isCurrentUserModerator;
		// With no view holders created yet there is nothing on screen to refresh, and the next
		// bind reads the new flag anyway.
		if (mViewHolders.size() != 0)
		{
			notifyDataChanged();
		}
	}

	public void setOnPrivateChatClickListener(@Nullable OnParticipantActionClickListener listener)
	{
		mItemActionListener = listener;
	}

	@Override
	protected ParticipantViewHolder provideNewViewHolder(View convertView, int viewType)
	{
		return new ParticipantViewHolder(convertView);
	}

	/**
	 * Runs once per newly created holder, so tinting that does not depend on the item is done here
	 * rather than on every bind. The brand colours come from the ESetting.ColorBrandTint and
	 * ColorBrandDefault settings, decoded by Coloring.
	 */
	@Override
	protected void onNewViewHolderReady(final ParticipantViewHolder holder, int viewType)
	{
		Log.d(TAG, "Recoloring the item view");
		// Removes the row background and makes the parent transparent so the list's own background
		// shows through.
		holder.getContent().setBackground(null);
		((ViewGroup) holder.getContent().getParent()).setBackgroundColor(Color.TRANSPARENT);

		Coloring coloring = Coloring.get();
		// Tints the placeholder avatar and voice icons light grey; onUpdateNeeded later replaces
		// them with a photo, a circle or a level icon.
		holder.avatar.setImageDrawable(coloring.colorDrawable(holder.avatar.getDrawable(), Color.LTGRAY));
		holder.voiceActivity.setImageDrawable(coloring.colorDrawable(holder.voiceActivity.getDrawable(), Color.LTGRAY));
		holder.label.setAlpha(0.6f);

		ISettingsCtrlActions settings = Controllers.get().settings;
		int colorOnPrimary = coloring.decodeColor(settings.getStr(ESetting.ColorBrandTint));
		int colorPrimary = coloring.decodeColor(settings.getStr(ESetting.ColorBrandDefault));

		// The private chat icon gets a state drawable that switches between the two brand colours,
		// and a background that is transparent at rest and primary-coloured in its other states.
		Drawable state = coloring.createContrastStateDrawable(colorOnPrimary, colorPrimary, true, holder.privateChat.getDrawable());
		Drawable bg = coloring.createBackgroundDrawable(Color.TRANSPARENT, colorPrimary, colorPrimary, true);
		holder.privateChat.setImageDrawable(state);
		holder.privateChat.setBackground(bg);

		// Builds a second background for the arrow instead of reusing bg, because a single
		// Drawable instance holds one set of bounds and state and cannot back two views.
		Drawable bg2 = coloring.createBackgroundDrawable(Color.TRANSPARENT, colorPrimary, colorPrimary, true);
		holder.arrowMore.setBackground(bg2);
	}

	@Override
	protected void onUpdateNeeded(final ParticipantViewHolder holder, int position)
	{
		ISimpleDataProvider<ParticipantListItemData> provider = getDataProvider();
		if (provider == null)
		{
			Log.w(TAG, "Cannot update the participant list, provider is null");
			return;
		}
		Log.d(TAG, "Updating the item view");
		final ParticipantListItemData item = provider.getItemAt(position);
		// Key for mOpenedItems; it depends on ParticipantListItemData.hashCode, so equal-hash
		// items share one open state.
		final int opennessId = item.hashCode();

		// Builds the lookup key from the JID, SIP number and id, which are the same fields
		// onParticipantMatched compares when it maps a match back to a row.
		MatcherKey participantKey = new MatcherKey();
		participantKey.xmppJid = item.xmppJid;
		participantKey.sipNumber = item.sipNumber;
		participantKey.id = item.id;
		final ParticipantMatch participantMatch = mMatcher.getMatchedInfo(participantKey);
		// On a miss, the row is drawn from the raw item now and a load is requested; the later
		// onParticipantMatched callback triggers the rebind that shows the matched name and photo.
		if (participantMatch == null)
		{
			mMatcher.loadParticipantInfo(participantKey, item.name);
		}

		holder.name.setText(participantMatch == null ? item.name : participantMatch.displayName);
		final Bitmap avatar = participantMatch == null ? null : participantMatch.photo;
		// Without a photo, a circle resource is shown with the initials text on top of it; with a
		// photo, the initials are hidden.
		if (avatar == null)
		{
			holder.avatar.setImageDrawable(null);
			holder.avatar.setImageResource(R.drawable.circle);

			// Initials are computed once per position until the next notifyDataChanged; for
			// example, "Ada Lovelace" at position 3 stores "AL" under key 3.
			String initials = mInitialsCache.get(position);
			if (initials == null)
			{
				initials = getInitials(item.name);
				mInitialsCache.put(position, initials);
			}
			holder.initials.setText(initials);
			holder.initials.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.avatar.setImageBitmap(avatar);
			holder.initials.setVisibility(View.GONE);
		}

		// For non-moderators, the private chat button needs both a matched participant and a
		// non-empty JID; moderators reach chat through hostIm in the host panel instead.
		if (!mIsCurrentUserModerator)
		{
			if (participantMatch == null || TextUtils.isEmpty(item.xmppJid))
			{
				holder.privateChat.setVisibility(View.GONE);
				holder.privateChat.setOnClickListener(null);
			}
			else
			{
				holder.privateChat.setVisibility(View.VISIBLE);
				holder.privateChat.setOnClickListener(v -> {
					if (mItemActionListener != null)
					{
						mItemActionListener.onPrivateChatClick(v, item.xmppJid, position);
					}
				});
			}
		}
		else
		{
			holder.privateChat.setVisibility(View.GONE);
		}

		if (mIsCurrentUserModerator)
		{
			holder.muteState.setVisibility(View.VISIBLE);
			holder.muteState.setActive(item.isMuted);
			// The listener gets the button's isActive() as read at click time, not the
			// item.isMuted value captured when the row was bound.
			holder.muteState.setOnClickListener(v -> {
				if (mItemActionListener != null)
				{
					TwoStateImageView muteButton = (TwoStateImageView) v;
					mItemActionListener.onMuteToggleClick(muteButton, item.id, muteButton.isActive());
				}
			});
		}
		else
		{
			holder.muteState.setVisibility(View.GONE);
		}


		// Moderators have the "options" panel for the moderator.
		if (mIsCurrentUserModerator)
		{
			holder.arrowMore.setVisibility(View.VISIBLE);
			if (mOpenedItems.contains(opennessId))
			{
				holder.hostOptionsPanel.setVisibility(View.VISIBLE);
				holder.arrowMore.setRotation(ARROW_ROTATION_MAX);
			}
			else
			{
				holder.hostOptionsPanel.setVisibility(View.GONE);
				holder.arrowMore.setRotation(0f);
			}

			// The toggle goes by the panel's current visibility and records the new state in
			// mOpenedItems, so the panel stays open or closed when the row is rebound. rotation()
			// animates while the bind path sets the rotation directly.
			holder.arrowMore.setOnClickListener(v -> {
				if (holder.hostOptionsPanel.getVisibility() == View.VISIBLE)
				{
					mOpenedItems.remove(opennessId);
					holder.hostOptionsPanel.setVisibility(View.GONE);
					holder.arrowMore.animate().rotation(0f);
				}
				else
				{
					mOpenedItems.add(opennessId);
					holder.hostOptionsPanel.setVisibility(View.VISIBLE);
					holder.arrowMore.animate().rotation(ARROW_ROTATION_MAX);
				}
			});
		}
		else
		{
			holder.hostOptionsPanel.setVisibility(View.GONE);
		}
		if (mIsCurrentUserModerator)
		{
			// The presenter action appears only for presenter-capable items; the filled icon marks
			// a designated presenter and the hollow icon marks one who is not.
			holder.hostPresenter.setVisibility(item.isPresenterCapable ? View.VISIBLE : View.GONE);
			if (item.isDesignated)
			{
				holder.hostPresenter.setImageResource(R.drawable.vccs_presenterfilled);
			}
			else
			{
				holder.hostPresenter.setImageResource(R.drawable.vccs_presenter_hollow);
			}
			holder.hostPresenter.setOnClickListener(
				v -> {
					if (mItemActionListener != null)
					{
						mItemActionListener.onPresenterIconClick(v, item);
					}
				}
			);

			// Video-floor actions are shown only for video-capable items; the icon shows whether
			// the floor is held (strip) or can be assigned.
			if (item.isVideoCapable)
			{
				holder.hostVideoFloor.setVisibility(View.VISIBLE);
				if (item.hasVideoFloor)
				{
					holder.hostVideoFloor.setImageResource(R.drawable.vccs_stripfloor);
				}
				else
				{
					holder.hostVideoFloor.setImageResource(R.drawable.vccs_assignfloor);
				}
				holder.hostVideoFloor.setOnClickListener(
					v -> {
						if (mItemActionListener != null)
						{
							mItemActionListener.onAssignVideoFloorClick(v, item);
						}
					}
				);
			}
			else
			{
				holder.hostVideoFloor.setVisibility(View.GONE);
				holder.hostVideoFloor.setOnClickListener(null);
			}
			holder.hostRemoveParticipant.setVisibility(View.VISIBLE);
			holder.hostRemoveParticipant.setOnClickListener(
				v -> {
					if (mItemActionListener != null)
					{
						mItemActionListener.onRemoveParticipantClick(v, item.id);
					}
				}
			);

			// The host IM action needs a JID to send to, so it is hidden and its click handler
			// cleared when the JID is empty.
			if (TextUtils.isEmpty(item.xmppJid))
			{
				holder.hostIm.setVisibility(View.GONE);
				holder.hostIm.setOnClickListener(null);
			}
			else
			{
				holder.hostIm.setVisibility(View.VISIBLE);
				holder.hostIm.setOnClickListener(
					v -> {
						if (mItemActionListener != null)
						{
							mItemActionListener.onPrivateChatClick(v, item.xmppJid, position);
						}
					}
				);
			}
		}
		else
		{
			holder.hostPresenter.setVisibility(View.GONE);
			holder.hostVideoFloor.setVisibility(View.GONE);
			holder.hostRemoveParticipant.setVisibility(View.GONE);
			holder.hostIm.setVisibility(View.GONE);
		}

		if (item.isPresenting)
		{
			holder.presenter.setVisibility(View.VISIBLE);

			if (item.isPresenting)
			{
				holder.presenter.setAlpha(1f);
			}
			else
			{
				holder.presenter.setAlpha(FADED_ALPHA);
			}
		}
		else
		{
			holder.presenter.setVisibility(View.GONE);
		}

		if (item.label == null)
		{
			holder.label.setVisibility(View.GONE);
		}
		else
		{
			holder.label.setText(item.label);
			holder.label.setVisibility(View.VISIBLE);
		}

		// One recording block covers both local and network recording; the extra network icon
		// appears only when the participant is a moderator and is network recording.
		if (item.isRecording || item.isNetworkRecoding)
		{
			holder.recordingView.setVisibility(View.VISIBLE);

			holder.recording.setVisibility(View.VISIBLE);
			holder.networkRecording.setVisibility(item.isModerator && item.isNetworkRecoding ? View.VISIBLE : View.GONE);

			holder.recording.startBlinking();
		}
		else
		{
			holder.recordingView.setVisibility(View.GONE);
			holder.recording.setVisibility(View.GONE);
			holder.networkRecording.setVisibility(View.GONE);
		}

		// The voice level icon is shown only when the item carries level data; its image comes
		// from getVoiceActivityDrawable.
		if (!item.hasVoiceLevelInfo)
		{
			holder.voiceActivity.setVisibility(View.GONE);
		}
		else
		{
			holder.voiceActivity.setImageResource(getVoiceActivityDrawable(item));
			holder.voiceActivity.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Muted takes priority over talking, and not talking takes priority over the energy level.
	 * Energy 0 counts as inactive, 1–3 low, 4–7 medium and 8–9 high; any other value, negative or
	 * 10 and above, gives overload. For example, talking at level 5 gives medium.
	 */
	@DrawableRes
	private int getVoiceActivityDrawable(@NonNull final ParticipantListItemData item)
	{
		if (item.isMuted)
		{
			return R.drawable.ic_voice_activity_muteoverlay;
		}
		if (!item.isTalking)
		{
			return R.drawable.ic_voice_activity_inactive;
		}

		switch (item.energyLevel)
		{
			case 0:
				return R.drawable.ic_voice_activity_inactive;
			case 1:
			case 2:
			case 3:
				return R.drawable.ic_voice_activity_low;
			case 4:
			case 5:
			case 6:
			case 7:
				return R.drawable.ic_voice_activity_medium;
			case 8:
			case 9:
				return R.drawable.ic_voice_activity_high;
			default:
				return R.drawable.ic_voice_activity_overload;
		}
	}

	/**
	 * Drops cached initials before rebinding, because they are keyed by position and positions can
	 * now point at different participants.
	 */
	@Override
	public void notifyDataChanged()
	{
		if (mInitialsCache != null)
		{
			mInitialsCache.clear();
		}
		super.notifyDataChanged();
	}

	@Override
	public void cleanup()
	{
		if (mInitialsCache != null)
		{
			mInitialsCache.clear();
		}
		super.cleanup();
	}

	/**
	 * Detaches from the matcher and discards the initials cache for good.
	 */
	public void clearCache()
	{
		if (mInitialsCache != null)
		{
			mInitialsCache.clear();
			mInitialsCache = null; // Never use the cache again
		}
		if (mMatcher != null)
		{
			mMatcher.setListener(null);
		}
	}

	/**
	 * Gets at most two initials from the name that should (but is not required) to have first and last name separated
	 * by spaces.
	 */
	@NonNull
	private String getInitials(@Nullable String name)
	{
		// A null or blank name yields "X".
		if (name == null || name.trim().isEmpty())
		{
			return "X";
		}
		// Splits on single whitespace characters and takes the first character of each of the
		// first two tokens. Empty tokens are skipped but still count toward those two, so "Ada
		// Byron King" gives "AB", while "  Ada" splits to "", "", "Ada" and gives "".
		String[] parts = name.split("\\s");
		StringBuilder result = new StringBuilder(2);
		if (ClientConfig.get().isDebugMode())
		{
			Log.d(TAG, "Parsing name " + Arrays.toString(parts));
		}
		for (int part = 0; part < Math.min(parts.length, 2); part++)
		{
			String name_part = parts[part];

			if (!TextUtils.isEmpty(name_part))
			{
				result.append(name_part.charAt(0));
			}
		}

		return result.toString();
	}

	/**
	 * Searches the provider linearly for the first row whose SIP number, JID or plain name equals
	 * the match, stores fresh initials for that index, then refreshes the list whenever a provider
	 * exists, whether or not a row was found.
	 */
	@Override
	public void onParticipantMatched(@NonNull ParticipantMatch participant)
	{
		if (ClientConfig.get().isDebugMode())
		{
			Log.d(TAG, "Matched: " + participant);
		}
		int participantIndex = -1;
		ISimpleDataProvider<ParticipantListItemData> provider = getDataProvider();
		if (provider != null && provider.getItemsCount() > 0)
		{
			for (int i = 0; i < provider.getItemsCount(); ++i)
			{
				ParticipantListItemData item = provider.getItemAt(i);
				boolean matchedBySip = item.sipNumber != null && item.sipNumber.equals(participant.key.sipNumber);
				boolean matchedByXmpp = item.xmppJid != null && item.xmppJid.equals(participant.key.xmppJid);
				boolean matchedByName = item.name.equals(participant.displayName);

				// In debug mode, a row that matches only by name is logged, since two participants
				// can share a display name and the first such row wins.
				if (ClientConfig.get().isDebugMode() && matchedByName && !(matchedBySip || matchedByXmpp))
				{
					Log.w(TAG, "Warning! This participant's name is matching, but SIP and XMPP are not!");
					Log.w(TAG, "Matched name: " + item.name + ", SIP: " + item.sipNumber + ", XMPP: " + item.xmppJid);
				}

				if (matchedBySip || matchedByXmpp || matchedByName)
				{
					participantIndex = i;
					break;
				}
			}
		}
		if (participantIndex != -1)
		{
			if (ClientConfig.get().isDebugMode())
			{
				Log.d(TAG, "Updating initials with new display name for " + participant.displayName);
			}
			String initials = getInitials(participant.displayName);
			mInitialsCache.put(participantIndex, initials);
		}
		else if (ClientConfig.get().isDebugMode())
		{
			Log.d(TAG, "Participant not found! " + participant.displayName);
		}
		if (provider != null)
		{
			notifyDataChanged();
		}
	}

	/**
	 * Looks up every child view once at construction so binding needs no view searches; fields are
	 * public because onUpdateNeeded sets them directly.
	 */
	public class ParticipantViewHolder
			extends AbstractRecyclerAdapter.AbstractViewHolder
	{
		public TextView name, label, initials;
		public ImageView avatar, privateChat, presenter, voiceActivity;

		public ViewGroup recordingView;
		public BlinkImageView recording;
		public ImageView networkRecording;

		public TwoStateImageView muteState;

		// The "more options" part of the view.
		public ImageView arrowMore;
		public ViewGroup hostOptionsPanel;
		public ImageView
			hostPresenter,
			hostIm,
			hostVideoFloor,
			hostRemoveParticipant;

		protected ParticipantViewHolder(View parent)
		{
			super(parent);

			name = (TextView) parent.findViewById(R.id.vccs_part_item_name);
			label = (TextView) parent.findViewById(R.id.vccs_part_item_label);
			initials = (TextView) parent.findViewById(R.id.vccs_part_item_initials);

			avatar = (ImageView) parent.findViewById(R.id.vccs_part_item_avatar);
			privateChat = (ImageView) parent.findViewById(R.id.vccs_part_item_private_im);

			presenter = (ImageView) parent.findViewById(R.id.vccs_part_item_icon_presenter);
			voiceActivity = (ImageView) parent.findViewById(R.id.vccs_part_item_voice_activity);
			recordingView = (ViewGroup) parent.findViewById(R.id.vccs_part_item_recording);
			recording = (BlinkImageView) parent.findViewById(R.id.vccs_part_item_recording_image);
			networkRecording = (ImageView) parent.findViewById(R.id.vccs_part_item_recording_icon_outer);

			muteState = (TwoStateImageView) parent.findViewById(R.id.vccs_part_item_mute_state);

			arrowMore = (ImageView) parent.findViewById(R.id.vccs_part_item_arrow_more);

			hostOptionsPanel = (ViewGroup) parent.findViewById(R.id.vccs_part_item_options_more);
			hostPresenter = (ImageView) parent.findViewById(R.id.vccs_part_item_options_more_participant);
			hostIm = (ImageView) parent.findViewById(R.id.vccs_part_item_options_more_im);
			hostVideoFloor = (ImageView) parent.findViewById(R.id.vccs_part_item_options_more_video);
			hostRemoveParticipant = (ImageView) parent.findViewById(R.id.vccs_part_item_options_more_remove);
		}

		/**
		 * A null bitmap gets a grey oval as the placeholder; otherwise the bitmap is shown as it
		 * is.
		 */
		public void setAvatar(Bitmap bitmap)
		{
			if (bitmap == null)
			{
				final Drawable draw = new ShapeDrawable(new OvalShape());
				draw.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
				avatar.setImageDrawable(draw);
			}
			else
			{
				avatar.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * Callbacks from row buttons; each handler checks mItemActionListener at click time, so a
	 * listener set or cleared later takes effect without a rebind.
	 */
	public interface OnParticipantActionClickListener
	{
		void onPrivateChatClick(@NonNull View view, @NonNull String xmppUri, @IntRange(from = 0) int position);

		void onPresenterIconClick(@NonNull View view, ParticipantListItemData item);

		void onRemoveParticipantClick(@NonNull View view, int participantId);

		/**
		 * isMuted carries the toggle button's isActive() value at the moment of the click.
		 */
		void onMuteToggleClick(@NonNull TwoStateImageView view, int participantId, boolean isMuted);

		void onAssignVideoFloorClick(@NonNull View view, ParticipantListItemData item);
	}

}
