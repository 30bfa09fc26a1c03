/*
 * Plain data holder: a bucket name, a count that starts at 0, and the bucket's list of ImageItem
 * objects.
 */
package com.zalnelin.baicaogarden.photo.util;

import java.util.List;

/**
 * 从SD卡获取图片，需要获取的内容放入ImageBucket(文件夹)对象
 *
 */
public class ImageBucket {
	public int count = 0;// 文件数
	public String bucketName;// 文件名
	public List<ImageItem> imageList;// 图片ImageItem集合

}
