/*
 * Binds a list of song names to rows that each carry a play toggle, a "more" toggle and a strip of
 * action buttons. Two indices record which row is playing and which row is expanded, and every
 * click rebinds the whole list so only one row shows each state. Play, copy and contact requests
 * go out through the Playinterface callback. Ringtone, notification and alarm taps go to saveas,
 * which registers the copied file in MediaStore and makes it the matching system default. Share
 * taps send the same copied file through a chooser.
 */
package com.telrerio.oldphoneringtones;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {

	LinearLayout allBtns;
	AssetManager assetFiles;
	private Context mContext;
	LayoutInflater inflater = null;
    RelativeLayout im_more;
	/**
	 * x is the row whose play button is selected and myX is the row whose button strip is shown;
	 * -1 in either means no row. Both survive rebinds, so getView reads them to restore each row's
	 * state.
	 */
	int x=-1,bool=0,myX=-1;
	InputStream in = null;
	OutputStream out = null;
	/**
	 * Static, so it refers to the play view of whichever row getView bound last, across all
	 * adapter instances.
	 */
	public static ImageView im_play;
	ImageView mora;
	/**
	 * The song taken from the row whose more button was tapped last. Every action button acts on
	 * this name rather than on its own row's position.
	 */
	String st;

	private ArrayList<String> image;

	private String[] title2, title3, title4;

	private ArrayList<String> title;
	static int k=0;
	/**
	 * Supplied by the activity; it plays, copies and hands songs to the contact picker.
	 */
	Playinterface pif;

	public GalleryAdapter(Context context, ArrayList<String> mytitle, Playinterface pifplayface) {
		this.mContext = context;
		this.title = mytitle;
		this.pif = pifplayface;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return title.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, not the title.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// ListView passes recycled rows back in, so every view state below is set on each call,
		// not only right after inflating.
		if (convertView == null)
			vi = inflater.inflate(R.layout.notepad_list_text_image, null);

		FontTextView2 t = vi.findViewById(R.id.text);
		TextView tr = vi.findViewById(R.id.text2);
		TextView trr = vi.findViewById(R.id.text3);
		im_play = vi.findViewById(R.id.imglayi);
		mora = vi.findViewById(R.id.mora);
		im_more = vi.findViewById(R.id.imgmore);
		allBtns = vi.findViewById(R.id.allbtns);
		RelativeLayout item = vi.findViewById(R.id.item);
		ImageView ringbtn  = vi.findViewById(R.id.rings_btn);
		ImageView notibtn  = vi.findViewById(R.id.noti_btn);
		ImageView alarmbtn  = vi.findViewById(R.id.alarm_btn);
		ImageView contactbtn  = vi.findViewById(R.id.contact_btn);
		ImageView sharesbtn  = vi.findViewById(R.id.shares_btn);

		t.setText(title.get(position));

		// Sizes scale from a 1080x1920 reference screen. On a 720x1280 display the buttons get
		// 200*720/1080 = 133 px by 190*1280/1920 = 126 px, and the two icons below get
		// 150*720/1080 = 100 px by 150*1280/1920 = 100 px.
		int cellWidth =  (200*mContext.getResources().getDisplayMetrics().widthPixels)/1080;
		int cellHeight =  (190*mContext.getResources().getDisplayMetrics().heightPixels)/1920;
		LinearLayout.LayoutParams layPrameter = new LinearLayout.LayoutParams(cellWidth,cellHeight);
		layPrameter.gravity= Gravity.CENTER;
		ringbtn.setLayoutParams(layPrameter);
		alarmbtn.setLayoutParams(layPrameter);
		sharesbtn.setLayoutParams(layPrameter);
		notibtn.setLayoutParams(layPrameter);
		contactbtn.setLayoutParams(layPrameter);

		int cellWidth2 =  (150*mContext.getResources().getDisplayMetrics().widthPixels)/1080;
		int cellHeight2 =  (150*mContext.getResources().getDisplayMetrics().heightPixels)/1920;
		RelativeLayout.LayoutParams layPrameter2 = new RelativeLayout.LayoutParams(cellWidth2,cellHeight2);
		im_play.setLayoutParams(layPrameter2);
		mora.setLayoutParams(layPrameter2);

		if (x == position) 
			im_play.setSelected(true);
		else 
			im_play.setSelected(false);


		im_play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A second tap on the playing row clears x. A tap on any other row moves the
				// selection there and records it as the current song.
				if (position == x) {
					x = -1;
				} else {
					x = position;
					Util.CURRENT_p = position;
				}
				// The new x is passed along, so -1 tells the callback to pause and any other value
				// tells it to start this row.
				pif.audiosong(position,x);

				// Rebinding every row clears the selected state on the row that was playing
				// before.
				notifyDataSetChanged();
			}
		});

		// Only the expanded row shows its action buttons.
		if (myX==position) allBtns.setVisibility(View.VISIBLE);
		else allBtns.setVisibility(View.GONE);

		im_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				st = title.get(position);
				// The copy runs on every tap, whether the row expands or collapses. Because the
				// buttons only appear after this tap, the file and st are already in place when a
				// ringtone, notification or alarm button is pressed.
				pif.savefiles(st);
				if (position == myX) {
					myX = -1;
				} else {
					myX = position;
				}

				notifyDataSetChanged();
			}
		});

		// The three flags choose which IS_ column is true, and the last argument picks the default
		// to set: 1 is ringtone, 2 is notification, any other value is alarm.
		ringbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {saveas(st,true,false,false,1);
			}
		});

		notibtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {saveas(st,false,true,false,2);
			}
		});

		alarmbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {saveas(st,false,false,true,3);
			}
		});

		// The activity opens a contact picker and later assigns this song to the chosen contact.
		contactbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {pif.moredata(st);
			}
		});

		sharesbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("audio/*");
				// Shares the file that savefiles wrote into the app folder, addressed by a file
				// URI.
				sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Environment.getExternalStorageDirectory()+
						"/"+mContext.getResources().getString(R.string.app_name)+"/"+st)));
				mContext.startActivity(Intent.createChooser(sharingIntent, "Share using"));
			}
		});


		return vi;
	}

	/**
	 * Builds the target path as external storage, then the app_name string, then stm. The
	 * MediaStore row records the three flags, while title, size and duration are fixed literals,
	 * the same for every song.
	 */
	public void saveas(String stm,boolean tr,boolean trr,boolean trrr,int tapped) {
		// the copied song inside the app folder
		File k = new File(Environment.getExternalStorageDirectory()
				+ "/"+mContext.getResources().getString(R.string.app_name)+"/"+stm);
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
		// Removes any existing MediaStore row with this DATA path first, so the insert below does
		// not add a second entry for the same file.
		mContext.getContentResolver().delete(
				newUri,
				MediaStore.MediaColumns.DATA + "=?",
				new String[] { k.getAbsolutePath() });
		Uri newUri2 = mContext.getContentResolver()
				.insert(newUri, values);
		System.out.println("uri==" + newUri);
		Log.i("TAG", "the ringtone uri is :" + newUri2);

		// A null URI from insert means no row was created, so no default is changed.
		if(newUri2==null) {
			Toast.makeText(mContext,"Could not set the tone",Toast.LENGTH_SHORT).show();
		}
		else if(tapped==1) {
			RingtoneManager.setActualDefaultRingtoneUri(mContext,
					RingtoneManager.TYPE_RINGTONE, newUri2);
			Toast.makeText(mContext,"Set Ringtone Successfully",Toast.LENGTH_SHORT).show();
		}
		else if(tapped==2) {
			RingtoneManager.setActualDefaultRingtoneUri(mContext,
					RingtoneManager.TYPE_NOTIFICATION, newUri2);
			Toast.makeText(mContext,"Set Notification Tone Successfully",Toast.LENGTH_SHORT).show();
		}
		else {
			RingtoneManager.setActualDefaultRingtoneUri(mContext,
					RingtoneManager.TYPE_ALARM, newUri2);
			Toast.makeText(mContext,"Set Alarm tone Successfully",Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1, then closes both streams. Any exception is
	 * printed and not rethrown.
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
}
