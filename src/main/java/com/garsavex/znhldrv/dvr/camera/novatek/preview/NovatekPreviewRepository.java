/*
 * Adds no members to BaseRepository; the preview view model uses it only to collect its
 * disposables.
 */
package com.garsavex.znhldrv.dvr.camera.novatek.preview;

import com.garsavex.znhldrv.dvr.base.BaseRepository;

public class NovatekPreviewRepository extends BaseRepository {

}
