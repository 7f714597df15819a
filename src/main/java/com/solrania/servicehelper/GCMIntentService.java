/*
 * Handles each message intent that the wakeful broadcast receiver hands over, and turns it into a
 * status-bar notification. Send-error and deleted-message types get a plain text notification that
 * opens MainActivity. Ordinary messages get a richer one, which may open PopupNoticeActivity and
 * may show an image downloaded from an "eventImg" entry in custom_data. Both paths post under
 * notification id 1, so a new one replaces the last. The wake lock is released at the end
 * whichever branch ran.
 */
package com.solrania.servicehelper;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class GCMIntentService extends IntentService {

	private static final String TAG = GCMIntentService.class.getSimpleName();

	private NotificationManager mNotificationManager;

	public GCMIntentService() {
		super("GCMIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		// With empty extras nothing is posted, but the wake lock below is still released.
		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			/**
			 * Filter messages based on message type; any other message types
			 * are ignored.
			 * */
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
				sendNotification("Send error: " + extras.toString());
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
				sendNotification("Deleted messages on server: " + extras.toString());
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
				// Only the plain message type reaches the rich notification; any other type with
				// non-empty extras is ignored.
				showNotification(this, extras);
			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GCMBroadcastReceiver.completeWakefulIntent(intent);
	}

	/**
	 * Nothing is posted unless extras carry a non-empty biz_type or custom_data.
	 */
	private void showNotification(Context context, Bundle extras) {
		if(extras != null && !extras.isEmpty()){
			String custom_data = extras.getString("custom_data");
			String biz_type = extras.getString("biz_type");
			String badge = extras.getString("badge");
			String title = extras.getString("title");
			String notice_idx = extras.getString("from_user_idx");
			if(!TextUtils.isEmpty(biz_type) || !TextUtils.isEmpty(custom_data)) {
				String imgurl = null;
				if(!TextUtils.isEmpty(custom_data)) {
					// custom_data is read as comma-separated key=value pairs. For
					// "a=1,eventImg=pic,b", imgurl becomes "pic". "b" splits into one part and is
					// skipped, and so is any pair whose value holds another "=". If "eventImg"
					// appears more than once, the last one wins.
					String[] datas = custom_data.split(",");
					for (String d : datas){
						String[] keyValue = d.split("=");
						if(keyValue != null && keyValue.length == 2) {
							if("eventImg".equals(keyValue[0])){
								imgurl = keyValue[1];
							}
						}
					}
				}
				// The download blocks, which is possible here because IntentService runs
				// onHandleIntent on a worker thread; bm stays null when there is no URL or the
				// fetch fails.
				Bitmap bm = getImageFromUrl(imgurl);

				Intent intent = null;
				// Only biz_type "board" gives the notification a target activity.
				if("board".equals(biz_type)) {
					intent = new Intent(context, PopupNoticeActivity.class);
					intent.putExtra("eventTitle", title);
					intent.putExtra("custom_data", custom_data);
					intent.putExtra("isFromGcm", true);
				}

				// SINGLE_TOP with CLEAR_TOP reuses an existing PopupNoticeActivity on top of the
				// task instead of stacking another.
				if(intent != null){
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Bundle arg= new Bundle();
					intent.putExtras(arg);
				} else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
					intent = new Intent();
				}

				// Request code 33 is fixed, so each post reuses the same PendingIntent slot. From
				// KITKAT the old one is cancelled and replaced; before that its extras are updated
				// in place.
				int flag = PendingIntent.FLAG_UPDATE_CURRENT;
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					flag = PendingIntent.FLAG_CANCEL_CURRENT;
				}
				PendingIntent contentIntent = PendingIntent.getActivity(context, 33, intent, flag);

				// A numeric badge above 1 is appended to the title, e.g. "Sale" with badge "3" gives
				// "Sale(3)".
				String msg = title;
				if(!TextUtils.isEmpty(badge) && TextUtils.isDigitsOnly(badge) && Integer.parseInt(badge) > 1) {
					 StringBuilder sb = new StringBuilder();
					 sb.append(msg).append("(").append(Integer.parseInt(badge)).append(")");
					 msg = sb.toString();
				}
				NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				Notification notification = new NotificationCompat.Builder(context)
						.setSmallIcon(R.drawable.ic_launcher_96_4)
						.setLights(context.getResources().getColor(R.color.actionbar_bg), 1000, 4000)
						.setContentTitle(getString(R.string.app_name))
						.setContentText(msg)
						.setAutoCancel(true)
						.setTicker(title)
						.setWhen(System.currentTimeMillis())
						.setVibrate(new long[]{500, 200, 500, 200})
						.setContentIntent(contentIntent)
						.build();

				// From JELLY_BEAN the expanded view is a custom layout showing the downloaded
				// bitmap (null if none) beside msg.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
					RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.layout_notification);
					contentView.setImageViewBitmap(R.id.image, bm);
					contentView.setTextViewText(R.id.text, msg);
					notification.bigContentView = contentView;
				}
				notiManager.notify(1, notification);
			}
		}
	}

	/**
	 * Returns null for an empty URL, a malformed URL, an I/O failure, or a stream BitmapFactory
	 * cannot decode; errors are only printed. The stream is closed in finally whenever it was
	 * opened.
	 */
	private Bitmap getImageFromUrl(String imgurl) {
		Bitmap bm = null;
		if(!TextUtils.isEmpty(imgurl)){
			InputStream in = null;
			try {
				URL url = new URL(imgurl);
				HttpURLConnection conn = (HttpURLConnection)url.openConnection();
				conn.setDoInput(true);
				conn.connect();
				in = conn.getInputStream();
				bm = BitmapFactory.decodeStream(in);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if(in != null){
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return bm;
	}


	// Put the message into a notification and post it.
	private void sendNotification(String msg) {
		// The tap target is MainActivity with request code 0, and BigTextStyle lets the full
		// extras text show when expanded.
		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, MainActivity.class), 0);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher_96_4)
				.setContentTitle(getString(R.string.app_name))
				.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
				.setContentText(msg);

		builder.setContentIntent(contentIntent);
		mNotificationManager.notify(1, builder.build());
	}

}
