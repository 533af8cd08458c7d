package com.lanvino.common.controller.collaboration.rx.impl

/**
 * Handles participant list updates for a video floor request; VideoFloorParticipantMatch reads the
 * requested participant from its listener.
 */
internal class ParticipantListUpdatedHandler(val listener: SetVideoFloorParticipantListener)
