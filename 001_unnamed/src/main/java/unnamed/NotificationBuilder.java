/*
 * Collects notification settings in public fields and builds a platform Notification from them.
 * build hands this builder to NotificationBuildHelper and applies the style. It then picks a path
 * by API level: newer levels use the platform result as is, and older ones set extras, copy custom
 * views or silence grouped alerts by hand. notificationObject and notification are the same
 * instance, so setFlag's changes show under either name. Setters return this for chaining and
 * truncate long text.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.widget.RemoteViews;

import androidx.core.R;
import androidx.core.app.NotificationCompat;

import java.util.ArrayList;

public class NotificationBuilder {

	public Context context;

	public String channelIdHint;

	@Deprecated
	public ArrayList<String> people;
	public ArrayList<Notification.Action> actions = new ArrayList<Notification.Action>();
	public boolean showWhen = true;
	public Bundle extras;
	public int number;
	public CharSequence contentText;
	public CharSequence contentTitle;
	public int progressMax;
	public int progress;
	public boolean progressIndeterminate;
	public String groupKey;
	public boolean groupSummary;
	public int color = Notification.COLOR_DEFAULT;
	public long timestamp;
	public boolean ongoing;
	public boolean colorized = false;
	public int priority = 0;
	public int visibility = 0;
	public String sortKey;
	public int defaults;
	public Notification notificationObject;
	public Notification notification;
	public PendingIntent contentIntent;
	public PendingIntent fullScreenIntent;
	public RemoteViews tickerView;
	public ArrayList<Notification.Action> extraActions = new ArrayList<Notification.Action>();
	public Bitmap largeIcon;
	public String contentInfo;
	public String shortcutId;
	public CharSequence tickerText;
	public NotificationStyle style;
	public int mContentViewLayoutResource = 0;
	public RemoteViews contentView;
	public RemoteViews bigContentView;
	public RemoteViews headsUpContentView;
	public CharSequence subText;
	public boolean onlyAlertOnce;
	public boolean alertOnce;
	public CharSequence[] textLines;

	public NotificationBuilder(Context context, String channelId) {
		this.context = context;
		channelIdHint = channelId;
		notificationObject = new Notification();
		// Callers reach the same notification under either name.
		notification = notificationObject;
		// The creation time becomes the notification's default when value.
		notificationObject.when = System.currentTimeMillis();
		notificationObject.audioStreamType = Notification.STREAM_DEFAULT;
		defaults = 0;
		people = new ArrayList<String>();
	}

	/** Limits the text to 5120 characters. */
	public static CharSequence truncate(CharSequence cs) {
		// null is returned unchanged; longer text keeps its first 5120 characters, so 6000
		// characters give 5120.
		if (cs == null) return cs;
		return cs.length() > 5 * 1024 ? cs.subSequence(0, 5 * 1024) : cs;
	}

	/**
	 * Builds an {@link android.app.Notification} object using the values set for this builder.
	 */
	public Notification build() {
		// The helper reads this builder and exposes the platform builder, extras, actions, custom
		// views and group alert behavior used below.
		NotificationBuildHelper compatBuilder = new NotificationBuildHelper(this);
		NotificationStyle notificationStyle = compatBuilder.owner.style;
		// The style is applied before the platform build so what it adds to the helper is
		// included.
		if (notificationStyle != null) notificationStyle.apply(compatBuilder);

		int sdk = Build.VERSION.SDK_INT;
		Notification result;
		if (sdk >= Build.VERSION_CODES.O) {
			// From API 26 the platform builder's result is used as is.
			result = compatBuilder.platformBuilder.build();
		} else if (sdk >= Build.VERSION_CODES.N) {
			result = compatBuilder.platformBuilder.build();
			// Ungrouped notifications are never silenced.
			if (compatBuilder.groupAlertBehavior != NotificationCompat.GROUP_ALERT_ALL) {
				// GROUP_ALERT_CHILDREN silences a group summary and GROUP_ALERT_SUMMARY silences a
				// group child; any other combination is left alone.
				if (result.getGroup() != null && (result.flags & Notification.FLAG_GROUP_SUMMARY) != 0 && compatBuilder.groupAlertBehavior == NotificationCompat.GROUP_ALERT_CHILDREN) {
					compatBuilder.silence(result);
				}
				if (result.getGroup() != null && (result.flags & Notification.FLAG_GROUP_SUMMARY) == 0 && compatBuilder.groupAlertBehavior == NotificationCompat.GROUP_ALERT_SUMMARY) {
					compatBuilder.silence(result);
				}
			}
		} else if (sdk >= Build.VERSION_CODES.LOLLIPOP) {
			// Below N, extras are set on the platform builder explicitly and custom views are
			// copied onto the result after the build.
			compatBuilder.platformBuilder.setExtras(compatBuilder.extras);
			result = compatBuilder.platformBuilder.build();
			RemoteViews content = compatBuilder.contentView;
			if (content != null) {
				result.contentView = content;
			}
			RemoteViews bigContent = compatBuilder.bigContentView;
			if (bigContent != null) {
				result.bigContentView = bigContent;
			}
			RemoteViews headsUp = compatBuilder.headsUpContentView;
			if (headsUp != null) {
				// Only the API 21 branch copies the heads-up view; the API 20 branch has no such
				// step.
				result.headsUpContentView = headsUp;
			}
			if (compatBuilder.groupAlertBehavior != NotificationCompat.GROUP_ALERT_ALL) {
				if (result.getGroup() != null && (result.flags & Notification.FLAG_GROUP_SUMMARY) != 0 && compatBuilder.groupAlertBehavior == NotificationCompat.GROUP_ALERT_CHILDREN) {
					compatBuilder.silence(result);
				}
				if (result.getGroup() != null && (result.flags & Notification.FLAG_GROUP_SUMMARY) == 0 && compatBuilder.groupAlertBehavior == NotificationCompat.GROUP_ALERT_SUMMARY) {
					compatBuilder.silence(result);
				}
			}
		} else if (sdk >= Build.VERSION_CODES.KITKAT_WATCH) {
			compatBuilder.platformBuilder.setExtras(compatBuilder.extras);
			result = compatBuilder.platformBuilder.build();
			RemoteViews content = compatBuilder.contentView;
			if (content != null) {
				result.contentView = content;
			}
			RemoteViews bigContent = compatBuilder.bigContentView;
			if (bigContent != null) {
				result.bigContentView = bigContent;
			}
			if (compatBuilder.groupAlertBehavior != NotificationCompat.GROUP_ALERT_ALL) {
				if (result.getGroup() != null && (result.flags & Notification.FLAG_GROUP_SUMMARY) != 0 && compatBuilder.groupAlertBehavior == NotificationCompat.GROUP_ALERT_CHILDREN) {
					compatBuilder.silence(result);
				}
				if (result.getGroup() != null && (result.flags & Notification.FLAG_GROUP_SUMMARY) == 0 && compatBuilder.groupAlertBehavior == NotificationCompat.GROUP_ALERT_SUMMARY) {
					compatBuilder.silence(result);
				}
			}
		} else if (sdk >= Build.VERSION_CODES.KITKAT) {
			// On API 19, per-action extras go into the extras bundle under a fixed key before the
			// build, and this branch does no group alert silencing.
			SparseArray<Bundle> actionExtras = ActionExtrasHelper.buildActionExtrasMap(compatBuilder.actions);
			if (actionExtras != null) {
				compatBuilder.extras.putSparseParcelableArray("android.support.actionExtras", actionExtras);
			}
			compatBuilder.platformBuilder.setExtras(compatBuilder.extras);
			result = compatBuilder.platformBuilder.build();
			RemoteViews content = compatBuilder.contentView;
			if (content != null) {
				result.contentView = content;
			}
			RemoteViews bigContent = compatBuilder.bigContentView;
			if (bigContent != null) {
				result.bigContentView = bigContent;
			}
		} else {
			result = compatBuilder.platformBuilder.build();
			Bundle existing = result.extras;
			// Example: built extras {a} and helper extras {a, b} add only b, and a keeps its built
			// value.
			Bundle added = new Bundle(compatBuilder.extras);
			// Keys already present in the built notification are not overwritten.
			for (String key : compatBuilder.extras.keySet()) {
				if (existing.containsKey(key)) {
					added.remove(key);
				}
			}
			existing.putAll(added);
			// Per-action extras are added after the merge, so they replace any value already under
			// that key.
			SparseArray<Bundle> actionExtras = ActionExtrasHelper.buildActionExtrasMap(compatBuilder.actions);
			if (actionExtras != null) {
				result.extras.putSparseParcelableArray("android.support.actionExtras", actionExtras);
			}
			RemoteViews content = compatBuilder.contentView;
			if (content != null) {
				result.contentView = content;
			}
			RemoteViews bigContent = compatBuilder.bigContentView;
			if (bigContent != null) {
				result.bigContentView = bigContent;
			}
		}
		// A content view set on this builder replaces whatever the branches above chose, on every
		// API level.
		RemoteViews views = compatBuilder.owner.contentView;
		if (views != null) {
			result.contentView = views;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && notificationStyle != null) {
			// afterBuild runs only from API 21.
			compatBuilder.owner.style.afterBuild();
		}
		if (notificationStyle != null) {
			Bundle styleExtras = result.extras;
		}
		return result;
	}

	/**
	 * Adds an action to this notification.
	 */
	public NotificationBuilder addAction(int icon, CharSequence title, PendingIntent intent) {
		// Actions are kept in call order.
		this.actions.add(new Notification.Action(icon, title, intent));
		return this;
	}

	/**
	 * Sets the large icon, scaling it down to the maximum large icon size on platforms below API 27.
	 */
	public NotificationBuilder setLargeIcon(Bitmap icon) {
		if (icon != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
			Resources resources = context .getResources();
			int maxWidth = resources.getDimensionPixelSize(R.dimen.compat_notification_large_icon_max_width);
			int maxHeight = resources.getDimensionPixelSize(R.dimen.compat_notification_large_icon_max_height);
			if (icon.getWidth() > maxWidth || icon.getHeight() > maxHeight) {
				// Both ratios shrink the icon and the smaller one wins, which keeps its aspect
				// ratio; Math.max guards against a zero dimension. Example: with a 100x100 limit,
				// a 300x150 icon gives ratios 0.333 and 0.667, so 0.333 scales it to 100x50, with
				// ceil rounding 99.99 up.
				double widthRatio = (double) maxWidth / Math.max(1, icon.getWidth());
				double heightRatio = (double) maxHeight / Math.max(1, icon.getHeight());
				double ratio = Math.min(widthRatio, heightRatio);
				icon = Bitmap.createScaledBitmap(
						icon,
						(int) Math.ceil(icon.getWidth() * ratio),
						(int) Math.ceil(icon.getHeight() * ratio),
						true
				);
			}
		}
		largeIcon = icon;
		return this;
	}

	public NotificationBuilder setContentText(CharSequence text) {
		contentText = truncate(text);
		return this;
	}

	public NotificationBuilder setStyle(NotificationStyle style) {
		if (this.style != style) {
			this.style = style;
			NotificationStyle current = this.style;
			// Points the style back to this builder; the nested setStyle returns at once because
			// this.style already equals the style, which ends the recursion.
			if (current != null && current.builder != this) {
				current.builder = this;
				NotificationBuilder builder = current.builder;
				if (builder != null) {
					builder.setStyle(current);
				}
			}
		}
		return this;
	}

	public final void setFlag(int mask, boolean value) {
		if (value) {
			// Example: flags 0x10 with mask 0x2 become 0x12 when set, and back to 0x10 when
			// cleared.
			notificationObject.flags |= mask;
		} else {
			notificationObject.flags &= ~mask;
		}
	}

	public NotificationBuilder setContentTitle(CharSequence title) {
		contentTitle = truncate(title);
		return this;
	}

}
