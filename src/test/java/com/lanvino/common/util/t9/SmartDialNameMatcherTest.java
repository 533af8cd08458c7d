/*
 * Checks SmartDialNameMatcher, which compares typed keypad digits with names and with phone
 * numbers. Name matches must start each word, and they record start and end indexes (end
 * exclusive) for every word they touch. Number matches skip formatting characters but report a
 * span over the raw text. A failed name match leaves the position list empty, and a failed number
 * match returns null.
 */
package com.lanvino.common.util.t9;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Rule of the dialer's T9 search: typed digits against contact names and numbers, with the positions the list highlights. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmartDialNameMatcherTest {

    @Test
    public void digitsSpellWordStartsAcrossTheName() {
        // On the keypad J and S sit on 5 and 7 and A on 2. So "527" spells "Ja" at the start of
        // "Jane" and "S" at the start of "Smith".
        SmartDialNameMatcher matcher = new SmartDialNameMatcher("527");
        assertTrue(matcher.matchesName("Jane Smith"));
        List<SmartDialMatchPosition> positions = matcher.getMatchPositions();
        assertEquals(2, positions.size());
        // The first span is 0..2, covering "Ja", and the second is 5..6, covering the "S" after
        // the space. The ends are exclusive.
        assertEquals(0, positions.get(0).start);
        assertEquals(2, positions.get(0).end);
        assertEquals(5, positions.get(1).start);
        assertEquals(6, positions.get(1).end);
    }

    @Test
    public void accentsAndCaseAreIgnoredButWordMiddlesDoNotMatch() {
        // The letters J, O, S and É fold to 5, 6, 7 and 3 once the accent is removed and the case
        // is ignored, so mixed-case accented names still match.
        assertTrue(new SmartDialNameMatcher("5673").matchesName("JOSÉ Ruiz"));
        // The digits 263 spell "ane", which sits inside "Jane" but not at a word start, so the
        // match fails.
        SmartDialNameMatcher middle = new SmartDialNameMatcher("263");
        assertFalse(middle.matchesName("Jane"));
        assertTrue(middle.getMatchPositions().isEmpty());
    }

    @Test
    public void numberMatchSkipsFormattingAndCoversIt() {
        SmartDialNameMatcher matcher = new SmartDialNameMatcher("5551");
        SmartDialMatchPosition position = matcher.matchesNumber("(555) 123-4567");
        // The digits 5, 5, 5 sit at indexes 1 to 3 and the 1 sits at index 6 after ") ". The span
        // 1..7 therefore covers the parenthesis and space in between.
        assertEquals(1, position.start);
        assertEquals(7, position.end);
        // Here the digits are 1555123, so 5551 appears only after the leading 1. No match comes
        // back, because in this case the typed digits have to begin the number.
        assertNull(matcher.matchesNumber("+1 555 123"));
    }
}
