/*
 * Robolectric tests that reach Setcaller the way a user does, through the launcher's button, then
 * check the tone list, preview playback, saving a tone and using it as a ringtone, notification,
 * alarm, share or contact tone. open() sets the shared controller and screen, so every test calls
 * it (directly or through save()) before row() or resolver(). Most checks read what the screen
 * left in Robolectric's shadows: recorded intents, content resolver inserts and updates, settings
 * values and the latest toast.
 */
package com.telrerio.oldphoneringtones;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SetcallerTest {

	/**
	 * Where the screen writes saved tones; openTheApp expects it to exist after launch.
	 */
	final File folder = new File(Environment.getExternalStorageDirectory(), "Old Phone Ringtones");
	ActivityController<Setcaller> controller;
	Setcaller screen;

	// as a user starts it: the launcher, then its button
	void open() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.open).performClick();
		// The intent recorded from the button click is replayed here, so Setcaller starts with
		// exactly what MainActivity sent; setup() runs it through create, start and resume.
		controller = Robolectric.buildActivity(Setcaller.class, shadowOf(main).getNextStartedActivity()).setup();
		screen = controller.get();
	}

	View row(int position, int id) {
		// Idling runs posted layout work so the rows exist; the position is used as a child index,
		// which matches the adapter position only while the list shows its first row at the top.
		shadowOf(Looper.getMainLooper()).idle();
		return ((ListView) screen.findViewById(R.id.list)).getChildAt(position).findViewById(id);
	}

	ShadowContentResolver resolver() {
		return shadowOf(screen.getContentResolver());
	}

	// the tone at row 0, saved by its more button
	File save() {
		open();
		row(0, R.id.imgmore).performClick();
		// The expected path is the folder plus the tone's name as shown in row 0.
		return new File(folder, "Classic Ring.wav");
	}

	@Test
	public void openTheApp() {
		open();
		List<String> songs = Arrays.asList("Classic Ring.wav", "Digital Beep.wav", "Old Mobile Tune.wav");
		assertEquals(songs.size(), ((ListView) screen.findViewById(R.id.list)).getAdapter().getCount());
		for (int i = 0; i < songs.size(); i++)
			assertEquals(songs.get(i), ((TextView) row(i, R.id.text)).getText().toString());
		assertTrue(folder.isDirectory());
	}

	@Test
	public void backReturnsToTheLauncher() {
		open();
		screen.findViewById(R.id.backy).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void previewPausesAndStopsWhenLeft() {
		// Every data source gets media info (1000 ms long, no preparation delay), so the shadow
		// player can prepare and play whatever asset the screen hands it.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		open();
		View wave = screen.findViewById(R.id.wave);
		row(1, R.id.imglayi).performClick();
		assertTrue(screen.player.isPlaying());
		// Expected to hold 1, the position of the row just tapped.
		assertEquals(1, Util.CURRENT_p);
		assertTrue(row(1, R.id.imglayi).isSelected());
		assertEquals(View.VISIBLE, wave.getVisibility());
		// Reads the view's private visualizer field to confirm one was attached to the player's
		// session.
		assertNotNull(ReflectionHelpers.getField(wave, "visualizer"));

		row(1, R.id.imglayi).performClick();
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(screen.player).getState());
		assertFalse(row(1, R.id.imglayi).isSelected());

		row(1, R.id.imglayi).performClick();
		// Kept locally so the state after pause is read from the same player object, whatever the
		// screen does with its field.
		MediaPlayer player = screen.player;
		assertTrue(player.isPlaying());
		// Pausing the screen must release the player (END state) and drop and hide the waveform
		// view.
		controller.pause();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertNull(ReflectionHelpers.getField(wave, "visualizer"));
		assertEquals(View.GONE, wave.getVisibility());
	}

	@Test
	public void moreSavesTheToneAndShowsItsButtons() throws Exception {
		File saved = save();
		try (InputStream asset = screen.getAssets().open("songs/Classic Ring.wav")) {
			// The saved file must be a byte-for-byte copy of the bundled asset.
			assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(saved.toPath()));
		}
		assertEquals(View.VISIBLE, row(0, R.id.allbtns).getVisibility());
		row(0, R.id.imgmore).performClick();
		assertEquals(View.GONE, row(0, R.id.allbtns).getVisibility());
	}

	@Test
	public void setAsRingtoneNotificationOrAlarm() {
		File saved = save();
		// Each row: button id, MediaStore flag column the insert must set, Settings key that must
		// change, expected toast.
		Object[][] cases = {
				{ R.id.rings_btn, MediaStore.Audio.Media.IS_RINGTONE, Settings.System.RINGTONE, "Set Ringtone Successfully" },
				{ R.id.noti_btn, MediaStore.Audio.Media.IS_NOTIFICATION, Settings.System.NOTIFICATION_SOUND, "Set Notification Tone Successfully" },
				{ R.id.alarm_btn, MediaStore.Audio.Media.IS_ALARM, Settings.System.ALARM_ALERT, "Set Alarm tone Successfully" } };
		for (Object[] c : cases) {
			row(0, (Integer) c[0]).performClick();
			List<ShadowContentResolver.InsertStatement> inserts = resolver().getInsertStatements();
			// Each click adds an insert, so the last one belongs to the current case.
			ShadowContentResolver.InsertStatement insert = inserts.get(inserts.size() - 1);
			ContentValues values = insert.getContentValues();
			assertEquals(saved.getAbsolutePath(), values.getAsString(MediaStore.MediaColumns.DATA));
			assertTrue(values.getAsBoolean((String) c[1]));
			Uri set = Uri.parse(Settings.System.getString(screen.getContentResolver(), (String) c[2]));
			// The setting must be the inserted row's uri: its trailing id is appended back onto
			// the insert uri, so for an insert into .../audio/media and a setting ending in /5 the
			// two match only if the prefix is the same.
			assertEquals(ContentUris.withAppendedId(insert.getUri(), ContentUris.parseId(set)), set);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}

		// the media store refuses the entry: the alarm tone stays and the user is told
		String alarm = Settings.System.getString(screen.getContentResolver(), Settings.System.ALARM_ALERT);
		// Replaces the "media" authority with a provider whose insert returns null, so the next
		// attempt to add the tone fails.
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
			public String getType(Uri uri) { return null; }
			public Uri insert(Uri uri, ContentValues values) { return null; }
			public int delete(Uri uri, String selection, String[] args) { return 0; }
			public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
		});
		row(0, R.id.alarm_btn).performClick();
		assertEquals(alarm, Settings.System.getString(screen.getContentResolver(), Settings.System.ALARM_ALERT));
		assertEquals("Could not set the tone", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareSendsTheSavedFile() {
		File saved = save();
		row(0, R.id.shares_btn).performClick();
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("audio/*", send.getType());
		assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void setAsOneContactsRingtone() {
		File saved = save();
		// The contact flow is chained through stubbed cursors: the picked phone row 7 yields
		// number 5551234, whose phone lookup yields id 42 and key key42.
		Uri picked = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "7");
		RoboCursor phone = new RoboCursor();
		phone.setColumnNames(Arrays.asList(ContactsContract.CommonDataKinds.Phone.NUMBER));
		phone.setResults(new Object[][] { { "5551234" } });
		resolver().setCursor(picked, phone);
		RoboCursor contact = new RoboCursor();
		contact.setColumnNames(Arrays.asList(ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.LOOKUP_KEY));
		contact.setResults(new Object[][] { { 42L, "key42" } });
		resolver().setCursor(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, "5551234"), contact);

		row(0, R.id.contact_btn).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, pick.getData());
		// Delivers the pick result as if the contact picker had returned row 7.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

		ShadowContentResolver.UpdateStatement update = resolver().getUpdateStatements().get(0);
		assertEquals(ContactsContract.Contacts.getLookupUri(42L, "key42"), update.getUri());
		// Only CUSTOM_RINGTONE may be written to the contact found through its lookup uri.
		assertEquals(1, update.getContentValues().size());
		Uri ringtone = Uri.parse(update.getContentValues().getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
		ShadowContentResolver.InsertStatement insert = resolver().getInsertStatements().get(0);
		assertEquals(saved.getAbsolutePath(), insert.getContentValues().getAsString(MediaStore.MediaColumns.DATA));
		// The contact's ringtone must point at the tone's own media store row, checked the same
		// way as the system settings above.
		assertEquals(ContentUris.withAppendedId(insert.getUri(), ContentUris.parseId(ringtone)), ringtone);
		assertEquals("Updated : 1", ShadowToast.getTextOfLatestToast());

		// the saved file gone before the pick comes back
		assertTrue(saved.delete());
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals("File does not exist", ShadowToast.getTextOfLatestToast());
		assertEquals(1, resolver().getUpdateStatements().size());
	}
}
