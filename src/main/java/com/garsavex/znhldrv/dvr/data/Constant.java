/*
 * Groups shared constants into nested annotation types used only as namespaces, so their fields
 * are implicitly public static final. The FileType values are compared against
 * FileTypeUtils.getFileType results to split files into photos, videos and the rest, and Camera
 * holds the camera host both with and without the http scheme.
 */
package com.garsavex.znhldrv.dvr.data;

public interface Constant {
    @interface FileType{
        int VIDEO=1;
        int PHOTO=2;
        int OTHER=3;
    }

    @interface FileFrom{
        int LOCAL=0;
        int DEVICE=1;
    }

    @interface FileOperation{
        int DOWNLOADED=0;
        int DELETED=1;
    }

    @interface OperationError{
        int GET_FILE_LIST_FAIL=1;
    }

    @interface Camera{
        String CAMERA_HTTP_IP = "http://192.168.1.254";
        String CAMERA_IP = "192.168.1.254";
    }

    @interface SpKey{
        String DEVICE_SSID="DEVICE_SSID";
        String DEVICE_PWD="DEVICE_PWD";
        String DEVICE_NETWORK_ID="DEVICE_NETWORK_ID";
    }

    @interface Event{
        String HAS_NEW_FILE = "HAS_NEW_FILE";
        String FILE_SELECT_STATE = "FILE_SELECT_STATE";
        String DEVICE_DISCONNECT = "DEVICE_DISCONNECT";
        String EDIT_MODE = "EDIT_MODE";
        String FILE_REMOVE = "FILE_REMOVE";
    }
}
