/*
 * Feeds MetaAdapterObject paging JSON and checks when ishasMore reports a further page: nowPage
 * below totalPages means more, whether nowPage comes as a string or a number, while equal pages,
 * absent keys or a totalPages that is no number mean none.
 */
package com.calladex.meta.baseclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.calladex.meta.AppTestRunner;

@RunWith(AppTestRunner.class)
public class MetaAdapterObjectTest {

	@Test
	public void pagingKeysDecideWhetherMorePagesFollow() throws Exception {
		MetaAdapterObject middle = new MetaAdapterObject(new JSONObject(
				"{\"totalPages\":5,\"totalRows\":90,\"nowPage\":\"2\",\"code\":\"00001\"}"));
		assertTrue(middle.ishasMore());
		assertEquals(90, middle.getTotalRows());
		assertEquals("00001", middle.getCode());

		assertFalse(new MetaAdapterObject(new JSONObject("{\"totalPages\":5,\"nowPage\":5}")).ishasMore());
		// without paging keys the answer is one page of one
		assertFalse(new MetaAdapterObject(new JSONObject("{\"data\":[]}")).ishasMore());
		// a malformed key stops the parse; later keys keep their defaults
		MetaAdapterObject broken = new MetaAdapterObject(new JSONObject(
				"{\"totalPages\":\"many\",\"nowPage\":3}"));
		// nowPage 3 never reached the object, so it keeps its default of 1.
		assertEquals(1, broken.getNowPage());
		assertFalse(broken.ishasMore());
	}
}
