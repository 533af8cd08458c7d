package com.lanvino.common.uireusable.datatypes;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class ParticipantListItemData {

	public int id;
	@Nullable
	public String sipNumber;
	@NonNull
	public String name;
	@Nullable
	public String xmppJid;
	@Nullable
	public String label;
	public boolean isMuted;
	public boolean isRecording;
	public boolean isCallCapable;
	public boolean isPresenterCapable;
	public boolean isVideoCapable;
	public boolean isPresenting;
	public boolean isDesignated;
	public long timeJoined;
	public long timeLeft;
	public boolean isModerator;
	public boolean isTalking;
	public boolean hasAudioFloor;
	public int energyLevel;
	public boolean hasVoiceLevelInfo;
	public boolean hasVideoFloor;

	public boolean isNetworkRecoding;

	public ParticipantListItemData(int id, @Nullable String sipNumber, @NonNull String name, @Nullable String xmppJid, @Nullable String label, boolean isMuted, boolean isRecording, boolean isCallCapable,
	                               boolean isPresenterCapable, boolean isVideoCapable, boolean isPresenting, boolean isDesignated,
	                               boolean hasVoiceLevelInfo, boolean isTalking, boolean hasAudioFloor, int energyLevel,
	                               long timeJoined, long timeLeft, boolean isModerator, boolean hasVideoFloor, boolean isNetworkRecoding) {
		this.id = id;
		this.name = name;
		this.sipNumber = sipNumber;
		this.xmppJid = xmppJid;
		this.label = label;
		this.isMuted = isMuted;
		this.isRecording = isRecording;
		this.isCallCapable = isCallCapable;
		this.isPresenterCapable = isPresenterCapable;
		this.isVideoCapable = isVideoCapable;
		this.isPresenting = isPresenting;
		this.isDesignated = isDesignated;
		this.timeJoined = timeJoined;
		this.timeLeft = timeLeft;
		this.isModerator = isModerator;
		this.isTalking = isTalking;
		this.hasAudioFloor = hasAudioFloor;
		this.energyLevel = energyLevel;
		this.hasVoiceLevelInfo = hasVoiceLevelInfo;
		this.hasVideoFloor = hasVideoFloor;
		this.isNetworkRecoding = isNetworkRecoding;
	}

	@Override
	public boolean equals(Object o) {

		// Loose match used for lookups: items count as equal when the id matches or when a shared
		// identifier matches. Not transitive, so hashCode can use none of these fields.
		if (!(o instanceof ParticipantListItemData)) {
			return false;
		}

		ParticipantListItemData that = (ParticipantListItemData) o;

		// Equal when the id or any of the available identifiers match
		if (that.sipNumber != null && sipNumber != null) {
			if (that.xmppJid != null && xmppJid != null) {
				return id == that.id || equals(that.sipNumber, this.sipNumber) || equals(that.xmppJid, this.xmppJid);
			}
			return id == that.id || equals(that.sipNumber, this.sipNumber) || equals(that.name, this.name);
		}
		return id == that.id || equals(that.xmppJid, this.xmppJid) || equals(that.name, this.name);
	}

	/**
	 * Field-by-field comparison used to detect content changes. It ignores the video, presenter,
	 * moderator, label-independent flags such as timeLeft and hasVideoFloor.
	 */
	public boolean equalsFull(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		ParticipantListItemData that = (ParticipantListItemData) o;

		if (id != that.id) {
			return false;
		}
		if (isCallCapable != that.isCallCapable) {
			return false;
		}
		if (isPresenting != that.isPresenting) {
			return false;
		}
		if (isDesignated != that.isDesignated) {
			return false;
		}
		if (isMuted != that.isMuted) {
			return false;
		}
		if (isRecording != that.isRecording) {
			return false;
		}
		if (timeJoined != that.timeJoined) {
			return false;
		}
		if (energyLevel != that.energyLevel) {
			return false;
		}
		if (hasVoiceLevelInfo != that.hasVoiceLevelInfo) {
			return false;
		}
		if (isTalking != that.isTalking) {
			return false;
		}
		if (hasAudioFloor != that.hasAudioFloor) {
			return false;
		}
		if (sipNumber != null ? !sipNumber.equals(that.sipNumber) : that.sipNumber != null) {
			return false;
		}
		if (!name.equals(that.name)) {
			return false;
		}

		if (xmppJid != null ? !xmppJid.equals(that.xmppJid) : that.xmppJid != null) {
			return false;
		}
		return (label != null) ? label.equals(that.label) : that.label == null;
	}

	/**
	 * Only two equal non-blank strings count as equal; a null or blank string never matches.
	 */
	private boolean equals(@Nullable String first, @Nullable String second) {
		return first != null && !first.trim().isEmpty() && first.equals(second);
	}

	@Override
	public int hashCode() {
		// Equal items may share only the id or only one identifier, so no field is common to every
		// equal pair: one hash for all keeps them in the same bucket.
		return 0;
	}
}
