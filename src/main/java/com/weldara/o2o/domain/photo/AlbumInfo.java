/*
 * Serializable holder for one photo album: its name, a cover path, the path of its first photo and
 * the PhotoInfo list of its pictures, with a toString that prints every field.
 */
package com.weldara.o2o.domain.photo;

import java.io.Serializable;
import java.util.List;

/**
 * 相册
 *
 */
public class AlbumInfo implements Serializable {

    /**
     * Fixed version id; changing it makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 序号
     */
    public int image_id;
    /**
     * 第一张照片的路径
     */
    public String path_absolute;
    /**
     * 封面
     */
    public String path_file;
    /**
     * 相册名称
     */
    public String name_album;
    /**
     * 相册包含的图片集合
     */
    public List<PhotoInfo> list;

    @Override
    public String toString() {
        // A null field or list prints as the text null.
        return "AlbumInfo [image_id=" + image_id + ", path_absolute="
                + path_absolute + ", path_file=" + path_file + ", name_album="
                + name_album + ", list=" + list + "]";
    }
}
