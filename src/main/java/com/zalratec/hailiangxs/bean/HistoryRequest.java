package com.zalratec.hailiangxs.bean;

import java.util.List;

/** Body of /app/user/readLog: the rows to update and to delete. */
public class HistoryRequest {
    public List<History> updateList;
    public List<History> deleteList;
    public Integer version;
    public Integer type;

    /**
     * Keeps the caller's lists, not copies, so later changes to them show in the request.
     */
    public HistoryRequest(List<History> updateList, List<History> deleteList, Integer version, Integer type) {
        this.updateList = updateList;
        this.deleteList = deleteList;
        this.version = version;
        this.type = type;
    }
}
