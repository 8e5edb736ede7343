/*
 * Ten named events for camera connection, recording, preview, mode change and card removal, with
 * no fields or methods.
 */
package com.garsavex.znhldrv.dvr.camera;

public enum EventEnum {
    CONNECTED,
    DISCONNECTED,
    START_RECORD,
    STOP_RECORD,
    DEVICE_START_RECORD,
    DEVICE_STOP_RECORD,
    CHANGE_TO_RECORD_MODE,
    START_PREVIEW,
    STOP_PREVIEW,
    CARD_REMOVE,
}
