/*
 * Keeps one process-wide, lock-guarded list of conference participant statuses, along with the
 * local client's own entry, the presenter, and whether anyone else is recording or anyone is a
 * moderator. Callers pass batches of status updates to updateParticipants. It first sorts each
 * update into joined, updated or left by its callStatus and whether its number is already stored.
 * It then applies that sorting to the list, recomputes the role fields, and compares them with
 * values captured beforehand to set the Diff flags. Reads hand out copies, so callers never
 * iterate the live list.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.controller.collaboration.ICollaborationActions.PARTICIPANT_TYPE_UNKNOWN
import com.lanvino.common.controller.collaboration.ICollaborationActions.PARTICIPANT_TYPE_WEB
import com.lanvino.common.util.Utils
import com.rendator.sdk.pb.VccsConference
import io.reactivex.Observable

object ParticipantManager {

    /**
     * Means no number is known. When there is no self, a participant actually numbered -1 is still
     * treated as self.
     */
    const val UNKNOWN_ID = -1

    private val participants = mutableListOf<VccsConference.ParticipantStatus>()

    @JvmStatic
    @Synchronized
    fun getParticipants(withSelf: Boolean = true): List<VccsConference.ParticipantStatus> {
        return if (withSelf) {
            //Return a a "copy" and avoid ConcurrentModificationException
            participants.toMutableList()
        } else {
            //Return a "copy" and filter out a current client and avoid ConcurrentModificationException
            participants.filter {
                // With no self, the fallback -1 is compared, so only entries numbered -1 are
                // dropped.
                self?.participantNumber ?: UNKNOWN_ID != it.participantNumber
            }.toMutableList()
        }
    }

    @JvmStatic
    @Synchronized
    fun updateParticipants(
        updates: List<VccsConference.ParticipantStatus>? = null,
        conference: VccsConference.ConferenceDetails? = null
    ): Diff {
        // Kept only to detect the first fill of an empty list.
        val oldList = participants.toMutableList()

        // Snapshots taken before applyChanges overwrites these fields.
        val oldSelf = self
        val oldAnyRecording = isAnyRecording
        val oldModerators = hasModerators

        // Without conference details, self resolves to null unless a participant is numbered -1.
        val selfNumber = conference?.socketParticipantNumber ?: UNKNOWN_ID
        val diff = listsDiff(participants, updates, selfNumber)
        applyChanges(diff, selfNumber)

        if (oldList.isEmpty() && !participants.isEmpty())
            diff.isNewList = true

        if (!equals(oldSelf, self)) {
            diff.isSelfChanged = true
        }

        // Both tests need the new self in status 0. The second also holds when there was no old
        // self, because a null status is not 0. For example, an old self in status 1 and a new one
        // in 0 sets hasSelfJustJoined.
        val wasDisconnected = oldSelf == null && self?.callStatus == 0
        val isDisconnected = oldSelf?.callStatus != 0
                && self?.callStatus == 0
        if (wasDisconnected || isDisconnected) {
            diff.hasSelfJustJoined = true
        }

        // A set presenter is always reported as changed; a cleared one only once
        if (presenter != null || oldPresenter != (presenter?.participantNumber ?: UNKNOWN_ID)) {
            oldPresenter = presenter?.participantNumber ?: UNKNOWN_ID
            diff.isPresenterChanged = true
        }

        if (oldAnyRecording != isAnyRecording) {
            diff.isAnyRecordingChanged = true
        }

        if (oldModerators != hasModerators) {
            diff.moderatorsChanged = true
        }

        // Reaching status 0 always sets networkMuteChanged. Otherwise only an isMuted that differs
        // under Utils.equals falls through to it.
        if (!wasDisconnected && !isDisconnected) {
            if (Utils.equals(oldSelf?.isMuted, self?.isMuted)) {
                return diff
            }
        }
        diff.networkMuteChanged = true


        return diff
    }

    /**
     * Lists are filled by listsDiff and pruned by applyChanges, and the flags are set by
     * updateParticipants. The caller receives these mutable lists directly.
     */
    data class Diff(
        val joined: MutableList<VccsConference.ParticipantStatus> = mutableListOf(),
        val updated: MutableList<VccsConference.ParticipantStatus> = mutableListOf(),
        val left: MutableList<VccsConference.ParticipantStatus> = mutableListOf(),

        var isNewList: Boolean = false,
        var isSelfChanged: Boolean = false,
        var isPresenterChanged: Boolean = false,
        var hasSelfJustJoined: Boolean = false,
        var isAnyRecordingChanged: Boolean = false,
        var moderatorsChanged: Boolean = false,
        var networkMuteChanged: Boolean = false
    )

    var self: VccsConference.ParticipantStatus? = null
        @JvmStatic @Synchronized get
        private set

    /**
     * The setter is public and unsynchronized. applyChanges only refreshes whatever presenter was
     * set here.
     */
    @JvmStatic
    var presenter: VccsConference.ParticipantStatus? = null
        @Synchronized get
        set

    /**
     * Number of the presenter last reported through isPresenterChanged, or -1 once a cleared
     * presenter has been reported.
     */
    private var oldPresenter: Int = UNKNOWN_ID

    /**
     * Excludes self's own recording.
     */
    var isAnyRecording: Boolean = false
        @JvmStatic @Synchronized get
        private set

    var hasModerators: Boolean = false
        @JvmStatic @Synchronized get
        private set


    @JvmStatic
    @Synchronized
    fun isEmpty(): Boolean {
        return participants.isEmpty()
    }

    @JvmStatic
    @Synchronized
    fun clear(clearRoles: Boolean = true) {
        // clear never resets oldPresenter, so if a presenter was reported before, the next update
        // reports a cleared presenter once more. clearRoles=false keeps self, presenter and flags
        // as the baseline for the next comparison.
        participants.clear()
        if (clearRoles) {
            self = null
            presenter = null
            isAnyRecording = false
            hasModerators = false
        }
    }

    @JvmStatic
    @Synchronized
    fun findById(id: Int): VccsConference.ParticipantStatus? {
        return participants.firstOrNull { id == it.participantNumber }
    }

    @Synchronized
    private fun listsDiff(
        oldList: List<VccsConference.ParticipantStatus>,
        updates: List<VccsConference.ParticipantStatus>?,
        selfId: Int
    ): Diff {

        // Nothing is sorted, but applyChanges still re-resolves self, so a changed self number
        // still takes effect.
        if (updates.isNullOrEmpty()) {
            return Diff()
        }

        // First fill: only status 0 entries join, and every other status is dropped.
        if (oldList.isEmpty()) {
            val diff = Diff()
            updates.forEach {
                if (it.callStatus == 0) {
                    diff.joined.add(it)
                }
            }
            return diff
        }

        val diff = Diff()

        updates.forEach { updated ->
            val isSelf = selfId == updated.participantNumber
            // Searches the stored list, which is unchanged until applyChanges. Two status 0
            // updates for the same new number in one batch therefore both land in joined.
            val old = findById(updated.participantNumber)
            when (updated.callStatus) {
                0 -> if (old == null) {
                    diff.joined.add(updated)
                } else {
                    diff.updated.add(updated)
                }
                // Self is always updated. Another stored participant stays only if it was already
                // in 1 or 3: stored 0 then update 3 means left. Unstored ones are ignored.
                1, 3 -> {
                    if (isSelf) {
                        diff.updated.add(updated)
                    } else {
                        if (old != null) {
                            if (old.callStatus == 1
                                || old.callStatus == 3
                            ) {
                                diff.updated.add(updated)
                            } else {
                                diff.left.add(updated)
                            }
                        }
                    }
                }
                // Added even when unstored; applyChanges then drops it.
                2 -> diff.updated.add(updated)
                // Web participants join or update. Unknown types leave if stored. Other types
                // leave if stored and not self, so self in status 4 is ignored.
                4 ->
                    if (updated.geParticipantType() == PARTICIPANT_TYPE_WEB) {
                        if (old == null)
                            diff.joined.add(updated)
                        else
                            diff.updated.add(updated)
                    } else if (updated.geParticipantType() == PARTICIPANT_TYPE_UNKNOWN) {
                        if (old != null)
                            diff.left.add(updated)
                    } else {
                        if (old != null && !isSelf)
                            diff.left.add(updated)
                    }
                else -> {
                }
            }

        }
        return diff
    }

    @Synchronized
    private fun applyChanges(diff: Diff, selfId: Int) {

        // Departures are removed first, by number.
        removeAllParticipants(participants, diff.left)
        // Entries whose stored copy already equals the update are removed from diff.updated, so
        // callers only see real changes. Entries with no stored copy are dropped as well, as on
        // the first fill.
        diff.updated.listIterator().apply {
            while (hasNext()) {
                val next = next()
                val old = findById(next.participantNumber)
                if (old == null || old.equalTo(next)) {
                    remove()
                } else {
                    // Replaced in place so the participant keeps its position.
                    participants[participants.indexOf(old)] = next
                }
            }
        }
        participants.addAll(diff.joined)
        // Re-resolved on every call; null when selfId is not stored.
        self = findById(selfId)
        // Refreshed only when the held presenter is in status 3. It becomes the stored entry with
        // that number, or null if it left.
        presenter?.let {
            if (it.callStatus == 3) {
                presenter = findById(it.participantNumber)
            }
        }
        hasModerators = participants.any { it.isModerator }
        // With no self, everyone counts.
        isAnyRecording = participants.filter { self == null || self?.participantNumber != it.participantNumber }
            .any { it.isRecording }
    }

    /**
     * Two nulls compare equal; a null against a non-null does not.
     */
    private fun equals(p1: VccsConference.ParticipantStatus?, p2: VccsConference.ParticipantStatus?): Boolean {
        return if (p1 == null) {
            p2 == null
        } else {
            p1.equalTo(p2)
        }
    }

    /**
     * Only these fields are compared, so a difference elsewhere in the message still counts as
     * unchanged. A null other is never equal.
     */
    private fun VccsConference.ParticipantStatus.equalTo(other: VccsConference.ParticipantStatus?): Boolean {
        return other != null && this.participantNumber == other.participantNumber
                && this.userId == other.userId
                && this.xmppUserId == other.xmppUserId
                && this.xmppUsername == other.xmppUsername
                && this.sipUsername == other.sipUsername
                && this.displayName == other.displayName
                && this.emailAddress == other.emailAddress
                && this.callSessionID == other.callSessionID
                && this.sipAddress == other.sipAddress
                && this.recordingURI == other.recordingURI
                && this.isRecording == other.isRecording
                && this.startTime == other.startTime
                && this.endTime == other.endTime
                && this.callStatus == other.callStatus
                && this.isMuted == other.isMuted
                && this.isModerator == other.isModerator
                && this.hasVideoFloor == other.hasVideoFloor
                && this.capabilites == other.capabilites
                && this.geParticipantType() == other.geParticipantType()
    }

    @JvmStatic
    fun isCurrentUserModerator(): Boolean {
        // False when there is no self.
        return (self != null) && self!!.isModerator
    }

    @JvmStatic
    fun removeParticipant(
        toRemove: VccsConference.ParticipantStatus?,
        list: MutableList<VccsConference.ParticipantStatus>?
    ): Boolean {
        // Edits the given list in place, removing every entry with that number, and returns true
        // only if it shrank. Returns false for a null list, an empty list or a null toRemove.
        // Takes no lock.
        list?.let {
            if (it.isNotEmpty() && toRemove != null) {
                val size = it.size
                // blockingGet runs the filter synchronously and builds a fresh list before the
                // original is cleared.
                val newList = Observable.fromIterable(it)
                    .filter { next -> next.participantNumber != toRemove.participantNumber }
                    .toList()
                    .blockingGet()
                it.clear()
                it.addAll(newList)
                return it.size < size
            }
        }
        return false
    }

    private fun removeAllParticipants(
        participantList: MutableList<VccsConference.ParticipantStatus>,
        toRemove: MutableList<VccsConference.ParticipantStatus>
    ) {
        // Numbers go into a set, so every stored entry sharing a departing number is removed.
        val ids = toRemove.map { it.participantNumber }.toSet()
        participantList.listIterator().apply {
           while(hasNext()){
               if(ids.contains(next().participantNumber)) remove()
           }
        }
    }

}
