/*
 * Checks that Match and MultipleMatch find a Coord by identity. A new Coord with equal fields is
 * not matched, an empty Match has no middle square, and a two-element Match reports its second
 * element as the middle.
 */
package com.dordador.popdiamond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MatchTest {
	@Test
	public void matchesHoldTheSameCoordOnly() {
		Match match = new Match();
		MultipleMatch matches = new MultipleMatch();
		assertNull(match.getMidSquare());
		assertFalse(matches.isMatched(new Coord()));

		Coord a = new Coord(1, 2, 0, 0, 1, 0, 0);
		Coord b = new Coord(3, 4, 0, 0, 1, 0, 0);
		match.add(a);
		match.add(b);
		// An empty Match comes first, so the search must go on to the next one.
		matches.add(new Match());
		matches.add(match);
		assertTrue(match.isMatched(a));
		assertFalse(match.isMatched(new Coord(1, 2, 0, 0, 1, 0, 0)));
		assertTrue(matches.isMatched(b));
		assertFalse(matches.isMatched(new Coord(3, 4, 0, 0, 1, 0, 0)));
		assertSame(b, match.getMidSquare());
		assertEquals("Matches: (1, 2)(3, 4)", match.toString());
	}
}
