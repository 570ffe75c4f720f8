package com.zalratec.hailiangxs.bean;

import java.util.List;

/** Answer of /app/comment/hotCommnet and newsCommnet (code 200 is success). */
public class GetCommentsResp extends Base {
    /**
     * Success is code 200, the rule inherited from Base.
     */
    public List<Comment> rows;
}
