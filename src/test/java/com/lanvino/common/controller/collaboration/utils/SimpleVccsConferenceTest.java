package com.lanvino.common.controller.collaboration.utils;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertTrue;

/** A conference kept in a set is still found there after its handle and PIN are set. */
public class SimpleVccsConferenceTest {

    @Test
    public void setStillFindsConferenceAfterItsSettersRun() {
        SimpleVccsConference conference = SimpleVccsConference.builder().setGroupName("group").setPin("1234").build();
        Set<SimpleVccsConference> conferences = new HashSet<>();
        conferences.add(conference);

        conference.setHandle(3).setPin("5678");

        assertTrue(conferences.contains(conference));
        assertTrue(conferences.remove(conference));
    }
}
