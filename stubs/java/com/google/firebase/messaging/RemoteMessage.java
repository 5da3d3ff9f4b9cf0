/* Stand-in for the push message of Firebase Cloud Messaging (com.google.firebase.messaging), whose
 * real library needs Google Play services at run time: only the members the app uses. The message is
 * read from a Bundle with the keys of an FCM message: "from", "google.to", "google.message_id",
 * "message_type", "collapse_key", "gcm.notification.<field>" for the notification, and any other
 * string as a data pair. */
package com.google.firebase.messaging;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
	private static final String NOTIFICATION = "gcm.notification.";

	private final Bundle mBundle;

	public RemoteMessage(Bundle bundle) {
		mBundle = bundle;
	}

	public String getFrom() {
		return mBundle.getString("from");
	}

	public String getTo() {
		return mBundle.getString("google.to");
	}

	public String getMessageId() {
		return mBundle.getString("google.message_id");
	}

	public String getMessageType() {
		return mBundle.getString("message_type");
	}

	public String getCollapseKey() {
		return mBundle.getString("collapse_key");
	}

	/** the data pairs: every string that is not one of the keys above **/
	public Map<String, String> getData() {
		Map<String, String> data = new HashMap<String, String>();
		for(String key : mBundle.keySet()) {
			Object value = mBundle.get(key);
			if(value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
					&& !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key"))
				data.put(key, (String) value);
		}
		return data;
	}

	/** null unless the message carries a notification **/
	public Notification getNotification() {
		for(String key : mBundle.keySet()) {
			if(key.startsWith(NOTIFICATION))
				return new Notification(mBundle);
		}
		return null;
	}

	public static class Notification {
		private final Bundle mBundle;

		Notification(Bundle bundle) {
			mBundle = bundle;
		}

		private String get(String field) {
			return mBundle.getString(NOTIFICATION + field);
		}

		/** a JSON array of strings **/
		private String[] getArgs(String field) {
			String json = get(field);
			if(json == null)
				return null;
			try {
				JSONArray array = new JSONArray(json);
				String[] args = new String[array.length()];
				for(int i = 0; i < args.length; i++)
					args[i] = array.optString(i);
				return args;
			} catch(JSONException e) {
				return null;
			}
		}

		public String getTitle() {
			return get("title");
		}

		public String getTitleLocalizationKey() {
			return get("title_loc_key");
		}

		public String[] getTitleLocalizationArgs() {
			return getArgs("title_loc_args");
		}

		public String getBody() {
			return get("body");
		}

		public String getBodyLocalizationKey() {
			return get("body_loc_key");
		}

		public String[] getBodyLocalizationArgs() {
			return getArgs("body_loc_args");
		}

		public String getIcon() {
			return get("icon");
		}

		public String getSound() {
			return get("sound");
		}

		public String getTag() {
			return get("tag");
		}

		public String getColor() {
			return get("color");
		}

		public String getClickAction() {
			return get("click_action");
		}
	}
}
