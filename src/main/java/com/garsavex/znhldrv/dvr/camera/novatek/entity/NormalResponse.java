/*
 * Immutable holder for one parsed camera reply. The constructor takes all four tag texts at once
 * and the getters return them unchanged. Nothing here checks Status or turns Value into a number.
 */
package com.garsavex.znhldrv.dvr.camera.novatek.entity;

/**
 * A camera reply <Function><Cmd>..</Cmd><Status>..</Status>[<Value>..</Value>][<String>..</String>]
 * </Function>. Status "0" is success; a missing tag gives null.
 */
public class NormalResponse {

    private final String cmd;
    private final String status;
    /**
     * Kept as raw text, so a numeric reply has to be parsed by whoever reads it.
     */
    private final String value;
    private final String string;

    public NormalResponse(String cmd, String status, String value, String string) {
        this.cmd = cmd;
        this.status = status;
        this.value = value;
        this.string = string;
    }

    public String getCmd() {
        return cmd;
    }

    public String getStatus() {
        return status;
    }

    public String getValue() {
        return value;
    }

    public String getString() {
        return string;
    }
}
