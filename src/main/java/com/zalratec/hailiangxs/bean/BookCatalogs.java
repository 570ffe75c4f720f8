/*
 * Holds a list of Serializable chapter records, each a set of public fields with defaults,
 * including audio download, selection and lock state; the list is null until assigned.
 */
package com.zalratec.hailiangxs.bean;

import java.io.Serializable;
import java.util.List;

public class BookCatalogs extends Base {

    public static class BookCatalog implements Serializable {

        /**
         * Boxed fields such as index, isvip and word_num start at 0 but may still be set to null.
         */
        public Integer index = 0;
        public int bookid = 0;
        public int _id = 0;
        public String chapter_name;
        public Integer isvip = 0;
        public long from_volume_id = 0;
        public long from_chapter_id = 0;
        public int chapter_level = 0;
        public Long word_num = 0L;
        public Long read_num = 0L;

        // 有声章节下载状态
        public int audioDownloadStatus = 0;
        // 有声章节下载进度
        public int downloadProgress = 1;


        public String content = "";

        public boolean isLocal = false;

        public int audioSelectStatus = 0;

        public int indexTemp = 0;

        public boolean isLock = false;
    }

    public List<BookCatalog> result;
}
