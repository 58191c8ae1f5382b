package com.dormelin.ring.common;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.dormelin.ring.util.Logger;

import java.io.File;

/**
 * Downloads one file through the system DownloadManager. When the download succeeds, the matching
 * media-store audio entry becomes the custom ringtone of contact contactId. The constructor
 * registers both receivers on the given context; both are unregistered once the download ends,
 * whether it succeeded or failed.
 */
public class RingDownloader {

	private Context context;
	private String url;
	private String title;
	private String description;
	DownloadManager downloadManager;
	public static final String DOWNLOAD_DIR = "com.dormelin.ring";
	public static final String APK_FILE_NAME = "ldpos.apk";

	public static final String DOWNLOAD_ID_KEY = "apkDownloadId";
	long downloadId = -1;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	Uri ringUri = null;
	String contactId = "";
	String name = "";

	final BroadcastReceiver packageReceiver = new PackageReceiver(this);
	
	BroadcastReceiver receiver = new DownloadClickReceiver(this);

	private DownloadCompleteReceiver downloadCompleteReceiver;

	public RingDownloader(Context context, String url, String title,
			String description, String contactId) {
		this.context = context;
		this.url = url;
		this.title = title;
		this.description = description;
		this.contactId = contactId;

		// The download id is stored as a string under DOWNLOAD_ID_KEY. It outlives the process and
		// is shared by every instance that uses these preferences.
		prefs = context.getSharedPreferences("download",
				context.MODE_PRIVATE);
		prefsEditor = prefs.edit();

		downloadManager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);

		downloadCompleteReceiver = new DownloadCompleteReceiver();
		context.registerReceiver(downloadCompleteReceiver, new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		IntentFilter filter = new IntentFilter(
				DownloadManager.ACTION_NOTIFICATION_CLICKED);
		context.registerReceiver(receiver, filter);
		// name keeps the leading slash: ".../ring/song.mp3" gives "/song.mp3". A url without '/'
		// makes substring(-1) throw.
		name = url.substring(url.lastIndexOf("/"));
	}

	/**
	 * 添加该接收器，响应安装操作
	 * 
	 * @param context
	 *            上下文
	 */
	private void registerPackageReceiver(Context context) {
		// 定义过滤器，响应软件包变化的Intent
		IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		// 添加"添加软件包"动作
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		// 添加"删除软件包"动作
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// 添加"替换软件包"动作
		filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		// 设置操作类型为定义"包"
		filter.addDataScheme("package");
		// 注册接收器
		context.registerReceiver(packageReceiver, filter);
	}

	public void execute() {
		// The stored id takes precedence over the field. The field keeps its value when nothing is
		// stored.
		if (prefs.getString(DOWNLOAD_ID_KEY, null) != null) {
			downloadId = Long.parseLong(prefs.getString(DOWNLOAD_ID_KEY, null));
		}

		// 移除上一次的下载
		if (downloadId != -1)
		{
			// Only one download is tracked at a time. The earlier download is cancelled and its
			// key cleared before the new one is enqueued.
			downloadManager.remove(downloadId);
			prefsEditor.remove(DOWNLOAD_ID_KEY);
			prefsEditor.commit();
		}

		Logger.error("url::::"+url);
		DownloadManager.Request request = new DownloadManager.Request(
				Uri.parse(url));
		// 设置通知栏的标题
		request.setTitle(title);
		// 设置通知栏的message
		request.setDescription(description);
		// 设置允许使用的网络类型，这里是移动网络和wifi都可以
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
				| DownloadManager.Request.NETWORK_WIFI);
		// 下载时在通知栏显示
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
		// 不显示下载界面
		request.setVisibleInDownloadsUi(false);

		// A public external folder named DOWNLOAD_DIR, created when missing. The ring itself goes
		// to the public Music folder, where the media store lists it and the completion receiver
		// looks for it.
		File storageDir = Environment
				.getExternalStoragePublicDirectory(DOWNLOAD_DIR);

		if (!(storageDir.exists() && storageDir.isDirectory())) {
			storageDir.mkdirs();
		}

		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_MUSIC, name);

		// 不显示下载界面
		request.setVisibleInDownloadsUi(false);

		
		// The MIME type is taken from the url's extension and is null when the extension is not
		// recognised.
		request.setMimeType(MimeTypeMap.getSingleton()
		        .getMimeTypeFromExtension(
		            MimeTypeMap.getFileExtensionFromUrl(url)));

		// Store download ID
		prefsEditor.putString(DOWNLOAD_ID_KEY, String.valueOf(downloadManager.enqueue(request)));
		// commit writes synchronously, so the completion receiver, which re-reads this preference,
		// sees the new id.
		prefsEditor.commit();
	}

	class DownloadCompleteReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Defaults to 0 when the broadcast carries no id.
			long referenceId = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			if (prefs.getString(DOWNLOAD_ID_KEY, null) != null) {
				downloadId = Long.parseLong(prefs
						.getString(DOWNLOAD_ID_KEY, null));
			}
			if (referenceId == downloadId) {
				// 注销该接收器
				context.unregisterReceiver(downloadCompleteReceiver);
				context.unregisterReceiver(receiver);
				// Only a successful download is acted on. A failed one leaves the stored key in
				// place.
				if (queryStatus(downloadManager, downloadId)==DownloadManager.STATUS_SUCCESSFUL) {
					prefsEditor.remove(DOWNLOAD_ID_KEY);
					prefsEditor.commit();
	             
					Toast.makeText(context, "\u6d93\u5b2d\u6d47\u93b4\u612c\u59db", Toast.LENGTH_SHORT).show();
				
					ContentValues values = new ContentValues();

					Uri uri = Uri.parse("content://media/external/audio/media");

					ContentResolver contentResolver = context
							.getContentResolver();

					//查询外部存储中的音频文件列表
					Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 
							null, null, null, MediaStore.Audio.Media.TITLE_KEY);
					//遍历音频文件列表，查找下载的文件
					for (cursor.moveToFirst();!cursor.isAfterLast();cursor.moveToNext())
					{
						int audioColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
						String audioPath = cursor.getString(audioColumn);
						Logger.error("/storage/emulated/0/Music"+name);
						// Matches only a DATA value equal to the public Music folder's path followed
						// by name, for example "/storage/emulated/0/Music/song.mp3". Without a
						// match, ringUri keeps its previous value, which is null on first use.
						if((Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)+name).equals(audioPath))
						{
							int audioID = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));

							ringUri = Uri.withAppendedPath(uri, "" + audioID);
							break;
						}
						
						
					}
					cursor.close();


					values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, ringUri.toString());
					
					// Sets CUSTOM_RINGTONE on the contact row whose _id equals contactId. The
					// number of updated rows is not acted on.
					if (contentResolver
							.update(ContactsContract.Contacts.CONTENT_URI,
									values, "_id=?", new String[]{contactId}) > 0) {
					}
					
					
				}
			}

		}
	}

	/**
	 * Returns the local uri of the first successful download the manager reports, which may not be
	 * this one. Returns "" when there is none.
	 */
	protected  String getLocalUri() {
	    DownloadManager.Query query = new DownloadManager.Query();
	    query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
	    Cursor c = downloadManager.query(query);
	    if (c.moveToFirst()) {
	    	return c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
	    }
	    return "";
	 }
	
	  /**
	   * Returns -1 when no row matches the id. The cursor is closed on every path.
	   */
	  public static int queryStatus(DownloadManager dm, long id) {
	    int status = -1;
	    DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);
	    Cursor c = null;
	    try {
	      c = dm.query(query);
	      if (c != null && c.moveToFirst()) {
	        status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
	      }
	    } finally {
	      if (c != null) {
	        c.close();
	      }
	    }
	    return status;
	  }

}
