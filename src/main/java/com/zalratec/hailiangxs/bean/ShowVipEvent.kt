/*
 * Bundles a book, one of its chapters and a show flag.
 */
package com.zalratec.hailiangxs.bean

class ShowVipEvent(var book: Books.Book, var chapter_info: BookChapterBean, var show:Boolean) {
}
