/*
 * Drives the post-a-story flow end to end under Robolectric. Each screen is built from the intent
 * the previous screen started. When a screen finishes, its result is handed back to its caller
 * through answer or pickAndCrop, because no real activity stack runs. Gallery is registered under
 * the MediaStore authority, so the picker's album is read from PNG files that setUp writes into
 * the cache directory. Calls to the community SDK are followed by Host.settle, so their listeners
 * have filled the results before any assertion reads them.
 */
package com.vellarex.haigou.ui.createfeed;

import static com.vellarex.haigou.Host.clickRow;
import static com.vellarex.haigou.Host.clickTitleRight;
import static com.vellarex.haigou.Host.next;
import static com.vellarex.haigou.Host.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.EditText;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.impl.CommStore;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Response;
import com.umeng.comm.core.nets.responses.FeedsResponse;
import com.vellarex.haigou.Host;
import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.community.fragment.CommunityFragmentTest;
import com.vellarex.haigou.ui.createfeed.cache.AlbumHelper;
import com.vellarex.haigou.ui.home.HomePageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Posting a story from the community tab: pick and crop photos from the phone's pictures, write the
 * text, pick a topic and a place, post; the community service then holds it and the followed feeds
 * show it. The phone's pictures are files the test makes, served as the picture store serves them.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateMyFeedActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.start();
		// photos is static and so outlives a single test; clearing it first means every test
		// starts from exactly the two files added next.
		Gallery.photos.clear();
		// add inserts at the front, so after these two lines cream is first and beach second in
		// what the provider returns.
		Gallery.add(photo("beach", Color.BLUE));
		Gallery.add(photo("cream", Color.RED));
		// From here on, every image query the app sends through the content resolver reaches
		// Gallery.query.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Gallery());
		AlbumHelper.getHelper().init(RuntimeEnvironment.getApplication());
		// The helper reads the picture store only after the provider is registered, so this read
		// goes through Gallery; the second test repeats the call after emptying photos.
		AlbumHelper.getHelper().getImagesBucketList(true);
	}

	@Test
	public void aPostWithTwoPhotosTextAndTopicIsRefusedWithoutTheTopicAndThenShowsInTheFollowedFeeds() {
		// The topic grid is later tapped at row 0, and the posted feed must carry the first of
		// these names.
		CommStore.get().addTopic("t1", "护肤", null, true);
		CommStore.get().addTopic("t2", "彩妆", null, true);
		// Another account posts first, so the followed feed already holds an older story; the new
		// one must later appear above it.
		Host.communityLogin("13900139000", "demo1234");
		CommunityFragmentTest.post("今天买的口红");
		Host.communityLogin("13800138000", "haigou123");
		follow("10002");
		// A last-known GPS fix exists before the location screen opens; picking its row 0 ends
		// with no address on the feed.
		here();

		Activity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		Host.settle();
		// The new-post button lives on the community tab, so the tab is opened first.
		home.findViewById(R.id.rb_category).performClick();
		Host.settle();
		home.findViewById(R.id.umeng_comm_new_post_btn).performClick();
		Host.settle();
		Intent next = next(home);
		assertEquals(SelectImgActivity.class.getName(), next.getComponent().getClassName());
		Activity picker = Robolectric.buildActivity(SelectImgActivity.class, next).setup().get();
		Host.settle();
		// Grid position 0 is the camera tile (the empty-phone test finds it alone), so position 1
		// is the newest photo, cream.
		pickAndCrop(picker, 1);
		next = next(picker);
		assertEquals(CreateMyFeedActivity.class.getName(), next.getComponent().getClassName());
		Activity create = Robolectric.buildActivity(CreateMyFeedActivity.class, next).setup().get();
		Host.settle();

		// Posting with one photo but no topic must be refused with the topic toast, and the form
		// stays open.
		clickTitleRight(create);
		assertEquals("话题不可为空", ShadowToast.getTextOfLatestToast());

		create.findViewById(R.id.edt_txt).performClick();
		Activity edit = Robolectric.buildActivity(EditMyFeedActivity.class, next(create)).setup().get();
		((EditText) edit.findViewById(R.id.edit_txt)).setText("今天买的面霜和沙滩照");
		clickTitleRight(edit);
		// The editor has finished after its title-bar tap, and its text reaches the form only when
		// its result is handed back.
		answer(create, edit);

		create.findViewById(R.id.layout_topic).performClick();
		Activity topics = Robolectric.buildActivity(SelectTopicActivity.class, next(create)).setup().get();
		Host.settle();
		clickRow(topics.findViewById(R.id.gridview), 0);
		answer(create, topics);

		create.findViewById(R.id.layout_location).performClick();
		Activity place = Robolectric.buildActivity(SelectLocationActivity.class, next(create)).setup().get();
		Host.settle();
		clickRow(place.findViewById(R.id.listview), 0);
		answer(create, place);

		clickRow(create.findViewById(R.id.gridview), 1); // the add-photo tile after the photo
		next = next(create);
		assertEquals(SelectImgActivity.class.getName(), next.getComponent().getClassName());
		Activity second = Robolectric.buildActivity(SelectImgActivity.class, next).setup().get();
		Host.settle();
		// Position 2 is the second photo, beach, so the form ends with two crops.
		pickAndCrop(second, 2);
		answer(create, second);
		// Host.texts joins the shown texts with '|'; the regex keeps only what lies between the
		// post label and the sync label, that is, the text, cover, topic and location rows.
		assertEquals("今天买的面霜和沙滩照|封面|话题|护肤|所在位置|不显示位置|",
				Host.texts(create.findViewById(R.id.edt_txt).getRootView()).replaceAll(".*发表\\|(.*)同步到：.*", "$1"));
		// Three tiles: the two cropped photos plus the add-photo tile.
		assertEquals(3, ((AdapterView<?>) create.findViewById(R.id.gridview)).getAdapter().getCount());

		clickTitleRight(create);
		// Posting completes asynchronously; waiting until the form finishes ensures the service
		// holds the story before the toast and the feeds are read.
		Host.waitUntil(create::isFinishing);
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ViewPager) home.findViewById(R.id.viewPager)).getCurrentItem());
		String shown = rows(home.findViewById(R.id.fallowed_umeng_comm_feed_listview));
		// Both indexes are checked so that the new story is present and placed before the older
		// story.
		assertTrue(shown, shown.indexOf("今天买的面霜和沙滩照") >= 0 && shown.indexOf("今天买的面霜和沙滩照") < shown.indexOf("今天买的口红"));
		// feedsOf asks the service directly rather than the screen; get(0) is the story just
		// posted.
		FeedItem posted = feedsOf("10001").get(0);
		assertEquals(2, posted.imageUrls.size());
		assertEquals("护肤", posted.topics.get(0).name);
		// The location row picked shows no place, and the fix set by here has no known address, so
		// the feed has none.
		assertEquals(null, posted.locationAddr);
	}

	@Test
	public void onAPhoneWithoutPicturesThePickerStillOffersTheCamera() {
		// Empties the store and makes the helper read it again, replacing the album setUp loaded.
		Gallery.photos.clear();
		AlbumHelper.getHelper().getImagesBucketList(true);
		Host.communityLogin("13800138000", "haigou123");
		Activity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		Host.settle();
		home.findViewById(R.id.rb_category).performClick();
		Host.settle();
		home.findViewById(R.id.umeng_comm_new_post_btn).performClick();
		Host.settle();
		Activity picker = Robolectric.buildActivity(SelectImgActivity.class, next(home)).setup().get();
		Host.settle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the waiting dialog
		AdapterView<?> grid = (AdapterView<?>) picker.findViewById(R.id.gridview);
		assertEquals(1, grid.getAdapter().getCount()); // the camera's tile
	}

	/** Taps the photo at the position of the picker's grid, crops it and hands the crop back to the picker. */
	static void pickAndCrop(Activity picker, int position) {
		// Clicking the row by position starts the crop screen for that photo.
		clickRow(picker.findViewById(R.id.gridview), position);
		Intent next = next(picker);
		assertEquals(ClipActivity.class.getName(), next.getComponent().getClassName());
		Activity clip = Robolectric.buildActivity(ClipActivity.class, next).setup().get();
		// The tap on the image performs the crop; the screen finishes asynchronously, hence
		// waitUntil.
		clip.findViewById(R.id.clip_img).performClick();
		Host.waitUntil(clip::isFinishing);
		// receiveResult matches on the intent the picker started, so the same intent is passed
		// back together with the crop screen's code and data.
		Shadows.shadowOf(picker).receiveResult(next, Shadows.shadowOf(clip).getResultCode(),
				Shadows.shadowOf(clip).getResultIntent());
		Host.settle();
	}

	/** Hands the finished screen's result back to the screen that started it. */
	static void answer(Activity caller, Activity finished) {
		// Fails early when the screen has not finished, since its result would not yet be final.
		assertTrue(finished.isFinishing());
		// finished.getIntent() is the intent the caller started it with, which receiveResult
		// matches against.
		Shadows.shadowOf(caller).receiveResult(finished.getIntent(), Shadows.shadowOf(finished).getResultCode(),
				Shadows.shadowOf(finished).getResultIntent());
		Host.settle();
	}

	/**
	 * Follows the user with that id through the community SDK; the listener drops the answer, and
	 * Host.settle lets the request complete before returning.
	 */
	public static void follow(String userId) {
		CommUser user = new CommUser();
		user.id = userId;
		CommunityFactory.getCommSDK(RuntimeEnvironment.getApplication()).followUser(user,
				new Listeners.SimpleFetchListener<Response>() {
					@Override
					public void onComplete(Response response) {
					}
				});
		Host.settle();
	}

	/**
	 * Returns the user's feeds as the SDK answers them. The list is filled by the callback and
	 * read only after Host.settle, so it stays empty if the callback never runs.
	 */
	public static List<FeedItem> feedsOf(String userId) {
		final List<FeedItem> feeds = new ArrayList<FeedItem>();
		CommunityFactory.getCommSDK(RuntimeEnvironment.getApplication()).fetchUserFeeds(userId,
				new Listeners.SimpleFetchListener<FeedsResponse>() {
					@Override
					public void onComplete(FeedsResponse response) {
						feeds.addAll(response.result);
					}
				});
		Host.settle();
		return feeds;
	}

	/** The phone's last known position (its geocoder here knows no address for it). */
	static void here() {
		// Permission is granted before the fix is set, so the app's location read is allowed.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(31.24);
		location.setLongitude(121.49);
		// Stamped with the current time, so the fix is no older than the test run.
		location.setTime(System.currentTimeMillis());
		Shadows.shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Shadows.shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	/**
	 * Writes a 60x40 PNG of one colour into the app's cache directory and returns its path;
	 * reusing a name overwrites the earlier file.
	 */
	static String photo(String name, int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getPath();
	}

	/** The phone's picture store as the picker reads it: one album of the test's photos, newest first. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static because the provider object is created apart from the test; the tests fill it
		 * through add before the app queries.
		 */
		static final List<String> photos = new ArrayList<String>();

		static void add(String path) {
			// Inserting at index 0 keeps the most recently added path first.
			photos.add(0, path);
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Columns follow the requested projection, so any projection the picker asks for gets
			// an answer; the selection, arguments and order are ignored.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (int i = 0; i < photos.size(); i++) {
				Object[] row = new Object[projection.length];
				for (int c = 0; c < projection.length; c++) {
					String column = projection[c];
					// Each value is picked by column name. _ID is 100 plus the row index (the
					// second photo gets 101), DATA is the file path, BUCKET_ID is one fixed
					// bucket, and every other column gets the same album name, so all photos fall
					// into one album.
					row[c] = MediaStore.Images.Media._ID.equals(column) ? String.valueOf(100 + i)
							: MediaStore.Images.Media.DATA.equals(column) ? photos.get(i)
							: MediaStore.Images.Media.BUCKET_ID.equals(column) ? "camera" : "相机";
				}
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes are not served: insert returns null, and delete and update report zero rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
