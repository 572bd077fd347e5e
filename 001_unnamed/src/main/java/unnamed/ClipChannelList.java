/*
 * Serves one channel as a feed. A lazily built data source turns refresh and load requests into
 * fetchItems calls, which load the channel through the current session's list config and hand the
 * results to the caller's callback.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

public class ClipChannelList extends FeedFragmentBase {
	public final String channel;
	public DataSource dataSource;

	public ClipChannelList(String channel, LayoutInflater inflater, ViewGroup parent, int rootVId) {
		super(inflater, parent, rootVId);
		this.channel = channel;
		// Runs after channel is set because the override below reads it to decide on the extra
		// view type.
		this.registerViewTypes(this.adapter);
	}

	@Override
	public void registerViewTypes(TypedItemAdapter<FlaggedValue<?>> itemList) {
		super.registerViewTypes(itemList);
		// The isEmpty check also covers a null channel; only channels starting with "clip_board"
		// get view type 12289.
		if (!TextUtils.isEmpty(this.channel) && this.channel.startsWith("clip_board")) {
			itemList.register(12289, VideoPostViewHolder.POST_FACTORY_WITH_FLAG);
		}
	}

	public final void fetchItems(boolean forceRefresh, PagedResult page, final ActionItemList.ResultCallback callback) {
		ListConfig listConfig = AppServices.getSessionRegistry().getCurrent().listConfig;
		ActionItemList.ResultCallback processer = new ActionItemList.ResultCallback() {
			@Override
			public void onResult(int status, String error) {
				if (callback != null) {
					callback.onResult(status, error);
				}

			}

			@Override
			public void onItems(List<FlaggedValue<?>> items) {
				// Results are copied into a fresh LinkedList before being passed on, and are
				// dropped when no callback was given.
				LinkedList<FlaggedValue<?>> processed = new LinkedList<>();
				processed.addAll(items);
				if (callback != null) {
					callback.onItems(processed);
				}
			}
		};
		listConfig.load(this.channel, forceRefresh, page, null, new SyncResultCallback(this, processer));
	}

	@Override
	public DataSource getItems() {
		// Created on first use and then reused, so getFeedModel returns this same instance.
		if (this.dataSource == null) {
			this.dataSource = new ClipChannelList.ClipDataSource();
		}

		return this.dataSource;
	}

	@Override
	public ActionItemList getFeedModel() {
		return getItems();
	}

	@Override
	public String getAnalyticsSource() {
		// For example the channel "clip_board_top" gives "clip_channel_clip_board_top".
		return BuilderUtil.newBuilderStr("clip_channel_").append(this.channel).toString();
	}

	public class ClipDataSource extends DataSource {

		@Override
		public void refresh(ActionItemList.ResultCallback callback) {
			ClipChannelList.this.fetchItems(true, null, callback);
		}

		@Override
		public void load(FlaggedValue<PagedResult> parentAction, ActionItemList.ResultCallback callback) {
			// Continues from the page carried in the parent action's value.
			ClipChannelList.this.fetchItems(false, parentAction.value, callback);
		}

		@Override
		public void load(ActionItemList.ResultCallback callback) {
			ClipChannelList.this.fetchItems(false, null, callback);
		}
	}
}
