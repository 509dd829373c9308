// Stand-in for the AMap search SDK (com.amap.api.services, old 2.x API): POI keyword search within a city,
// answered from the short list of places in core.Places (keyword in the name, address or type; city as
// name, city code or adcode), one page at a time (page numbers start at 0), delivered to the listener on
// the main looper with code 0 (the SDK's success code).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.Places;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}

	/** A keyword search: keyword, category (empty = any) and city (empty = anywhere). */
	public static class Query implements Cloneable {
		private final String query;
		private final String category;
		private final String city;
		private int pageSize = 20;
		private int pageNum = 0;

		public Query(String query, String category, String city) {
			this.query = query;
			this.category = category;
			this.city = city;
		}

		public String getQueryString() {
			return query;
		}

		public String getCategory() {
			return category;
		}

		public String getCity() {
			return city;
		}

		public int getPageSize() {
			return pageSize;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public int getPageNum() {
			return pageNum;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (!(o instanceof Query)) {
				return false;
			}
			Query q = (Query) o;
			return same(query, q.query) && same(category, q.category) && same(city, q.city)
					&& pageSize == q.pageSize && pageNum == q.pageNum;
		}

		@Override
		public int hashCode() {
			int h = query == null ? 0 : query.hashCode();
			h = h * 31 + (category == null ? 0 : category.hashCode());
			h = h * 31 + (city == null ? 0 : city.hashCode());
			return (h * 31 + pageSize) * 31 + pageNum;
		}

		@Override
		public Query clone() {
			Query q = new Query(query, category, city);
			q.pageSize = pageSize;
			q.pageNum = pageNum;
			return q;
		}

		private static boolean same(String a, String b) {
			return a == null ? b == null : a.equals(b);
		}
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Query query;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void searchPOIAsyn() {
		// the page asked for now, even if the caller changes its query before the answer arrives
		final Query asked = query.clone();
		// The search runs at once on the calling thread, and only the answer is posted. The SDK
		// runs its network query off the calling thread.
		final PoiResult result = search(asked);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onPoiSearched(result, 0);
				}
			}
		});
	}

	static PoiResult search(Query q) {
		List<Places.Place> hits = new ArrayList<Places.Place>();
		String keyword = q.getQueryString() == null ? "" : q.getQueryString().trim().toLowerCase();
		String category = q.getCategory() == null ? "" : q.getCategory().trim();
		if (keyword.length() > 0) {
			for (Places.Place p : Places.all()) {
				if (!p.inCity(q.getCity())) {
					continue;
				}
				if (category.length() > 0 && !p.type.contains(category)) {
					continue;
				}
				if (matches(p, keyword)) {
					hits.add(p);
				}
			}
		}
		int size = q.getPageSize() > 0 ? q.getPageSize() : 20;
		int from = Math.max(q.getPageNum(), 0) * size;
		ArrayList<PoiItem> page = new ArrayList<PoiItem>();
		for (int i = from; i < hits.size() && i < from + size; i++) {
			page.add(hits.get(i).toPoiItem());
		}
		return new PoiResult(q, page, (hits.size() + size - 1) / size);
	}

	/** Every word of the keyword is found in the place's name, street address, district or type. */
	private static boolean matches(Places.Place p, String keyword) {
		String text = (p.name + " " + p.address() + " " + p.district + " " + p.type).toLowerCase();
		for (String word : keyword.split("\\s+")) {
			if (word.length() > 0 && !text.contains(word)) {
				return false;
			}
		}
		return true;
	}
}
