/*
 * Single-book answer; getResult is null when the answer has no book.
 */
package com.zalratec.hailiangxs.bean;

/** Answer of /novel/detail. */
public class BookResp extends BaseBean {
    public Books.Book result;

    public Books.Book getResult() {
        return result;
    }
}
