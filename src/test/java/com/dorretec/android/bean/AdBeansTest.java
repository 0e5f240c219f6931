/*
 * Checks the codes AdverPlayInfoBean.setAdvalue returns for complete and incomplete ad JSON, and
 * how AdverTiseInfoBeanv2.setPars_filename keeps only the last path segment. ad builds a one-ad
 * array whose fields can be emptied one at a time.
 */
package com.dorretec.android.bean;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ad beans' parse codes and file-name rule. */
@RunWith(RobolectricTestRunner.class)
public class AdBeansTest {

	/**
	 * linearExtra is inserted ahead of duration inside linear, so it must end with a comma. The
	 * tracking list has one start event and two progress events, at offsets 5 and 9.
	 */
	private static JSONArray ad(String linearExtra, String click, String impression, String src) throws Exception {
		return new JSONArray("[{\"inline\":{\"impression\":\"" + impression + "\",\"creatives\":{\"creative\":{\"linear\":{"
				+ linearExtra + "\"duration\":\"00:00:15\",\"mediafiles\":{\"mediafile\":{\"mediafile_src\":\"" + src + "\"}},"
				+ "\"videoclicks\":{\"clickthrough\":\"" + click + "\"},\"trackingevents\":{\"tracking\":["
				+ "{\"event\":\"start\",\"event_traking\":\"http://t/start\"},"
				+ "{\"event\":\"progress\",\"offset\":\"5\",\"event_traking\":\"http://t/p5\"},"
				+ "{\"event\":\"progress\",\"offset\":\"9\",\"event_traking\":\"http://t/p9\"}]}}}}}}]");
	}

	private static AdverPlayInfoBean bean(JSONArray ad) {
		AdverPlayInfoBean b = new AdverPlayInfoBean();
		b.setAd(ad);
		return b;
	}

	@Test
	public void setAdvalueCodes() throws Exception {
		AdverPlayInfoBean ok = bean(ad("", "http://click", "http://imp", "http://m.mp4"));
		// 0 means every required field was read; the start URL and both progress entries come from
		// tracking.
		assertEquals(0, ok.setAdvalue(0));
		assertEquals("http://t/start", ok.getStart_api());
		assertEquals(2, ok.getProgressDataList().size());

		// With no ad array at all, the answer is -1.
		assertEquals(-1, new AdverPlayInfoBean().setAdvalue(0));
		// An inline with no creatives is a parse error, 100.
		assertEquals(100, bean(new JSONArray("[{\"inline\":{\"impression\":\"x\"}}]")).setAdvalue(0));
		AdverPlayInfoBean flagged = bean(ad("", "c", "i", "m"));
		// An error code set beforehand is returned as it is, even for a complete ad.
		flagged.setErrcode(100);
		assertEquals(100, flagged.setAdvalue(0));

		AdverPlayInfoBean noClick = bean(ad("", "", "http://imp", ""));
		// An empty click URL gives 101, which is also kept in errcode. An empty impression gives
		// 101 too.
		assertEquals(101, noClick.setAdvalue(0));
		assertEquals(101, noClick.getErrcode());
		assertEquals(101, bean(ad("", "http://click", "", "http://m.mp4")).setAdvalue(0));

		AdverPlayInfoBean noMedia = bean(ad("\"skipoffset\":\"5\",", "http://click", "http://imp", ""));
		// With click and impression present but an empty media source, the answer is 401;
		// skipoffset is still read.
		assertEquals(401, noMedia.setAdvalue(0));
		assertEquals("5", noMedia.getSkipoffset());

		// no videoclicks or no mediafiles object at all: a parse error
		String full = ad("", "http://click", "http://imp", "http://m.mp4").toString();
		assertEquals(100, bean(new JSONArray(full.replace("videoclicks", "none"))).setAdvalue(0));
		assertEquals(100, bean(new JSONArray(full.replace("mediafiles", "none"))).setAdvalue(0));
	}

	@Test
	public void setPars_filenameKeepsLastSegment() {
		AdverTiseInfoBeanv2 b = new AdverTiseInfoBeanv2();
		// Only the part after the last slash is kept.
		b.setPars_filename("img/2/banner.png");
		assertEquals("banner.png", b.getPars_filename());
		b.setPars_filename("noslash.png");
		b.setPars_filename(null);
		b.setPars_filename("");
		// A name with no slash, null and "" all leave the earlier value in place.
		assertEquals("banner.png", b.getPars_filename());
		b.setPars_filename("dir/");
		// A trailing slash leaves an empty last segment.
		assertEquals("", b.getPars_filename());
	}
}
