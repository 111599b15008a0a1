/*
 * Parses a JSON object whose keys are template names into DynamicTemplate entries, each with urls,
 * a bounding box and optional margins, while gathering the slot rectangles of all templates into
 * one flat list. Only the JSONObject constructor parses; the empty constructor leaves both
 * collections empty. The getters hand back the stored map and list themselves, not copies.
 */
package com.zalrolix.screens.mydeals.list;

import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TemplateCatalog {
	/**
	 * Inner (non-static) class, so each instance belongs to a TemplateCatalog; its fields stay 0
	 * or null until parseTemplates fills them.
	 */
	public class TemplateSlot {
		public float width, height;
		public float left, right, top, bottom;
		public int[] margins;
	}

	private HashMap<String, DynamicTemplate> templates = new HashMap<>();
	private List<TemplateSlot> slots = new ArrayList<>();

	public TemplateCatalog() {
	}

	public TemplateCatalog(JSONObject obj) {
		parseTemplates(obj);
	}

	private void parseTemplates(JSONObject jTemplateRects) {
		if (jTemplateRects == null) return;

		if (templates == null) templates = new HashMap<>();
		// Both collections are emptied first, so a parse replaces earlier results rather than
		// merging with them.
		templates.clear();
		getSlots().clear();
		JSONArray arr = jTemplateRects.names();
		for (int i = 0; arr != null && i < arr.length(); i++) {
			String name = arr.opt(i).toString();
			JSONObject jInfo = jTemplateRects.optJSONObject(name);
			DynamicTemplate template = new DynamicTemplate();

			// template url
			template.url = jInfo.optString("url");

			// sample template url
			template.sampleUrl = jInfo.optString("sample_url");
			// optDouble yields NaN for a missing or non-numeric key, so absent coordinates become
			// Float.NaN rather than 0.
			template.width = (float) jInfo.optDouble("width");
			template.height = (float) jInfo.optDouble("height");
			template.left = (float) jInfo.optDouble("left");
			template.top = (float) jInfo.optDouble("top");
			template.right = (float) jInfo.optDouble("right");
			template.bottom = (float) jInfo.optDouble("bottom");

			JSONArray arrMargins = jInfo.optJSONArray("margins");
			if (arrMargins != null) {
				// Margins always hold 8 entries: extra JSON values are dropped and missing ones
				// stay 0, e.g. [4, 6] becomes [4, 6, 0, 0, 0, 0, 0, 0].
				int[] margins = new int[8];
				for (int index = 0; index < arrMargins.length() && index < 8; index++) {
					margins[index] = arrMargins.optInt(index);
				}

				template.margins = margins;
			}

			JSONArray arrSlots = jInfo.optJSONArray("slots");

			if (arrSlots != null && arrSlots.length() > 0) {
				for (int j = 0; j < arrSlots.length(); j++) {
					JSONObject jTemplateRect = arrSlots.optJSONObject(j);
					if (jTemplateRect != null) {
						TemplateSlot ts = new TemplateSlot();
						ts.left = (float) jTemplateRect.optDouble("left");
						ts.top = (float) jTemplateRect.optDouble("top");
						ts.right = (float) jTemplateRect.optDouble("right");
						ts.bottom = (float) jTemplateRect.optDouble("bottom");
						ts.width = (float) jTemplateRect.optDouble("width");
						ts.height = (float) jTemplateRect.optDouble("height");

						arrMargins = jTemplateRect.optJSONArray("margins");
						if (arrMargins != null) {
							int[] margins = new int[8];
							for (int index = 0; index < arrMargins.length() && index < 8; index++) {
								margins[index] = arrMargins.optInt(index);
							}

							ts.margins = margins;
						}

						// Slots from every template go into the same list, with no record of which
						// template they came from.
						getSlots().add(ts);
					}
				}
			}

			templates.put(name, template);
		}

	}

	public HashMap<String, DynamicTemplate> getTemplates() {
		return templates;
	}

	public DynamicTemplate getTemplate(String templateKey) {
		return templates.get(templateKey);
	}

	public DynamicTemplate getPortraitTemplate() {
		return templates == null ? null : templates.get("portrait");
	}

	public List<TemplateSlot> getSlots() {
		return slots;
	}
}
