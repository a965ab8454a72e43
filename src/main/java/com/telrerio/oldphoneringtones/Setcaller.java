/*
 * Activity that lists the audio files in the assets "songs" folder and plays, copies and assigns
 * them. Adapter callbacks drive a single MediaPlayer, feed its audio session to a bar visualizer,
 * and copy songs into an app folder on external storage. A contact pick returns through
 * onActivityResult, which makes the copied file that contact's custom ringtone. onPause stops
 * playback and releases the visualizer, and onResume rebuilds the adapter so the visualizer shows
 * again on the next play.
 */
package com.telrerio.oldphoneringtones;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.gauravk.audiovisualizer.visualizer.BarVisualizer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class Setcaller extends Activity {

	GalleryAdapter adapter;
    ListView listView;
    BarVisualizer mVisualizer;
	/**
	 * The one active player. Each new song gets a fresh instance, and stopPlaying sets this to
	 * null.
	 */
	MediaPlayer player;
	InputStream in = null;
	OutputStream out = null;
	AssetManager assetFiles;
	/**
	 * 1 after a play attempt and 0 after a pause.
	 */
	static int l=0;
	ImageView backy;

	/**
	 * Static, so the song name survives the round trip through the contact picker.
	 */
	public static String myPath;
	/**
	 * Request code that onActivityResult matches to recognise the picker's result.
	 */
	public final int PICK_CONTACT = 2015;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setcaller);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		backy=findViewById(R.id.backy);
        listView = findViewById(R.id.list);
        mVisualizer = findViewById(R.id.wave);

		// Creates the folder that savefiles and saveas write into before any copy can happen.
		create_appfolder(Setcaller.this);
		player = new MediaPlayer();
		assetFiles = this.getAssets();

		backy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Setcaller.this.onBackPressed();

			}
		});

        // onResume always follows onCreate, so this adapter is replaced almost at once by the one
        // built there.
        adapter = new GalleryAdapter(this, getAssetFolderFiles(Setcaller.this,"songs"), new Playinterface() {

			@Override
			public void audiosong(int pos,int x) {
				Util.CURRENT_p = pos;
				// x == -1 means the row was toggled off, so playback pauses rather than stops.
				if(x==-1) {
                    if(player != null){
                        player.pause();
                    }
					if (player.isPlaying() && player != null)
						player.pause();
					l = 0;
				}
				else {
                    // Releases the previous player and the visualizer before a new song starts.
                    stopPlaying();
					try {
						player = new MediaPlayer();
						// Lists the assets again and indexes the list with the tapped position.
						// This relies on the list coming back in the same order the adapter shows.
						AssetFileDescriptor fd = getAssets().openFd("songs/"+getAssetFolderFiles(Setcaller.this,"songs").get(Util.CURRENT_p));
                        // openFd gives a descriptor into the packaged assets, so the start offset
                        // and length mark where this song's bytes lie.
                        player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                        fd.close();
                        player.prepare();
                        player.start();
                        // Attaches the visualizer to the new player's session; -1 means there is
                        // no player.
                        int audioSessionId = getAudioSessionId();
                        if (audioSessionId != -1) {
                            mVisualizer.setAudioSessionId(audioSessionId);
                        }
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Set even if opening or preparing failed above.
					l = 1;
				}
			}

			@Override
			public void moredata(String song) {
				chooseContactForRingtone(song);
			}


			@Override
			public void savefiles(String song) {
				try {
					in = assetFiles.open("songs/"+song);
					out = new FileOutputStream(Environment.getExternalStorageDirectory()+
							"/"+getResources().getString(R.string.app_name)+"/"+song);
					copyAssetFiles(in, out);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});

        listView.setAdapter(adapter);

	}

	/**
	 * Same MediaStore steps as GalleryAdapter.saveas, reporting through this activity's toasts.
	 */
	public void saveas(String stm,boolean tr,boolean trr,boolean trrr,int tapped) {
		// the copied song inside the app folder
		File k = new File(Environment.getExternalStorageDirectory()
				+ "/"+getResources().getString(R.string.app_name)+"/"+stm);
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, "Song title");
		values.put(MediaStore.MediaColumns.SIZE, 215454);
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
		values.put(MediaStore.Audio.Media.DURATION, 230);
		values.put(MediaStore.Audio.Media.IS_RINGTONE,tr);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION,trr );
		values.put(MediaStore.Audio.Media.IS_ALARM, trrr);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);

		//delete if it already exists and then insert it
		Log.i("TAG", "the absolute path of the file is :" + k.getAbsolutePath());

		Uri newUri = MediaStore.Audio.Media.getContentUriForPath(k
				.getAbsolutePath());
		getContentResolver().delete(
				newUri,
				MediaStore.MediaColumns.DATA + "=?",
				new String[] { k.getAbsolutePath() });
		Uri newUri2 = this.getContentResolver()
				.insert(newUri, values);
		System.out.println("uri==" + newUri);
		Log.i("TAG", "the ringtone uri is :" + newUri2);

		if(newUri2==null) {
			Toast.makeText(Setcaller.this,"Could not set the tone",Toast.LENGTH_SHORT).show();
		}
		else if(tapped==1) {
			RingtoneManager.setActualDefaultRingtoneUri(Setcaller.this,
					RingtoneManager.TYPE_RINGTONE, newUri2);
			Toast.makeText(Setcaller.this,"Set Ringtone Successfully",Toast.LENGTH_SHORT).show();
		}
		else if(tapped==2) {
			RingtoneManager.setActualDefaultRingtoneUri(Setcaller.this,
					RingtoneManager.TYPE_NOTIFICATION, newUri2);
			Toast.makeText(Setcaller.this,"Set Notification Tone Successfully",Toast.LENGTH_SHORT).show();
		}
		else {
			RingtoneManager.setActualDefaultRingtoneUri(Setcaller.this,
					RingtoneManager.TYPE_ALARM, newUri2);
			Toast.makeText(Setcaller.this,"Set Alarm tone Successfully",Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Saves the song name before launching the phone picker, because only the request code comes
	 * back with the result.
	 */
	public void chooseContactForRingtone(String mypath) {

		myPath = mypath;
		Intent i=new Intent(Intent.ACTION_PICK,ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
		startActivityForResult(i,PICK_CONTACT);
	}

	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data2) {
		// Anything other than the picker returning RESULT_OK is ignored.
		if (reqCode == PICK_CONTACT) {
			if (resultCode == Activity.RESULT_OK) {
				String contact_number=null;
				Uri contact_details= data2.getData();
				Cursor c = getContentResolver().query(contact_details, null, null,null,null);
				// The phone number comes from the first row of the picked entry; if there is no
				// row it stays null.
				if(c.moveToFirst()){

					int phoneIndex = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					contact_number = c.getString(phoneIndex);
					Log.e("conta",contact_number);
				}
				c.close();


				ContentValues values = new ContentValues();
				ContentResolver mCr = getContentResolver();
				File k  = new File(Environment.getExternalStorageDirectory()
						+ "/"+getResources().getString(R.string.app_name)+"/"+myPath);

				// The file exists only if savefiles has already copied it, which happens when the
				// row's more button is tapped.
				if (k.exists()) {

					Uri newUri = MediaStore.Audio.Media.getContentUriForPath(k
							.getAbsolutePath());
					mCr.delete(
							newUri,
							MediaStore.MediaColumns.DATA + "=?",
							new String[] { k.getAbsolutePath() });
					// Looks up the contact by phone number to get the _ID and LOOKUP_KEY needed
					// for a contact URI.
					Uri ringtoneUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, contact_number);

					// the columns the contact lookup returns
					String[] projection2 = new String[] {
							ContactsContract.PhoneLookup._ID,
							ContactsContract.PhoneLookup.LOOKUP_KEY,
					};

					Cursor mCur = getContentResolver().query(ringtoneUri, projection2, null, null, null);
					if (mCur != null && mCur.moveToFirst()) {
						mCur.moveToFirst();
						long id = mCur.getLong(0);
						String lookupKey = mCur.getString(1);
						Uri contactUri = ContactsContract.Contacts.getLookupUri(id, lookupKey);
						values.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());
						values.put(MediaStore.MediaColumns.TITLE, "Beautiful");
						values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
						values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
						// Insert it into the database
						Uri newUri2 = mCr.insert(newUri, values);
						if (newUri2 != null) {
							String newStringRingtoneUri = newUri2.toString();
							values.clear();
							values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, newStringRingtoneUri);
							Log.e("Uri String for " + ContactsContract.Contacts.CONTENT_URI,
									newStringRingtoneUri);
							// The count of contact rows changed, shown as for example "Updated :
							// 1".
							long i = mCr.update(contactUri, values, null, null);
							Toast.makeText(Setcaller.this, "Updated : " + i, Toast.LENGTH_LONG).show();

						}

						mCur.close();
					}
				} else {
					Toast.makeText(Setcaller.this, "File does not exist", Toast.LENGTH_LONG).show();
				}

			}
		}
	}




	/**
	 * Same chunked copy as in GalleryAdapter.
	 */
	private static void copyAssetFiles(InputStream in, OutputStream out) {
		byte[] buffer = new byte[1024];
		int read; 
		try { 
			while((read = in.read(buffer)) != -1) { 
				out.write(buffer, 0, read); 
			} 
			in.close(); 
			out.flush(); 
			out.close(); 
		} catch (IOException e) { 
			e.printStackTrace(); 
		} catch (NullPointerException e) { 
			e.printStackTrace(); 
		} catch (Exception e) {
			e.printStackTrace(); 
		}
	}

	/**
	 * Makes the folder on external storage, named by the application label. Errors are swallowed
	 * and the File is returned whether or not it exists.
	 */
	public static File create_appfolder(Context con) {
		File mFolder = null;

		try {
			mFolder = new File(Environment.getExternalStorageDirectory().toString() + "/" + getAppName(con));
			if (!mFolder.exists()) {
				mFolder.mkdirs();
			}
		} catch (Exception e) {

		}

		return mFolder;
	}
	/**
	 * Reads the application label from PackageManager, or returns "Unknown" if the package lookup
	 * fails.
	 */
	public static String getAppName(Context mcon) {
		PackageManager packageManager = mcon.getPackageManager();
		ApplicationInfo applicationInfo = null;
		try {
			applicationInfo = packageManager.getApplicationInfo(mcon.getApplicationInfo().packageName, 0);
		} catch (final PackageManager.NameNotFoundException e) {
		}
		return (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "Unknown");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// Opens MainActivity and finishes this one.
		Intent in = new Intent(this, MainActivity.class);
		startActivity(in);
		finish();
	}



	@Override
	protected void onPause() {
		super.onPause();
        if(player != null){
            if (player.isPlaying())
                stopPlaying();
        }
        if (mVisualizer != null) {
            mVisualizer.release();
        }
        mVisualizer.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		// Rebuilds the adapter with callbacks that also make the hidden visualizer visible again
		// when a song is played.
		super.onResume();
        mVisualizer = findViewById(R.id.wave);

		adapter = new GalleryAdapter(this, getAssetFolderFiles(Setcaller.this,"songs"), new Playinterface() {

			@Override
			public void audiosong(int pos,int x) {
				Util.CURRENT_p = pos;
                mVisualizer.setVisibility(View.VISIBLE);
				if(x==-1) {
                    if(player != null){
                        player.pause();}
					if (player.isPlaying() && player != null)
						player.pause();
					l = 0;
				}
				else {
                    stopPlaying();
					try {
						player = new MediaPlayer();
						AssetFileDescriptor fd = getAssets().openFd("songs/"+getAssetFolderFiles(Setcaller.this,"songs").get(Util.CURRENT_p));
                        player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                        fd.close();
                        player.prepare();
                        player.start();
                        int audioSessionId = getAudioSessionId();
                        if (audioSessionId != -1) {
                            mVisualizer.setAudioSessionId(audioSessionId);
                        }
					} catch (Exception e) {
						e.printStackTrace();
					}
					l = 1;
				}
			}

			@Override
			public void moredata(String song) {
				chooseContactForRingtone(song);
			}


			@Override
			public void savefiles(String song) {
				try {
					in = assetFiles.open("songs/"+song);
					out = new FileOutputStream(Environment.getExternalStorageDirectory()+
							"/"+getResources().getString(R.string.app_name)+"/"+song);
					copyAssetFiles(in, out);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});

        listView.setAdapter(adapter);

	}

    public int getAudioSessionId() {
        // Returns -1 when no player exists.
        return player == null ? -1 : player.getAudioSessionId();
    }

    /**
     * Stops and releases the player and nulls it, so the next play always builds a new one. The
     * visualizer is released as well.
     */
    private void stopPlaying() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        if (mVisualizer != null) {
            mVisualizer.release();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the player if it is still playing when the activity is destroyed.
        if(player != null){
            if (player.isPlaying())
                stopPlaying();
        }
    }

   /**
    * Returns the asset file names in folder, or null if listing throws.
    */
   public ArrayList<String> getAssetFolderFiles(Context con,String folder) {

        String[] list = null;
        ArrayList<String> listFiles=null;


		try
        {
            list = con.getAssets().list(folder);
            listFiles = new ArrayList<String>(Arrays.asList(list));
        }
        catch(Exception e){}
		return listFiles;
    }
}
