package com.zalratec.hailiangxs.bean;

import java.io.Serializable;
import java.util.List;

/** Search words: the hot list and the suggestions. */
public class WordsResp extends BaseBean {
    public List<WordBean> result;

    public static class WordBean implements Serializable {
        public String word;
        /**
         * book_id reads 0 when the answer gives none.
         */
        public int book_id;
    }
}
