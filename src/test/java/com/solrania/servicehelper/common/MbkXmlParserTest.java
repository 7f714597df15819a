/*
 * Checks MbkXmlParser on awkward input: a byte-order mark and a line break before the XML
 * declaration, and tag names in mixed case. It also covers items whose values fail to convert,
 * bodies that have no matching node or are not XML at all, and a null body. A last test compares
 * the merged mode, which gathers a field from every matching node, with the default mode, which
 * reads only the first.
 */
package com.solrania.servicehelper.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solrania.servicehelper.base.model.BaseResponse;
import com.solrania.servicehelper.base.model.CzDisableDate;
import com.solrania.servicehelper.base.model.MbkCar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MbkXmlParserTest {

	@Test
	public void readsTagsInAnyCaseAndSkipsBadItems() {
		String xml = "\uFEFF\n<?xml version=\"1.0\" encoding=\"utf-8\"?><benz><result><RESULTCODE>20</RESULTCODE>"
				+ "<ResultMsg>세션 만료</ResultMsg></result><item>"
				+ "<case_by_case><carIdx>7</carIdx><CarNo>12가3456</CarNo></case_by_case>"
				+ "<case_by_case><carIdx>x</carIdx></case_by_case>"
				+ "<case_by_case><carIdx>9</carIdx></case_by_case></item></benz>";
		// RESULTCODE and ResultMsg still fill resultCode and resultMsg, so tag names are matched
		// regardless of case.
		BaseResponse result = MbkXmlParser.parseOneNode(xml, "/benz/result", BaseResponse.class);
		assertEquals(20, result.getResultCode());
		assertEquals("세션 만료", result.getResultMsg());

		List<MbkCar> cars = MbkXmlParser.parseList(xml, "/benz/item/case_by_case", MbkCar.class);
		// The second case_by_case has a non-numeric carIdx, so that item is dropped and the list
		// keeps 7 and 9 in document order.
		assertEquals(2, cars.size());
		assertEquals(7, cars.get(0).getCarIdx());
		assertEquals("12가3456", cars.get(0).getNumber());
		assertEquals(9, cars.get(1).getCarIdx());
	}

	@Test
	public void absentNodeOrNonXmlGivesNullAndEmptyList() {
		String noResult = "<benz><item></item></benz>";
		assertNull(MbkXmlParser.parseOneNode(noResult, "/benz/result", BaseResponse.class));
		assertTrue(MbkXmlParser.parseList(noResult, "/benz/item/case_by_case", MbkCar.class).isEmpty());

		// An HTML error page is markup but has no /benz/result node, so it gives null like a
		// missing node does. Plain text also gives null, and a null body still gives a list object
		// rather than null.
		String html = "<html><body>500 Internal Server Error<br></body></html>";
		assertNull(MbkXmlParser.parseOneNode(html, "/benz/result", BaseResponse.class));
		assertNull(MbkXmlParser.parse("Service Unavailable", "/benz/result", BaseResponse.class));
		assertNotNull(MbkXmlParser.parseList(null, "/benz/item/case_by_case", MbkCar.class));
	}

	@Test
	public void mergedParseGathersEveryNode() {
		String xml = "<benz><item><case_by_case><reserveDate>2026-12-24</reserveDate></case_by_case>"
				+ "<case_by_case><reserveDate>2026-12-25</reserveDate><reserveDate>2026-12</reserveDate></case_by_case></item></benz>";
		// With the trailing true, the matching nodes are merged into one object that collects two
		// dates; without it, only the first node is read, giving one date.
		CzDisableDate all = MbkXmlParser.parse(xml, "/benz/item/case_by_case", CzDisableDate.class, true);
		assertEquals(2, all.getmReserveDate().size());
		CzDisableDate first = MbkXmlParser.parse(xml, "/benz/item/case_by_case", CzDisableDate.class);
		assertEquals(1, first.getmReserveDate().size());
	}
}
