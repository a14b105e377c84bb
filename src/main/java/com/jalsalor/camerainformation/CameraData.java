/*
 * Holds one camera's search-result fields and, once its product page is read, its full
 * description, quick specs, large image and detail thumbnails. The search task fills name,
 * description, imageUrl and productUrl, and the detail task adds the rest. The grid reads the
 * thumbnail map by position, following the map's entry iteration order.
 */
package com.jalsalor.camerainformation;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;

public class CameraData {

	public String name;
	public String description;
	public String imageUrl;
	public Bitmap thumbnailBitmap;
	/**
	 * Maps each detail thumbnail URL to its bitmap, which stays null until downloaded; grid
	 * positions follow this HashMap's iteration order, not the order of detailThumbnailUrls.
	 */
	public HashMap<String, Bitmap> detailThumbnailBitmapDatas = new HashMap<String, Bitmap>();
	public ArrayList<String> detailThumbnailUrls = new ArrayList<String>();
	public String productUrl;
	public String fullDescription;
	public Bitmap fullImageBitmap;
	public String quickSpecs;

	public String getFullDescription() {
		return fullDescription;
	}

	public void setFullDescription(String fullDescription) {
		this.fullDescription = fullDescription;
	}

	public Bitmap getFullImageBitmap() {
		return fullImageBitmap;
	}

	public void setFullImageBitmap(Bitmap fullImageBitmap) {
		this.fullImageBitmap = fullImageBitmap;
	}

	public String getQuickSpecs() {
		return quickSpecs;
	}

	public void setQuickSpecs(String quickSpecs) {
		this.quickSpecs = quickSpecs;
	}

	/**
	 * Keeps the given list by reference and adds each URL with a null bitmap; keys from earlier
	 * calls stay, and a URL already present is reset to null.
	 */
	public void setDetailThumbnailUrls(ArrayList<String> detailThumbnailUrls) {
		this.detailThumbnailUrls = detailThumbnailUrls;
		for (String url : detailThumbnailUrls) {
			this.detailThumbnailBitmapDatas.put(url, null);
		}
	}

	public HashMap<String, Bitmap> getDetailThumbnailBitmapDatas() {
		return detailThumbnailBitmapDatas;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Bitmap getThumbnailBitmap() {
		return thumbnailBitmap;
	}

	public void setThumbnailBitmap(Bitmap thumbnailBitmap) {
		this.thumbnailBitmap = thumbnailBitmap;
	}

	public String getProductUrl() {
		return productUrl;
	}

	public void setProductUrl(String productUrl) {
		this.productUrl = productUrl;
	}

}
