/*
 * Supplies the resource ids of 45 sticker images, sticker01 to sticker45 in that order. It fills a
 * static list on the first call and hands back that same list afterwards.
 */
package com.image.video.compression.data;

import com.image.video.compression.R;

import java.util.ArrayList;

public class StickerResources {
    /**
     * Shared by every caller: getStickers returns this instance itself, so a caller that adds or
     * removes entries changes what later calls see.
     */
    private static final ArrayList<Integer> stickers = new ArrayList<>();

    public  static ArrayList<Integer>  getStickers() {
        // The list is filled only while it is empty, so the ids are added once; if a caller clears
        // it, the next call fills it again with the same 45 ids.
        if(stickers.isEmpty()) {
            stickers.add(R.mipmap.sticker01);
            stickers.add(R.mipmap.sticker02);
            stickers.add(R.mipmap.sticker03);
            stickers.add(R.mipmap.sticker04);
            stickers.add(R.mipmap.sticker05);
            stickers.add(R.mipmap.sticker06);
            stickers.add(R.mipmap.sticker07);
            stickers.add(R.mipmap.sticker08);
            stickers.add(R.mipmap.sticker09);
            stickers.add(R.mipmap.sticker10);
            stickers.add(R.mipmap.sticker11);
            stickers.add(R.mipmap.sticker12);
            stickers.add(R.mipmap.sticker13);
            stickers.add(R.mipmap.sticker14);
            stickers.add(R.mipmap.sticker15);
            stickers.add(R.mipmap.sticker16);
            stickers.add(R.mipmap.sticker17);
            stickers.add(R.mipmap.sticker18);
            stickers.add(R.mipmap.sticker19);
            stickers.add(R.mipmap.sticker20);
            stickers.add(R.mipmap.sticker21);
            stickers.add(R.mipmap.sticker22);
            stickers.add(R.mipmap.sticker23);
            stickers.add(R.mipmap.sticker24);
            stickers.add(R.mipmap.sticker25);
            stickers.add(R.mipmap.sticker26);
            stickers.add(R.mipmap.sticker27);
            stickers.add(R.mipmap.sticker28);
            stickers.add(R.mipmap.sticker29);
            stickers.add(R.mipmap.sticker30);
            stickers.add(R.mipmap.sticker31);
            stickers.add(R.mipmap.sticker32);
            stickers.add(R.mipmap.sticker33);
            stickers.add(R.mipmap.sticker34);
            stickers.add(R.mipmap.sticker35);
            stickers.add(R.mipmap.sticker36);
            stickers.add(R.mipmap.sticker37);
            stickers.add(R.mipmap.sticker38);
            stickers.add(R.mipmap.sticker39);
            stickers.add(R.mipmap.sticker40);
            stickers.add(R.mipmap.sticker41);
            stickers.add(R.mipmap.sticker42);
            stickers.add(R.mipmap.sticker43);
            stickers.add(R.mipmap.sticker44);
            stickers.add(R.mipmap.sticker45);
        }
        // Index i holds sticker number i + 1; for example, index 0 is sticker01 and index 44 is
        // sticker45.
        return stickers;
    }
}
