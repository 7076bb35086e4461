package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.LocalPois;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for AMap's POI search (the AMap search SDK needs AMap's servers, not reachable here):
 * searches the stand-in's POI data ({@link LocalPois}). A place matches when its name or address
 * holds the keyword (if any) and its type holds one of the '|'-separated types (if any). With a
 * bound, only places within its radius count, nearest first; without one, places in the query's
 * city come first (the city is a preference, as in AMap, not a limit). Pages: numbers 0 and 1
 * both give the first page. The result reaches the listener on the main thread.
 */
public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String query;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String query, String category, String city) {
            this.query = query == null ? "" : query.trim();
            this.category = category == null ? "" : category;
            this.city = city == null ? "" : city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        /** @param radius in metres */
        public SearchBound(LatLonPoint center, int radius) {
            this.center = center;
            this.radius = radius;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final Query q = query;
        final SearchBound b = bound;
        LocalPois.post(() -> {
            if (listener == null) {
                return;
            }
            if (q.query.isEmpty() && q.category.isEmpty() && b == null) {
                listener.onPoiSearched(null, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
                return;
            }
            List<LocalPois.Place> matches = search(q, b);
            int size = Math.max(1, q.pageSize);
            int from = (Math.max(1, q.pageNum) - 1) * size;
            ArrayList<PoiItem> page = new ArrayList<>();
            for (int i = from; i < matches.size() && i < from + size; i++) {
                page.add(matches.get(i).toItem());
            }
            int pageCount = (matches.size() + size - 1) / size;
            listener.onPoiSearched(new PoiResult(q, page, pageCount), AMapException.CODE_AMAP_SUCCESS);
        });
    }

    private static List<LocalPois.Place> search(Query q, SearchBound b) {
        List<LocalPois.Place> inCity = new ArrayList<>();
        List<LocalPois.Place> others = new ArrayList<>();
        for (LocalPois.Place place : LocalPois.all()) {
            if (!q.query.isEmpty() && !place.name.contains(q.query) && !place.address.contains(q.query)) {
                continue;
            }
            if (!q.category.isEmpty() && !ofType(place, q.category)) {
                continue;
            }
            if (b != null && LocalPois.distance(b.center.getLatitude(), b.center.getLongitude(),
                    place.lat, place.lng) > b.radius) {
                continue;
            }
            (b == null && place.inArea(q.city) ? inCity : others).add(place);
        }
        if (b != null) {
            Collections.sort(others, (x, y) -> Double.compare(
                    LocalPois.distance(b.center.getLatitude(), b.center.getLongitude(), x.lat, x.lng),
                    LocalPois.distance(b.center.getLatitude(), b.center.getLongitude(), y.lat, y.lng)));
        }
        inCity.addAll(others);
        return inCity;
    }

    private static boolean ofType(LocalPois.Place place, String types) {
        for (String type : types.split("\\|")) {
            if (!type.isEmpty() && place.type.contains(type)) {
                return true;
            }
        }
        return false;
    }
}
