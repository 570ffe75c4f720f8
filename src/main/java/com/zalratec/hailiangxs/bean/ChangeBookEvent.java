package com.zalratec.hailiangxs.bean;

/** A bookstore module asks for another batch of its books ("换一批"). */
public class ChangeBookEvent {
    public final int typeId;
    public final int typeMode;
    /**
     * The module's name goes with the event so that module can be told apart.
     */
    public final String module_name;

    public ChangeBookEvent(int typeId, int typeMode, String module_name) {
        this.typeId = typeId;
        this.typeMode = typeMode;
        this.module_name = module_name;
    }
}
