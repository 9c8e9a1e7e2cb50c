package com.image.video.compression.entity;

import com.image.video.compression.App;
import com.marvhong.videoeffect.o.a;
import com.marvhong.videoeffect.o.b;

import java.util.ArrayList;

public  final class FilterModel {
    private final String title;
    private final int icon;
    private final b filterType;

    public final String getTitle() {
        return this.title;
    }

    public final int getIcon() {
        return this.icon;
    }

    public final b getFilterType() {
        return this.filterType;
    }

    public FilterModel(String title, int icon, b filterType) {
        this.title = title;
        this.icon = icon;
        this.filterType = filterType;
    }

    public static final ArrayList<FilterModel> loadFilter() {
        return Companion.loadFilter();
    }

    public static final class Companion {
        public final ArrayList<FilterModel> loadFilter() {
            ArrayList tempList = new ArrayList();
            b[] filters = {b.NONE, b.INVERT, b.SEPIA, b.BLACKANDWHITE, b.TEMPERATURE, b.OVERLAY, b.BARRELBLUR, b.POSTERIZE, b.CONTRAST, b.GAMMA, b.HUE, b.CROSSPROCESS, b.GRAYSCALE, b.CGACOLORSPACE};

            for(int i = 0; i< filters.length; ++i) {
                b itemType = filters[i];
                String filterTypeName = App.getContext().getString(a.a(itemType));
                int filterTypeResId = a.b(itemType);
                FilterModel filterModel = new FilterModel(filterTypeName, filterTypeResId, itemType);
                tempList.add(filterModel);
            }

            return (ArrayList)tempList;
        }

        private Companion() {
        }


    }

    public static final Companion Companion = new Companion();
}
