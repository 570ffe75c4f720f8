package com.zalratec.hailiangxs.bean;

import java.io.Serializable;

/** The chapters of one book that the user has bought (chapter_sets: ids joined by commas). */
public class BuyChapterBean implements Serializable {
    /**
     * For example "3,5,9" means the chapters with ids 3, 5 and 9 are bought.
     */
    public String chapter_sets;
    public int asset_type;

    public int getAsset_type() {
        return asset_type;
    }
}
