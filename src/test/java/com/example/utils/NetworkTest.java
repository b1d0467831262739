package com.example.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.mystore.ShopTestCase;
import com.example.tool.RuntHTTPApi;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetworkTest extends ShopTestCase {

	private static final String APP_UPDATE = "http://www.store.example/weshop/index.php?g=AppInterface&m=Update&a=appUpdate";

	@Test
	public void parseMergesObjectDataIntoRowZeroAndGivesEachArrayItemARow() {
		List<Map<String, Object>> rows = GzwParse.parse("{\"result\":1,\"msg\":\"ok\",\"data\":{\"status\":2}}");
		assertEquals(Integer.valueOf(1), rows.get(0).get("result"));
		assertEquals("2", rows.get(0).get("status"));

		rows = GzwParse.parse("{\"result\":1,\"msg\":\"ok\",\"total_money\":\"9.00\",\"data\":[{\"money\":\"4.00\"},{\"money\":\"5.00\"}]}");
		assertEquals(2, rows.size());
		assertEquals("9.00", rows.get(0).get("total_money"));
		assertEquals("4.00", rows.get(0).get("money"));
		assertEquals("5.00", rows.get(1).get("money"));

		rows = GzwParse.parse("{\"result\":0,\"msg\":\"暂无记录\"}");
		assertEquals(Integer.valueOf(0), rows.get(0).get("result"));
		assertEquals("暂无记录", rows.get(0).get("msg"));
		assertEquals(Integer.valueOf(0), GzwParse.parse("<html>").get(0).get("result"));
	}

	@Test
	public void requestsGoToTheShopServerSettingAndFailWithoutJson() {
		assertTrue(GzwHttpUtils.submitPostData(APP_UPDATE, new HashMap<String, String>(), "utf-8").startsWith("{\"result\":1"));
		System.clearProperty("shop.server");
		assertEquals(APP_UPDATE, GzwHttpUtils.toServer(APP_UPDATE));
		System.setProperty("shop.server", "http://127.0.0.1:1");
		assertEquals("http://127.0.0.1:1/weshop/index.php?g=AppInterface&m=Update&a=appUpdate",
				GzwHttpUtils.toServer(APP_UPDATE));
		assertFalse(GzwHttpUtils.submitPostData(APP_UPDATE, new HashMap<String, String>(), "utf-8").startsWith("{"));
		assertNull(RuntHTTPApi.toReApi("g=AppInterface&m=Update&a=appUpdate", new HashMap<String, String>()));
	}

	@Test
	public void asyncPostAnswersOnTheMainThreadWithAnEmptyReplyOnFailureAndNoneWhenCancelled() {
		final byte[][] replies = new byte[2][];
		post(replies, 0, false);
		post(replies, 1, true);
		await(new Condition() {
			public boolean met() {
				return replies[0] != null;
			}
		});
		assertTrue(new String(replies[0]).startsWith("{\"result\":1"));
		System.setProperty("shop.server", "http://127.0.0.1:1");
		replies[0] = null;
		post(replies, 0, false);
		await(new Condition() {
			public boolean met() {
				return replies[0] != null;
			}
		});
		assertEquals(0, replies[0].length);
		assertNull(replies[1]);
	}

	private static void post(final byte[][] replies, final int slot, final boolean cancel) {
		AUtils.post(APP_UPDATE, new HashMap<String, String>(), new AUtils.Callback() {
			public void response(String url, byte[] data) {
				assertEquals(android.os.Looper.getMainLooper(), android.os.Looper.myLooper());
				replies[slot] = data;
			}

			public boolean isCanncel(String url) {
				return cancel;
			}
		});
	}
}
