/*
 * Checks the recording listener and the mute listener in the same way. Each listener is wrapped in
 * a Completable through setEmitter. It is then fed an update that adds another participant, which
 * must leave the request pending, and then an update that changes participant 5 to the requested
 * flag, which must complete it. One helper builds both updates for both listeners.
 */
package com.lanvino.common.controller.collaboration.rx.impl;

import com.lanvino.common.controller.collaboration.ICollaborationActions;
import com.rendator.sdk.pb.VccsConference;
import com.rendator.sdk.pb.nano.Vccsconference;

import org.junit.Test;

import io.reactivex.Completable;
import io.reactivex.observers.TestObserver;

/** A participant's recording or mute request completes on the list update that shows that participant so. */
public class ParticipantRecordingCompletableListenerTest {

    @Test
    public void anotherParticipantJoiningDoesNotCompleteTheRequest() {
        // 5 and true are the participant number and flag that the completing update at the end
        // carries.
        ParticipantRecordingCompletableListener listener = new ParticipantRecordingCompletableListener(5, true, 1, 2, 1, 2);
        // Completable.create hands its emitter to setEmitter as soon as test() subscribes, so the
        // listener can complete this observer.
        TestObserver<Void> request = Completable.create(listener::setEmitter).test();

        listener.onParticipantListUpdated(null, update(ICollaborationActions.PARTICIPANT_CHANGE_TYPE_ADD, 7, false));
        // Participant 7 is not 5 and its flag is false, so this add touches nothing the request
        // waits for.
        request.assertNotTerminated();

        listener.onParticipantListUpdated(null, update(ICollaborationActions.PARTICIPANT_CHANGE_TYPE_UPDATE, 5, true));
        request.assertComplete();
    }

    @Test
    public void anotherParticipantJoiningDoesNotCompleteAMuteRequest() {
        MuteParticipantCompletableListener listener = new MuteParticipantCompletableListener(5, true, 1, 2, 1, 2);
        TestObserver<Void> request = Completable.create(listener::setEmitter).test();

        listener.onParticipantListUpdated(null, update(ICollaborationActions.PARTICIPANT_CHANGE_TYPE_ADD, 7, false));
        request.assertNotTerminated();

        listener.onParticipantListUpdated(null, update(ICollaborationActions.PARTICIPANT_CHANGE_TYPE_UPDATE, 5, true));
        request.assertComplete();
    }

    /**
     * Sets isRecording and isMuted to the same flag, so one update serves both listeners; each
     * event holds a single change.
     */
    private static VccsConference.OnParticipantListUpdated update(int changeType, int participant, boolean flagged) {
        Vccsconference.ParticipantListChange change = new Vccsconference.ParticipantListChange();
        change.changeType = changeType;
        change.participantStatus = new Vccsconference.ParticipantStatus();
        change.participantStatus.participantNumber = participant;
        change.participantStatus.isRecording = flagged;
        change.participantStatus.isMuted = flagged;
        VccsConference.OnParticipantListUpdated event = new VccsConference.OnParticipantListUpdated();
        event.getNano().participantListUpdatedEvent = new Vccsconference.ParticipantListUpdatedEvent();
        event.getNano().participantListUpdatedEvent.participantListChange = new Vccsconference.ParticipantListChange[] { change };
        return event;
    }
}
