/*
 * Checks the market look-up of AndroidQueryConnection. Each look-up records every listener
 * callback as a code and object pair, waits until two have arrived and requires the first code to
 * be -1. The tests then judge the second callback: its code must be 1 for a listed app and 0 for
 * an unknown one.
 */
package com.solvilia.apps.clickvui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solvilia.apps.clickvui.dao.AndroidQueryConnection;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** The market look-up through the ViewListener codes. */
public class MarketTest extends AppTest {

	private static List<Object[]> lookUp(String app) throws Exception {
		return lookUp(app, null);
	}

	private static List<Object[]> lookUp(String app, JSONObject params) throws Exception {
		List<Object[]> calls = new ArrayList<>();
		AndroidQueryConnection.instance().get(context(), app, params, (cmdID, object) -> calls.add(new Object[] { cmdID, object }));
		waitFor(() -> calls.size() == 2);
		assertEquals(-1, calls.get(0)[0]);
		return calls;
	}

	@Test
	public void listedAppAnswersItsVersion() throws Exception {
		Object[] answer = lookUp("com.solvilia.apps.clickvui").get(1);
		assertEquals(1, answer[0]);
		assertTrue(((String) answer[1]).contains("\"version\":\"1.0\""));
	}

	@Test
	public void unknownAppEndsInAnError() throws Exception {
		assertEquals(0, lookUp("com.example.unknown").get(1)[0]);
	}

	@Test
	public void getSendsItsParametersAndReusesOneQueue() throws Exception {
		// Read before the loop, so the last check allows at most one queue added by all three
		// look-ups together, whatever count queues() started from.
		int running = queues();
		JSONObject params = new JSONObject().put("app", "com.solvilia.apps.clickvui");
		for (int i = 0; i < 3; i++) {
			assertEquals(1, lookUp("", params).get(1)[0]);
		}
		assertTrue(queues() - running <= 1);
	}
}
