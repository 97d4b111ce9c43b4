/*
 * Wraps the Album picker library to open image and video choosers and galleries of chosen files or
 * URL strings. Chooser methods build a new request on each call and hand results to the caller's
 * Action. Gallery methods share one styled Widget held by the singleton instance, so `getWidget`
 * is reached only through `getInstance()`.
 */
package com.yc.boardclient.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;

import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.GalleryAlbumWrapper;
import com.yanzhenjie.album.api.GalleryWrapper;
import com.yanzhenjie.album.api.ImageMultipleWrapper;
import com.yanzhenjie.album.api.ImageSingleWrapper;
import com.yanzhenjie.album.api.VideoMultipleWrapper;
import com.yanzhenjie.album.api.widget.Widget;

import java.util.ArrayList;

public class AlbumManager {
	/**
	 * Volatile so a thread that sees a non-null value also sees a fully built instance in the
	 * double-checked lock below.
	 */
	private volatile static AlbumManager instance;

	private AlbumManager() {
	}

	/**
	 * First check skips the lock once the instance exists; the second, inside the lock, keeps two
	 * racing threads from each creating one.
	 */
	public static AlbumManager getInstance() {
		if (instance == null) {
			synchronized (AlbumManager.class) {
				if (instance == null) {
					instance = new AlbumManager();
				}
			}
		}
		return instance;
	}

	private Widget mWidget;

	/**
	 * Built once from the first caller's context, then reused for every later call whatever
	 * context is passed.
	 */
	public Widget getWidget(Context context) {
		if (mWidget == null) {
			mWidget = Widget.newLightBuilder(context)
					.title("相册")
					.statusBarColor(Color.WHITE)
					.toolBarColor(Color.WHITE)
					.navigationBarColor(Color.WHITE)
					.mediaItemCheckSelector(Color.BLUE, Color.GREEN)
					.bucketItemCheckSelector(Color.RED, Color.YELLOW)
					.buttonStyle(
							Widget.ButtonStyle.newLightBuilder(context)
									.setButtonSelector(Color.WHITE, Color.WHITE)
									.build())
					.build();
		}
		return mWidget;
	}

	/**
	 * Defaults to nothing pre-checked and at most 6 picks.
	 */
	public static void choiceImage(Context context, Action<ArrayList<AlbumFile>> onResult) {
		choiceImage(context, null, onResult, 6);
	}

	public static void choiceImage(Context context, ArrayList<AlbumFile> albumFileList, Action<ArrayList<AlbumFile>> onResult) {
		choiceImage(context, albumFileList, onResult, 6);
	}

	/**
	 * Items in albumFileList open already checked; request code 200 is shared with the
	 * single-image chooser, and camera capture is allowed.
	 */
	public static void choiceImage(Context context, ArrayList<AlbumFile> albumFileList, Action<ArrayList<AlbumFile>> onResult, int maxCount) {
		Album.image(context)
				.multipleChoice()
				.requestCode(200)
				.camera(true)
				.columnCount(4)
				.selectCount(maxCount)
				.checkedList(albumFileList)
				.onResult(onResult)
				.start();
	}

	/**
	 * Even with single choice, the result arrives as an ArrayList, normally holding one file.
	 */
	public static void choiceImageSingle(Context context, Action<ArrayList<AlbumFile>> onResult) {
		Album.image(context)
				.singleChoice()
				.requestCode(200)
				.camera(true)
				.columnCount(4)
				.onResult(onResult)
				.start();
	}

	public static void choiceVideo(Context context, ArrayList<AlbumFile> albumFileList, Action<ArrayList<AlbumFile>> onResult) {
		choiceVideo(context, albumFileList, onResult, 6);
	}

	/**
	 * Uses request code 300 and turns the camera off, unlike the image chooser.
	 */
	public static void choiceVideo(Context context, ArrayList<AlbumFile> albumFileList, Action<ArrayList<AlbumFile>> onResult, int maxCount) {
		Album.video(context)
				.multipleChoice()
				.requestCode(300)
				.camera(false)
				.columnCount(4)
				.selectCount(maxCount)
				.checkedList(albumFileList)
				.onResult(onResult)
				.start();
	}

	/**
	 * Returns the wrapper unstarted so callers can set more options before calling start().
	 */
	public static GalleryAlbumWrapper getGalleryAlbumFile(Context context, @NonNull ArrayList<AlbumFile> albumFileList) {
		return Album.galleryAlbum(context)
				.widget(getInstance().getWidget(context))
				.checkedList(albumFileList);
	}

	public static void galleryAlbumFile(Context context, @NonNull ArrayList<AlbumFile> albumFileList) {
		galleryAlbumFile(context, albumFileList, -1);
	}

	/**
	 * A position outside 0..size-1, such as the default -1 or 3 for a three-item list, is skipped,
	 * so the gallery opens at the library's default page; checkable(true) lets the user toggle
	 * files.
	 */
	public static void galleryAlbumFile(Context context, @NonNull ArrayList<AlbumFile> albumFileList, int position) {
		GalleryAlbumWrapper galleryAlbumWrapper = getGalleryAlbumFile(context, albumFileList);
		galleryAlbumWrapper.checkable(true);
		if (position >= 0 && position < albumFileList.size()) {
			galleryAlbumWrapper.currentPosition(position);
		}
		galleryAlbumWrapper.start();
	}

	public static GalleryWrapper getGalleryAlbumUrl(Context context, @NonNull ArrayList<String> urlList) {
		return Album.gallery(context)
				.widget(getInstance().getWidget(context))
				.checkedList(urlList);
	}

	public static void galleryAlbumUrl(Context context, @NonNull ArrayList<String> urlList) {
		galleryAlbumUrl(context, urlList, -1);
	}

	/**
	 * Same position check as the file gallery, but checkable(false) makes this view-only.
	 */
	public static void galleryAlbumUrl(Context context, @NonNull ArrayList<String> urlList, int position) {
		GalleryWrapper galleryWrapper = getGalleryAlbumUrl(context, urlList);
		galleryWrapper.checkable(false);
		if (position >= 0 && position < urlList.size()) {
			galleryWrapper.currentPosition(position);
		}
		galleryWrapper.start();
	}
}
