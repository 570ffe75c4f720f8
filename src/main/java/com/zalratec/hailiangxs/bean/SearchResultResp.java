package com.zalratec.hailiangxs.bean;

import java.util.List;

/** Answer of /search/result: the books matching a word. */
public class SearchResultResp extends BaseBean {
    /**
     * Stays null unless the answer carries a list of matches.
     */
    public List<Books.Book> result;
}
