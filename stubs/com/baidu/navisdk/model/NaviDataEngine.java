// Stand-in for the Baidu navigation SDK (a map renderer, not to be had): the registry of the
// SDK's data models, by name.
package com.baidu.navisdk.model;

import java.util.HashMap;
import java.util.Map;

public class NaviDataEngine {

	private static final NaviDataEngine INSTANCE = new NaviDataEngine();

	private final Map<String, Object> models = new HashMap<String, Object>();

	private NaviDataEngine() {
		// Only this model is registered, so every other name gives null here, while the real
		// engine holds more models.
		models.put("RoutePlanModel", new RoutePlanModel());
	}

	public static NaviDataEngine getInstance() {
		return INSTANCE;
	}

	/** The model of that name, or null. */
	public Object getModel(String name) {
		return models.get(name);
	}
}
