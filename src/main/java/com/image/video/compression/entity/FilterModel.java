/*
 * Describes one video filter choice as an immutable title, icon resource and FilterType, and
 * builds the list of filters on offer. loadFilter delegates to the single Companion instance,
 * which creates a new list on each call. Each title is resolved from a string resource through
 * App.getContext(), so the application context must be available first.
 */
package com.image.video.compression.entity;

import com.image.video.compression.App;
import com.marvhong.videoeffect.filter.FilterType;
import com.marvhong.videoeffect.filter.FilterTypes;

import java.util.ArrayList;

public  final class FilterModel {
    private final String title;
    private final int icon;
    private final FilterType filterType;

    public final String getTitle() {
        return this.title;
    }

    public final int getIcon() {
        return this.icon;
    }

    public final FilterType getFilterType() {
        return this.filterType;
    }

    public FilterModel(String title, int icon, FilterType filterType) {
        this.title = title;
        this.icon = icon;
        this.filterType = filterType;
    }

    public static final ArrayList<FilterModel> loadFilter() {
        return Companion.loadFilter();
    }

    public static final class Companion {
        public final ArrayList<FilterModel> loadFilter() {
            ArrayList<FilterModel> tempList = new ArrayList<>();
            // Fourteen filters, returned in this order, starting with NONE.
            FilterType[] filters = {FilterType.NONE, FilterType.INVERT, FilterType.SEPIA, FilterType.BLACKANDWHITE, FilterType.TEMPERATURE, FilterType.OVERLAY, FilterType.BARRELBLUR, FilterType.POSTERIZE, FilterType.CONTRAST, FilterType.GAMMA, FilterType.HUE, FilterType.CROSSPROCESS, FilterType.GRAYSCALE, FilterType.CGACOLORSPACE};

            for(int i = 0; i< filters.length; ++i) {
                FilterType itemType = filters[i];
                // FilterTypes supplies a string resource id for the name and an icon resource id
                // for each type.
                String filterTypeName = App.getContext().getString(FilterTypes.getName(itemType));
                int filterTypeResId = FilterTypes.getIcon(itemType);
                FilterModel filterModel = new FilterModel(filterTypeName, filterTypeResId, itemType);
                tempList.add(filterModel);
            }

            return tempList;
        }

        private Companion() {
        }


    }

    /**
     * This shared instance backs the static loadFilter, and the private constructor keeps it the
     * only one.
     */
    public static final Companion Companion = new Companion();
}
