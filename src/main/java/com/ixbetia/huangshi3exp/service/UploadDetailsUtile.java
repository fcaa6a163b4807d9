/*
 * Tallies Details records in the shared ApplicationConfig.detailsMap, keyed by type and id, and
 * copies them out as a list for reporting.
 */
package com.ixbetia.huangshi3exp.service;

import com.ixbetia.huangshi3exp.util.ApplicationConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UploadDetailsUtile {

	public static void addDetails(String type, String id) {
		// The key joins type and id with an underscore, e.g. type "news" and id "7" give "news_7";
		// the first call for a key stores count 1 and each later call adds one.
		String key = type + "_" + id;
		Details detils = ApplicationConfig.detailsMap.get(key);
		if (detils == null) {
			detils = new Details();
			detils.id = id;
			detils.type = type;
			detils.count = 1;
			ApplicationConfig.detailsMap.put(key, detils);
		} else {
			detils.count++;
		}
	}

	public static List<Details> getList() {
		// The new list holds the same Details objects as the map, so later addDetails calls still
		// change counts seen through it.
		List<Details> list = new ArrayList<Details>();
		for (Map.Entry<String, Details> entry : ApplicationConfig.detailsMap
				.entrySet()) {
			list.add(entry.getValue());
		}
		return list;
	}
}
