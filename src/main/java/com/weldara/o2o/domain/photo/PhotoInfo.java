/*
 * Serializable record for one picture, identified by a file path, an absolute path with crop
 * values, or a resource id, plus a selection flag. Each constructor fills a different subset of
 * fields. Every other field keeps its Java default of null, 0 or false.
 */
package com.weldara.o2o.domain.photo;

import java.io.Serializable;

/**
 * 照片
 *
 */
public class PhotoInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    
	public PhotoInfo() {
	}
    
    /**
     * Sets only path_file, so path_absolute stays null and the four crop ints stay 0.
     */
    public PhotoInfo(String path_file){
    	this.path_file=path_file;
    }
    
    // 裁剪用
    public PhotoInfo(String path_absolute,int mLocationX,int mLocationY,int mWidth,int mHeight){
    	// Stores the absolute path and four crop ints as given, with no checks. path_file stays
    	// null, so code that reads path_file gets nothing for entries built here.
    	this.path_absolute=path_absolute;
    	this.mLocationX=mLocationX;
    	this.mLocationY=mLocationY;
    	this.mWidth=mWidth;
    	this.mHeight=mHeight;
    }

    /**
     * 序号
     */
    public int image_id;
    /**
     * 图片路径
     */
    public String path_file;
    /**
     * 图片路径
     */
    public String path_absolute;
    /**
     * 标示是否选择
     */
    public boolean choose = false;
    /**
     * 图片资源
     */
    public int resId;
    
    
    
    // 裁剪图用
    public int mLocationX;
    public int mLocationY;
    public int mWidth;
    public int mHeight;
    

    @Override
    public String toString() {
        // resId and the crop ints are left out, so two entries that differ only in those fields
        // print the same.
        return "PhotoInfo [image_id=" + image_id + ", path_file="
                + path_file + ", path_absolute=" + path_absolute
                + ", choose=" + choose + "]";
    }

}
