/*
 * Checks that ConnectData.instance().get sends a JSON parameter object to the backend and answers
 * through its callback without adding a Volley queue for each call.
 */
package com.solvilia.apps.clickvui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solvilia.apps.clickvui.dao.ConnectData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** The backend connection that every screen goes through. */
public class ConnectDataTest extends AppTest {

	@Test
	public void getSendsItsParametersAndReusesOneQueue() throws Exception {
		int running = queues();
		JSONObject params = new JSONObject().put("group_id", "4");
		for (int i = 0; i < 3; i++) {
			List<Object[]> calls = new ArrayList<>();
			ConnectData.instance().get(context(), "drug", params, (cmdID, object) -> calls.add(new Object[] { cmdID, object }));
			// The callback runs twice per request; the second call carries command id 1 and the
			// reply body, which for group 4 contains Diataps.
			waitFor(() -> calls.size() == 2);
			assertEquals(1, calls.get(1)[0]);
			assertTrue(((String) calls.get(1)[1]).contains("Diataps"));
		}
		// Three requests may start at most one queue, counted by its cache thread.
		assertTrue(queues() - running <= 1);
	}
}
