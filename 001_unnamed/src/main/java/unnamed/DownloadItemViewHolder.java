/*
 * Renders one download as a list row and turns taps on that row into actions on the download. The
 * constructor caches the child views, routes clicks to this object and builds the progress
 * drawables. bindState calls bindItem, which sets clickability, background, status text, progress
 * look and action glyph from the download's status, and then applies the icon. While a download
 * runs, ProgressAnimator smooths the byte count and refreshes the label and bar at most every 50
 * ms, and keeps itself going through a posted check while the row stays attached. When selection
 * mode is active on the SelectionController, any tap only toggles the item; otherwise the session
 * host's busy flag blocks row, menu and share taps. For audio opened from the row, TickerCallback
 * writes the playback position into the status label.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import android.text.format.DateUtils;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.opera.android.OperaThemeManager;
import com.opera.android.custom_views.StylingImageView;
import com.opera.android.custom_views.StylingTextView;
import com.opera.android.downloads.DownloadManager;
import com.opera.android.downloads.DownloadsFragment;
import com.opera.android.freemusic.statistics.FreeMusicPlaybackEvent;
import com.opera.mini.nativc.R;

import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 下载任务 item 的 ViewHolder，负责把一个 {@link Download} 渲染为列表项。
 * <p>
 * 主要职责：
 * 1. 显示文件类型图标（{@link ThumbnailLoader}）。
 * 2. 显示文件名、状态文本、速度与时间信息（{@link #bindItem(boolean)}）。
 * 3. 显示进度条，并通过 {@link ProgressAnimator} 做平滑动画。
 * 4. 处理与多选、媒体播放、文件操作（打开、暂停、重新下载等）相关的交互。
 * 5. 维护「已下载新文件」标记、选择背景等。
 */
public class DownloadItemViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnLongClickListener{

    /** 一秒对应的毫秒数。 */
    public static final int ONE_SECOND_MS = (int) TimeUnit.SECONDS.toMillis(1);

    /** 无操作的回调实例。 */
    public final NoOpCallback noOpListener = new NoOpCallback();

    /** 多选模式控制器：用于判断当前是否在多选状态、是否已选中该项、提供 toggle 能力。 */
    public final SelectionController selectionController;
    /** 「刷新图标」的 Runnable。 */
    @SuppressWarnings("FieldCanBeLocal")
    public final RefreshRunnable refreshRunnable = new RefreshRunnable();
    /** 暂时想要显示的下载项；null 表示该 holder 目前未绑定数据。 */
    public Download item;    // 当前绑定的项
    /** 文件类型 / 状态相关动作的处理器。 */
    public final DownloadActionHandler downloadActionHandler;
    /** 主上下文菜单回调；当项处于多选模式时点击会被忽略。 */
    public final ItemListener listener;

    // ---------- 视图控件 ----------
    public final TextView labelFilename;        // 文件名
    public final StylingTextView labelStatus;   // 状态文本（速度 / 错误 / 等待 等）

    /** 当前项使用的状态标识，决定 fillDrawable 的颜色与进度条的可见性。 */
    public ItemState state = ItemState.OFF;

    /** 与 {@link #labelStatus} 联动的「演奏/计时」控制器，用于播放类型文件时显示播放时长。 */
    public TickerCallback ticker;

    /** 进度条（显示已下载比例）。 */
    public final ProgressBar progressBar;

    /** 文件类型图标 / 缩略图 ImageView。 */
    public final StylingImageView downloadIcon;
    /** 时间标签旁的小圆点。 */
    public final View timeInfoBullet;
    /** 显示时间信息的文本。 */
    public final TextView timeInfo;
    /** 已完成项显示的「新下载」徽标。 */
    public final View downloadedMark;
    /** 列表项后方的「更多操作」按钮（三点/菜单按钮）。 */
    public final View downloadHamburger;
    /** 「通过文件分享发送」按钮，显示在每个项尾部。 */
    public final View shareViaFileSharing;
    /** 主操作图标（暂停/重新下载 等），使用 StylingImageView 以支持主题化颜色。 */
    public final StylingImageView downloadAction;
    /** 缩略图加载器封装；包含占位图与已请求的图片请求。 */
    public final ThumbnailLoader iconLoader;
    /** 进度更新动画器；负责平滑进度与速度标签更新。 */
    public final ProgressAnimator progressAnimator;
    /** 进度条 fillDrawable 的背景、填充与组合 LayerDrawable。 */
    public final ProgressDrawables progressDrawables;

    /** 列表用的背景 drawable（普通 / 选中状态）。 */
    public final DownloadBackgrounds backgrounds;
    /** 用于判断是否忙碌，并在操作完成后释放。 */
    public final ListenerSet mediaSessionHost;

    /**
     * 构造函数。
     *
     * @param itemView                 列表项布局 root View（已 inflate）。
     * @param sessionHost              忙碌状态主机；忙碌时忽略点击。
     * @param selectionController      多选控制器。
     * @param listener                 主回调（上下文菜单 / 分享时使用）。
     * @param placeholderIcon          选中状态下显示的图标请求。
     * @param downloadActionHandler    与文件类型 / 状态相关的处理器。
     */
    public DownloadItemViewHolder(View itemView, ListenerSet sessionHost,
                                  SelectionController selectionController,
                                  ItemListener listener, IconFlipAnimator.ImageRequestOptions placeholderIcon,
                                  DownloadActionHandler downloadActionHandler) {
        super(itemView);
        this.mediaSessionHost = sessionHost;
        this.selectionController = selectionController;
        this.listener = listener;
        this.downloadActionHandler = downloadActionHandler;

        // 1. 收集所有视图引用，避免运行时反复 findViewById
        labelFilename = itemView.findViewById(R.id.label_filename);
        // A StylingTextView so that TickerCallback.onStopped can clear the label's start and end
        // drawables.
        labelStatus = itemView.findViewById(R.id.label_status);
        progressBar = itemView.findViewById(R.id.progressbar);
        downloadIcon = itemView.findViewById(R.id.download_icon);
        timeInfoBullet = itemView.findViewById(R.id.label_time_info_bullet);
        timeInfo = itemView.findViewById(R.id.label_time_info);
        downloadedMark = itemView.findViewById(R.id.downloaded_mark);
        downloadHamburger = itemView.findViewById(R.id.download_hamburger);
        shareViaFileSharing = itemView.findViewById(R.id.share_via_file_sharing);
        downloadAction = itemView.findViewById(R.id.download_action);

        // 设置视图分组标记，便于在 RecyclerView 上做分组/分隔。
        itemView.setTag(R.id.viewgroup_divider_before, true);
        // Both divider tags are set to true, so each row built by this holder asks for a divider
        // on both sides.
        itemView.setTag(R.id.viewgroup_divider_after, true);

        // 2. 绑定视图事件
        itemView.setOnClickListener(this);
        // The row, the menu button, the share button and the icon all report to this object's
        // onClick, which tells them apart by view id; only the row root takes long presses.
        downloadHamburger.setOnClickListener(this);
        shareViaFileSharing.setOnClickListener(this);
        downloadIcon.setOnClickListener(this);
        itemView.setOnLongClickListener(this);

        // placeholderIcon is what a selected row shows. currentRequest stays null until updateIcon
        // stores one.
        iconLoader = new ThumbnailLoader(downloadIcon, placeholderIcon);
        // An inner class, so it reads this holder's item and calls updateSpeedLabel and
        // updateProgress on it.
        progressAnimator = new ProgressAnimator();
        // Captured from the background the layout was inflated with, before bindItem starts
        // swapping itemView's background.
        backgrounds = new DownloadBackgrounds(itemView.getBackground());

        // 3. 初始化进度条 drawable（背景 / 前景 / 方向相关配置）。
        progressDrawables = new ProgressDrawables(DeviceUtils.isSingleColumn(itemView), getContext());
        progressBar.setProgressDrawable(progressDrawables.progressLayers);
        // A max of 10_000 matches updateProgress, which scales the fraction by 10000, and also
        // matches the 0 to 10000 drawable level range that ProgressBar passes to the fill layers.
        progressBar.setMax(10_000);

        // Uses the same edge rule as ProgressDrawables, so the moving indeterminate segment is
        // anchored to the same side as the determinate fill.
        int gravity = DeviceUtils.isSingleColumn(itemView) ? Gravity.RIGHT : Gravity.LEFT;
        int bgColor = ContextCompat.getColor(getContext(), R.color.download_progress_bg);
        int fillColor = ContextCompat.getColor(getContext(), R.color.download_progress_fg);

        GradientDrawable bgDrawable = new GradientDrawable();
        ProgressDrawables.applyStyle(bgDrawable, bgColor);
        // The indeterminate fill is a segment one eighth of the bar's width, moved across the bar
        // by the drawable level.
        ClippedProgressDrawable fillDrawable = new ClippedProgressDrawable(gravity);
        ProgressDrawables.applyStyle(fillDrawable, fillColor);

        // createLayers gives the track the background id and the fill the progress id.
        Drawable indeterminateDrawable = ProgressDrawables.createLayers(bgDrawable, fillDrawable);
        progressBar.setIndeterminateDrawable(indeterminateDrawable);
    }

    // ---------- Static helpers ----------

    public static void refreshIcon(DownloadItemViewHolder holder) {
        // Static entry point that RefreshRunnable uses to reach updateIcon.
        holder.updateIcon();
    }

    public static void applyStatusText(DownloadItemViewHolder holder, String statusText) {
        // Static entry point that TickerCallback uses to write the status label.
        holder.setStatusLabel(statusText);
    }

    public static Context getContextOf(DownloadItemViewHolder holder) {
        return holder.getContext();
    }

    /** 判断下载已完成且输出文件存在。 */
    public static boolean isCompletedAndAvailable(Download download) {
        // Both checks must hold: a completed download whose file is gone returns false.
        return download.status == Download.Status.COMPLETED && download.request.exists();
    }

    public static View getBulletView(DownloadItemViewHolder holder) {
        return holder.timeInfoBullet;
    }

    public static boolean isMediaDownload(Download download) {
        return download.isCompleted();
    }


    /**
     * bindItem calls this to switch the icon, menu and share buttons off in selection mode. A
     * non-clickable view also copies the parent's pressed state, so pressing the row still
     * highlights it.
     */
    public final void setClickableEnabled(View view, boolean clickable) {
        view.setClickable(clickable);
        view.setFocusable(clickable);
        // 不可点击时沿用父视图的按压状态
        view.setDuplicateParentStateEnabled(!clickable);
    }

    public final void showStatus(String text) {
        // setStatusLabel skips the write when the text is unchanged.
        setStatusLabel(text);
        // Resets the colour on every call because the FAILED branch paints the label red and
        // holders are reused for other downloads.
        labelStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.theme_text_secondary));
    }

    public void onItemChanged(Download item) {
        // Compares by reference, so a notification about a different Download object, even an
        // equal one, leaves this row alone.
        if (this.item == item) {
            updateIcon();
        }
    }

    /** 切换进度条状态：OFF 时隐藏，否则按状态颜色着色并显示。 */
    public final void setProgressState(ItemState newState) {
        // Returns early when the state is unchanged. Because state starts as OFF, a first call
        // with OFF leaves the bar as it was inflated.
        if (state == newState) return;
        state = newState;

        if (newState == ItemState.OFF) {
            progressBar.setVisibility(View.GONE);
        } else {
            // OFF's colorRes of 0 is never resolved, because OFF takes the other branch.
            int colorRes = newState.colorRes;
            int color = ContextCompat.getColor(getContext(), colorRes);
            // Only the determinate fill is recoloured; the indeterminate segment keeps the
            // foreground colour set in the constructor.
            progressDrawables.fillDrawable.setColor(color);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 用最新的 {@link Download} 状态信息刷新整个 item 的视觉表现。
     *
     * @param animate 是否对图标启用过渡效果。
     * @param config  透传给 {@link #bindItem(boolean)}，为 true 时抑制背景 ripple。
     */
    public void bindState(boolean animate, boolean config) {
        // item must already be set: bindItem returns silently when it is null, but the next line
        // reads item.id.
        bindItem(config);

        boolean selected = selectionController.isSelected(item.id);
        // A selected row shows the placeholder, with a flip animation when animate is true and a
        // request exists; an unselected row shows currentRequest.
        iconLoader.applyIcon(selected, animate);
    }

    /** 内部辅助：仅在标签文字发生变化时刷新，避免重复 invalidate / 重排。 */
    public final void setStatusLabel(String text) {
        // text must not be null, since equals is called on it.
        if (text.equals(labelStatus.getText())) return;
        labelStatus.setText(text);
    }

    public final void setActionIcon(int glyph) {
        // A glyph of 0 hides the action icon; COMPLETED passes 0 when the file still exists.
        if (glyph == 0) {
            downloadAction.setVisibility(View.GONE);
        } else {
            downloadAction.setVisibility(View.VISIBLE);
            downloadAction.setImageResource(glyph);
        }
    }

    public final void updateDownloadedMark(boolean visible) {
        long now = System.currentTimeMillis();
        // 已完成但没有完成时间的任务，用文件的修改时间补上
        if (item.finishedAt == null && item.status == Download.Status.COMPLETED) {
            // Writes the file's modification time back into the item, so later binds reuse it
            // instead of reading the file again.
            item.finishedAt = new Date(item.request.getLastModified());
        }

        // 仅在完成后 60 秒内显示「新下载」标记。
        long sinceCompletedMs = item.finishedAt == null ? Long.MAX_VALUE : now - item.finishedAt.getTime();

        // Example: finished 20 s ago gives 20_000 < 60_000, so the mark shows; with no finish time
        // the value is Long.MAX_VALUE and it never shows. visible being false or proceedUnsafe
        // being set also hides it.
        boolean showMark = visible && sinceCompletedMs < 60_000 && !item.proceedUnsafe;
        downloadedMark.setVisibility(showMark ? View.VISIBLE : View.GONE);
    }

    public final void setTimeInfoVisible(boolean visible) {
        if (visible) {
            timeInfo.setVisibility(View.VISIBLE);
            timeInfoBullet.setVisibility(View.VISIBLE);
            updateTimeInfo();
        } else {
            timeInfo.setVisibility(View.GONE);
            timeInfoBullet.setVisibility(View.GONE);
        }
        // Passes the same flag on, so hiding the time info also hides the new-download mark.
        updateDownloadedMark(visible);
    }

    /**
     * 根据当前 item 状态刷新进度条的 indeterminate 标志与百分比。
     *
     * @param config 为 true 且大小未知时使用 indeterminate 进度。
     */
    public final void updateProgress(boolean config) {
        // Indeterminate only when the size is unknown and config is true. bindItem passes true
        // only for IN_PROGRESS, so a paused download with unknown size still draws a determinate
        // bar.
        boolean indeterminate = !item.hasKnownSize() && config;
        progressBar.setIndeterminate(indeterminate);
        if (!indeterminate) {
            // Example: a progress fraction of 0.4567 becomes 4567 out of the 10_000 maximum.
            int progress = (int) Math.round(item.getProgress() * 10000.0);
            progressBar.setProgress(progress);
        }
    }

    /**
     * 由 {@link #bindState(boolean, boolean)} 调用 —— 根据最新 {@link #item}
     * 的状态把所有视觉状态一次性更新到位。
     */
    public final void bindItem(boolean config) {
        // Unbound or detached rows are skipped, so the code below can read item without null
        // checks.
        if (item == null || !itemView.isAttachedToWindow()) {
            return;
        }
        // 1. 控件可见性控制：根据多选模式 / 已下载 状态显隐
        boolean notInSelection = !selectionController.active;
        setClickableEnabled(downloadIcon, notInSelection);
        setClickableEnabled(downloadHamburger, notInSelection);
        setClickableEnabled(shareViaFileSharing, notInSelection);

        downloadHamburger.setVisibility(notInSelection ? View.VISIBLE : View.INVISIBLE);


        // Share is offered only if the file-sharing service is available, no selection is active,
        // and the download is completed with its file on disk; any failing condition hides the
        // button with GONE.
        boolean showShare = AppServices.getFileSharingManager().isAvailable()
                && notInSelection && item.isCompleted() && item.request.exists();
        shareViaFileSharing.setVisibility(showShare ? View.VISIBLE : View.GONE);

        // 2. 选中状态对应的背景色
        boolean isSelected = selectionController.isSelected(item.id);
        Drawable bg = isSelected ? backgrounds.selectedDrawable : backgrounds.normalDrawable;

        // With config true, a ripple background is hidden without restarting its animation before
        // it is assigned.
        if (config && ThemeUtils.isRippleDrawable(bg)) {
            // suppress the ripple
            bg.setVisible(false, false);
        }

        // The background is assigned on every bind, so a reused holder drops the highlight of its
        // previous item.
        itemView.setBackground(bg);

        // Starts the smoothing animation only for a running download that is not already
        // animating.
        progressAnimator.startIfActive();

        switch (item.status) {
            // Running: no time info, a pause glyph, the ON colour, an indeterminate bar allowed,
            // and a speed label built from the smoothed byte count.
            case IN_PROGRESS:
                setTimeInfoVisible(false);
                setActionIcon(R.string.glyph_download_pause);
                setProgressState(ItemState.ON);
                updateProgress(true);
                updateSpeedLabel();
                break;

            case PAUSED: {
                int statusText;
                int actionIcon = R.string.glyph_download_start;
                DownloadManager dm = AppServices.getDownloadManager();
                // When the download manager's isVisible returns true for this item, the row reads
                // queued and the glyph offers prioritize instead of start.
                if (dm.isVisible(item)) {
                    statusText = R.string.download_status_queued;
                    actionIcon = R.string.glyph_download_prioritize;
                } else {
                    // 根据是否能自动恢复、是否等 WiFi，给出最贴近的暂停原因文案。
                    statusText = item.canAutoResume()
                            ? (item.waitingForWifi
                            ? R.string.download_status_waiting_for_wifi
                            : R.string.download_status_waiting_for_network)
                            : R.string.download_status_paused;
                }

                setTimeInfoVisible(false);
                setProgressState(ItemState.ON_PAUSED);
                // Passing false keeps a paused bar determinate, so it shows the last fraction in
                // the paused colour.
                updateProgress(false);
                showStatus(getContext().getString(statusText));
                setActionIcon(actionIcon);
                break;
            }

            case COMPLETED: {
                boolean fileExists = item.request.exists();
                String statusText;
                if (fileExists) {
                    // Every bind of a completed row whose file exists calls setOpened(true) on the
                    // item.
                    item.setOpened(true);
                    statusText = DownloadUtils.getSizeText(getContext(), item);
                } else {
                    statusText = getContext().getString(R.string.download_missing_file);
                }
                // The new-download mark can appear only when the file exists, and the 60 second
                // window still applies.
                updateDownloadedMark(fileExists);
                setProgressState(ItemState.OFF);
                // 播放中不覆盖状态文本（由 TickerCallback 显示播放进度）。
                if (!item.hasContextMenu()) {
                    showStatus(statusText);
                    setTimeInfoVisible(fileExists);
                }

                // An existing file needs no action glyph; a missing one offers redownload.
                setActionIcon(fileExists ? 0 : R.string.glyph_download_redownload);
                break;
            }

            case FAILED: {
                boolean fileExists = item.request.exists();
                String statusText;
                int actionIcon = R.string.glyph_download_start;
                if (fileExists) {
                    Context context = getContext();
                    // With the file present, an expired link shows the expired-link title, and any
                    // other failure shows the message for its failure cause. A missing file shows
                    // missing-file text and a redownload glyph instead.
                    statusText = (DownloadUtils.isLinkExpired(item))
                            ? context.getString(R.string.download_expired_link_dialog_title)
                                : DownloadUtils.getErrorMessage(context, item.getFailureCause());
                } else {
                    statusText = getContext().getString(R.string.download_missing_file);
                    actionIcon = R.string.glyph_download_redownload;
                }

                setTimeInfoVisible(false);
                setProgressState(ItemState.OFF);
                // Uses setStatusLabel rather than showStatus so that the failure colour set next
                // is not replaced with the secondary colour.
                setStatusLabel(statusText);
                // 切换为失败颜色，提示用户该项失败。
                labelStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.failed));
                setActionIcon(actionIcon);
                break;
            }
        }

        // The file name is set after every status branch, from the display name or the file.
        labelFilename.setText(item.getDisplayNameOrFile());
    }

    // ---------- 事件回调 ----------

    /**
     * 点击列表项，处理以下行为：
     * 1. 多选模式：直接触发 toggle。
     * 2. R.id.download_item：媒体类项 → 切换播放/打开；其余按文件状态暂停/继续/重新下载。
     * 3. R.id.download_hamburger：弹出上下文菜单。
     * 4. shareViaFileSharing：通过文件分享发送该文件。
     */
    @Override public void onClick(View view) {
        // An unbound holder ignores taps.
        if (item == null) {
            return;
        }

        // In selection mode a tap on any of the routed views only toggles the item, before the
        // view id is read.
        if (selectionController.active) {
            selectionController.toggle(item.id);
            return;
        }

        switch (view.getId()) {
            case R.id.download_item:
                // A busy session host blocks row taps; the icon case below has no such check.
                if (mediaSessionHost.isBusy()) {
                    return;
                }
                // default click handler: open or play file
                switch (item.status) {
                    case IN_PROGRESS:
                        // Running downloads pause and paused ones resume; the true argument is
                        // passed through as given.
                        item.pause(true);
                        break;
                    case PAUSED:
                        item.resume(true);
                        break;
                    case FAILED:
                        // An expired link opens a ReferrerFragment whose arguments carry the
                        // item's referrer under the key referrer.
                        if (DownloadUtils.isLinkExpired(item)) {
                            String referrer = item.getReferrer();
                            ReferrerFragment dialog = new ReferrerFragment();
                            Bundle args = new Bundle();
                            args.putString("referrer", referrer);
                            dialog.setArguments(args);
                            dialog.showIn(getContext());
                        } else {
                            DownloadException.ErrorType error = item.getFailureCause();
                            // For an SSL failure, allowUnsafe runs before the retry. The retry
                            // resumes in place when the file still exists, and otherwise goes
                            // through the download manager.
                            if (error != null && error.sslError) {
                                item.allowUnsafe();
                            }
                            if (item.request.exists()) {
                                item.resume(true);
                            } else {
                                AppServices.getDownloadManager().resume(item);
                            }
                        }
                        break;

                    case COMPLETED: {
                        // A completed download whose file is missing is handed to the download
                        // manager's resume, like a failed one without a file.
                        if (!item.request.exists()) {
                            // 文件已丢失：交给下载管理器处理。
                            AppServices.getDownloadManager().resume(item);
                            break;
                        }
                        MediaTypeMap.MediaType type = item.getMediaType();
                        // Only AUDIO and AUDIO_PLAYLIST count as media here; other types are
                        // always opened.
                        boolean isMedia = type == MediaTypeMap.MediaType.AUDIO || type == MediaTypeMap.MediaType.AUDIO_PLAYLIST;
                        // 处于播放状态且是音频文件，则执行播放控制动作；
                        // 否则尝试打开文件。
                        if (isMedia && item.hasContextMenu()) {
                            // While the player plays the transport gets pause, otherwise it
                            // gets play; both need a connected browser, or nothing happens.
                            MediaControllerCompat controller = MediaPlaybackManager.getInstance().mediaController;
                            // A missing controller yields a null state, which leads to the play
                            // branch.
                            PlaybackStateCompat state = controller != null ? controller.getPlaybackState() : null;
                            if (state != null && state.getState() == PlaybackStateCompat.STATE_PLAYING) {
                                MediaPlaybackManager manager = MediaPlaybackManager.getInstance();
                                MediaBrowserCompat browser = manager.mediaBrowser;
                                if (browser != null && browser.isConnected()) {
                                    manager.mediaController.getTransportControls().pause();
                                }
                            } else {
                                MediaPlaybackManager manager = MediaPlaybackManager.getInstance();
                                MediaBrowserCompat browser = manager.mediaBrowser;
                                if (browser != null && browser.isConnected()) {
                                    manager.mediaController.getTransportControls().play();
                                }
                            }
                        } else if (AppServices.getDownloadManager().open(item, getContext(), true, false)) {
                            // open returned true, so the session host is released. For audio, a
                            // song with a free-music id posts a playback event, and the ticker
                            // becomes the item's context menu listener so playback updates reach
                            // the status label.
                            mediaSessionHost.release();
                            if (isMedia) {
                                String freeMusicId = item.freeMusicSongId;
                                if (freeMusicId != null) {
                                    EventBus.post(new FreeMusicPlaybackEvent(freeMusicId, PlaybackState.DOWNLOADS));
                                }

                                // getTicker creates the holder's ticker on first use and reuses it
                                // until onStopped clears it.
                                item.setContextMenuListener(getTicker());
                            }
                        }
                        break;
                    }
                }
                break;

            case R.id.download_icon:
                // 切换勾选状态
                selectionController.toggle(item.id);
                break;

            case R.id.download_hamburger: {
                if (mediaSessionHost.isBusy()) {
                    return;
                }
                ItemListener listener = this.listener;
                View target = downloadHamburger;
                // listener must be a DownloadsAdapter here; the cast throws for any other
                // ItemListener.
                DownloadsAdapter adapter = (DownloadsAdapter) listener;
                // The adapter is given this holder and a new DownloadContextMenu for the current
                // item before the popup is built, and the popup uses that helper as its handler.
                adapter.attachedHolder = this;
                adapter.helper = new DownloadContextMenu(target.getContext(), item, adapter, adapter.callbacks);
                DownloadContextMenu helper = adapter.helper;

                DropDownPopupMenu menu = new DropDownPopupMenu(helper.context, helper, target);
                // Seven entries, added in this fixed order.
                menu.addItem(R.string.downloads_ctx_menu_open_with, R.string.glyph_download_context_menu_open_with);
                menu.addItem(R.string.redownload, R.string.glyph_download_context_menu_redownload);
                menu.addItem(R.string.ctx_menu_copy_link, R.string.glyph_download_context_menu_copy);
                menu.addItem(R.string.move_to, R.string.glyph_download_context_menu_move);
                menu.addItem(R.string.tooltip_share, R.string.glyph_download_context_menu_share);
                menu.addItem(R.string.download_remove_from_list, R.string.glyph_download_context_menu_remove);
                menu.addItem(R.string.download_delete_button, R.string.glyph_download_context_menu_delete);
                // The popup is not focusable.
                menu.popup.focusable = false;
                menu.show();
                // The session host is released once the menu is shown, not when an entry is
                // picked.
                mediaSessionHost.release();
                break;
            }

            // The share button goes through the same busy check, then hands the item to the
            // adapter's openDownload and releases the host.
            case R.id.share_via_file_sharing:
                if (mediaSessionHost.isBusy()) {
                    return;
                }
                if (item != null) {
                    ((DownloadsAdapter) listener).openDownload(item);
                    mediaSessionHost.release();
                }
                break;
        }
    }

    /** 长按项目时切换其选中状态，并把事件标记为已消费。 */
    @Override public boolean onLongClick(View v) {
        // Returning false for an unbound holder leaves the long press unconsumed.
        if (item == null) {
            return false;
        }

        // Toggles even outside selection mode and ignores the busy flag.
        selectionController.toggle(item.id);
        return true;
    }

    public final Context getContext() {
        return itemView.getContext();
    }

    public final TickerCallback getTicker() {
        // Created lazily; onStopped sets the field back to null, so the next audio open builds a
        // fresh ticker.
        if (ticker == null) {
            ticker = new TickerCallback();
        }
        return ticker;
    }

    public final void updateIcon() {
        MediaTypeMap.MediaType type = item.getMediaType();
        // The request pairs the file type's glyph with a circle tinted in the file type's colour.
        IconFlipAnimator.ImageRequestOptions request = new IconFlipAnimator.ImageRequestOptions(
                GlyphDrawables.loadDrawable(getContext(), DownloadUtils.getFileTypeLabelRes(type)),
                DownloadUtils.getTintedCircle(getContext(), DownloadUtils.getFileTypeColor(getContext(), type)));

        boolean selected = selectionController.isSelected(item.id);
        // The request is always stored, but a selected row keeps its placeholder; the new icon
        // shows once the row is unselected or bindState runs.
        iconLoader.currentRequest = request;
        if (!selected) {
            iconLoader.applyIcon(false, false);
        }
    }

    public final void updateTimeInfo() {
        long now = System.currentTimeMillis();
        // Example: a download created 30 s ago shows the right-now text, while one created 2
        // minutes ago shows its date and time.
        if (now - item.creationTime < 60_000) {
            timeInfo.setText(itemView.getResources().getString(R.string.right_now));
            return;
        }

        String formatted = DateUtils.formatDateTime(getContext(), item.creationTime, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
        timeInfo.setText(formatted);
    }

    /**
     * 显示速度标签：在「下载中」使用平滑进度动画的当前值，在其他状态使用真实字节数。
     */
    public final void updateSpeedLabel() {
        Context context = getContext();
        // The smoothed double is truncated to whole bytes.
        long progress = (long) progressAnimator.smoothedProgress;
        long lastUpdateBytes = item.totalBytes;
        // A running download shows the smoothed count, and any other status shows totalBytes
        // directly.
        long countDisplay = item.isInProgress() ? progress : lastUpdateBytes;

        String text = DownloadUtils.getProgressText(context, item, countDisplay);
        showStatus(text);
    }

    // ---------- 内置类 ----------

    /** 进度条的三种子状态及对应颜色。 */
    public enum ItemState {
        /**
         * ON is used for running downloads and ON_PAUSED for paused ones; OFF hides the bar, so
         * its colorRes of 0 is never read.
         */
        ON(R.color.download_progress_fg),
        ON_PAUSED(R.color.download_progress_fg_paused),
        OFF(0);

        public final int colorRes;

        ItemState(int colorRes) {
            this.colorRes = colorRes;
        }
    }

    /**
     * 绘制不确定进度的填充部分：按 level 平移宽度为 1/8 的一段，并按 {@link #gravity} 对齐裁剪。
     */
    public static class ClippedProgressDrawable extends GradientDrawable {

        public final int gravity;
        public final Rect clipRect = new Rect();

        public ClippedProgressDrawable(int gravity) {
            this.gravity = gravity;
        }

        @Override public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            // Example: an 800 px wide bar gives a 100 px segment and 700 px of travel; level 5000
            // gives offset 350, so the segment is placed 350 px from the gravity edge.
            int barWidth = bounds.width() / 8;
            int barHeight = bounds.height();
            int remaining = bounds.width() - barWidth;
            int offset = (getLevel() * remaining) / 10_000;
            Gravity.apply(gravity, barWidth, barHeight, bounds, offset, 0, clipRect);

            // A zero-sized segment, such as when the bar is narrower than 8 px, draws nothing.
            if (barWidth > 0 && barHeight > 0) {
                canvas.save();
                canvas.clipRect(clipRect);
                super.draw(canvas);
                canvas.restore();
            }
        }
    }

    /**
     * 平滑进度动画：每次更新把显示值向真实字节数逼近，并至多每 50ms 刷新一次速度标签与进度条。
     */
    public class ProgressAnimator implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {

        /**
         * Holds the posted flag, so at most one restart check is queued at a time.
         */
        public final RestartCheck restartCheck = new RestartCheck();
        /** 平滑后的字节数。 */
        public double smoothedProgress = 0.0;
        /** 上一次刷新 UI 的动画时间。 */
        public long lastUpdateTime = 0L;
        /**
         * The animated values are never read; the animator only serves as a per-frame tick for 10
         * seconds.
         */
        public final ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);

        public ProgressAnimator() {
            animator.addUpdateListener(this);
            animator.addListener(this);
            // When the 10 second run ends, onAnimationEnd posts RestartCheck, which starts it
            // again while the row is attached and the download is still running.
            animator.setDuration(10000L);
        }

        /** 仅在下载进行中且动画尚未开始时启动。 */
        public void startIfActive() {
            // Does nothing if the animator is already started or the bound item is not running.
            if (!animator.isStarted()) {
                Download item = DownloadItemViewHolder.this.item;
                if (item != null && item.isInProgress()) {
                    animator.start();
                }
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {}

        @Override
        public void onAnimationEnd(Animator animation) {
            RestartCheck check = restartCheck;
            // The posted flag stops a second post while one is still pending.
            if (!check.posted) {
                check.posted = true;
                itemView.post(check);
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {}

        @Override
        public void onAnimationStart(Animator animation) {}

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            long now = AnimationUtils.currentAnimationTimeMillis();
            long elapsed = now - lastUpdateTime;
            Download item = DownloadItemViewHolder.this.item;
            long bytes = item.totalBytes;
            // Each frame closes a tenth of the gap: smoothed 1000 with a target of 2000 becomes
            // 1100. A value of 0 counts as unset and jumps straight to the real count, as does any
            // status other than running.
            if (smoothedProgress != 0.0 && item.isInProgress()) {
                double previous = smoothedProgress;
                double target = bytes;
                smoothedProgress = (target - previous) / 10.0 + previous;
            } else {
                smoothedProgress = bytes;
            }
            // Frames within 50 ms of the last UI update only advance the smoothed value.
            if (elapsed < 50L) {
                return;
            }
            lastUpdateTime = now;
            updateSpeedLabel();
            // Passing isInProgress allows an indeterminate bar only while the download runs.
            updateProgress(DownloadItemViewHolder.this.item.isInProgress());
            RestartCheck check = restartCheck;
            // Also posted after each UI update; while the animator is still started, the resulting
            // startIfActive call does nothing.
            if (!check.posted) {
                check.posted = true;
                itemView.post(check);
            }
        }

        /** 视图仍附着时继续动画，否则停止并重置平滑值。 */
        public class RestartCheck implements Runnable {
            public boolean posted;

            @Override
            public void run() {
                // Cleared first so that later frames can post again.
                posted = false;
                if (itemView.isAttachedToWindow()) {
                    ProgressAnimator.this.startIfActive();
                } else {
                    // Once detached, the animation stops and the smoothing resets, so the next run
                    // starts from the real byte count.
                    ProgressAnimator progressAnimator = ProgressAnimator.this;
                    if (progressAnimator.animator.isStarted()) {
                        progressAnimator.animator.cancel();
                    }
                    progressAnimator.smoothedProgress = 0.0;
                }
            }
        }
    }

    /**
     * 由 {@link DownloadsAdapter} 实现的监听接口。
     */
    public interface ItemListener {

    }

    public class NoOpCallback implements DownloadActionHandler.Listener {

    }

    /**
     * 运行时调用 {@link #updateIcon()}。
     */
    public class RefreshRunnable implements Runnable {

        @Override
        public void run() {
            // Goes through the static helper, which calls updateIcon and so needs item to be set.
            refreshIcon(DownloadItemViewHolder.this);
        }
    }

    /**
     * 「每隔一秒刷新一次播放进度」的回调，附属于 holder 级别。
     */
    public class TickerCallback extends ContextMenuHelper.Listener {

        /** 标识当前是否正在计时。 */
        public boolean ticking;

        public int sessionSeconds;

        public final Runnable tickRunnable = new Runnable() {
            @Override public void run() {
                // After each update the next tick is aligned to the next whole second of playback:
                // at position 2300 ms, 2300 % 1000 is 300, so it runs again in 700 ms.
                updateTicks();

                // 对齐到下一个整秒再刷新
                MainThreadUtils.postDelayed(this,
                        ONE_SECOND_MS - (int) TickerCallback.this.controller.getPlaybackState().getPosition() % ONE_SECOND_MS);
            }
        };

        public TickerCallback() {}

        /**
         * 把「当前进度 / 总时长」格式化显示（总时长未知时使用 {@code --:--}）。
         */
        public final String formatProgress(int currentSeconds, int totalSeconds) {
            // Example: 65 and 185 give both values formatted by formatSeconds and joined with a
            // slash; any negative total prints --:-- instead.
            return String.format(Locale.getDefault(), "%s / %s",
                    MediaPlayerUtils.formatSeconds(currentSeconds),
                    totalSeconds < 0 ? "--:--" : MediaPlayerUtils.formatSeconds(totalSeconds));
        }

        @Override
        public void onStopped() {
            // Restores the size text and the creation time, and clears the label's drawables.
            applyStatusText(DownloadItemViewHolder.this,
                    DownloadUtils.getSizeText(getContextOf(DownloadItemViewHolder.this), item));
            updateTimeInfo();
            labelStatus.setStartEndDrawables(null, null);
            // The bullet and time are shown again only for AUDIO, not for AUDIO_PLAYLIST.
            if (item.getMediaType() == MediaTypeMap.MediaType.AUDIO) {
                getBulletView(DownloadItemViewHolder.this).setVisibility(View.VISIBLE);
                timeInfo.setVisibility(View.VISIBLE);
            }

            cancelTicks();
            // Detaching from the holder means getTicker builds a new ticker for the next playback.
            DownloadItemViewHolder.this.ticker = null;
            ticking = false;
        }

        /**
         * 取消任何 pending 中的 tick。
         */
        public final void cancelTicks() {
            Runnable tickRunnable = this.tickRunnable;
            // Removes any pending tickRunnable posts from the main handler.
            MainThreadUtils.mainHandler.removeCallbacks(tickRunnable);
        }

        /**
         * 立即把当前播放进度写到状态文本。
         */
        public final void updateTicks() {
            // Position and duration come in milliseconds; an unknown duration (-1) stays negative
            // for the "--:--" label.
            int currentSeconds = (int) (controller.getPlaybackState().getPosition() / ONE_SECOND_MS);
            // Example: a duration of 185400 ms gives floor(185.4) = 185; an unknown duration of -1
            // gives floor(-0.001) = -1.
            int totalSeconds = (int) Math.floor(controller.getMetadata().getLong("android.media.metadata.DURATION") / (double) ONE_SECOND_MS);
            String display = formatProgress(currentSeconds, totalSeconds);
            // The label is only rewritten when the formatted text differs from what it shows.
            applyStatusText(DownloadItemViewHolder.this, display);
        }
    }

    /**
     * 进度条绘制所需的全部 drawable（背景 / 填充 + LayerDrawable），从构造函数里独立出来
     * 以让 DownloadItemViewHolder 的构造函数保持简洁。
     */
    public static class ProgressDrawables {

        public final GradientDrawable fillDrawable;
        public final LayerDrawable progressLayers;
        public final GradientDrawable trackDrawable;

        public ProgressDrawables(boolean isSingleColumn, Context context) {
            // 1. 填充
            this.fillDrawable = new GradientDrawable();
            int fillColor = ContextCompat.getColor(context, R.color.download_progress_fg);
            applyStyle(fillDrawable, fillColor);

            int gravity = isSingleColumn ? Gravity.RIGHT : Gravity.LEFT;
            // scaleWidth 1 makes the fill's width follow the level while -1 leaves its height
            // alone; level 4567 out of 10000 draws about 45.67% of the width from the gravity
            // edge.
            ScaleDrawable scaleDrawable = new ScaleDrawable(fillDrawable, gravity, 1, -1);

            // 2. 轨道
            int trackColor = ContextCompat.getColor(context, R.color.download_progress_bg);
            this.trackDrawable = new GradientDrawable();
            applyStyle(trackDrawable, trackColor);

            // 3. 把轨道与填充组合在一起
            progressLayers = createLayers(trackDrawable, scaleDrawable);
        }

        /**
         * 把轨道和填充放进 LayerDrawable，并分别映射到 background / progress。
         */
        public static LayerDrawable createLayers(Drawable track, Drawable fill) {
            Drawable[] drawables = new Drawable[]{track, fill};
            LayerDrawable layers = new LayerDrawable(drawables);
            // These ids are how ProgressBar finds the track and the layer whose level it sets from
            // the progress.
            layers.setId(0, android.R.id.background);
            layers.setId(1, android.R.id.progress);
            return layers;
        }

        /** 把矩形形状、圆角和颜色应用到 GradientDrawable。 */
        public static void applyStyle(GradientDrawable drawable, int color) {
            drawable.setShape(GradientDrawable.RECTANGLE);
            // All three drawables get rectangles with 1 dp rounded corners.
            drawable.setCornerRadius(DeviceUtils.dpToPx(1));
            drawable.setColor(color);
        }
    }

    /**
     * 图标加载器封装：按选中状态显示占位图标或当前请求的图标。
     */
    public static class ThumbnailLoader {

        /**
         * Set by updateIcon; null until then, which makes an unselected row show no image and no
         * background.
         */
        public IconFlipAnimator.ImageRequestOptions currentRequest;
        public IconFlipAnimator loader;
        public final ImageView imageView;
        public final IconFlipAnimator.ImageRequestOptions config;

        public ThumbnailLoader(ImageView imageView, IconFlipAnimator.ImageRequestOptions config) {
            this.imageView = imageView;
            this.config = config;
        }

        /**
         * 惰性创建 {@link IconFlipAnimator}。
         */
        public IconFlipAnimator getLoader(IconFlipAnimator.ImageRequestOptions currentRequest) {
            // The loader is reused while the request stays the same; updateIcon stores a new one
            // on each bind or change of the item, and that one gets a loader built with it.
            if (loader != null && loader.request == currentRequest) return loader;
            // The animator is rebuilt whenever the request object changes, compared by identity,
            // not equality.
            loader = new IconFlipAnimator(imageView, currentRequest, config);
            return loader;
        }

        /** 根据是否被选中应用对应的请求，并决定是否使用动画加载。 */
        public void applyIcon(boolean selected, boolean animate) {
            // Selected rows flip to the placeholder when animating with a request, and otherwise
            // get the placeholder applied at once. Unselected rows clear the image, animate the
            // load, or apply the request directly.
            if (selected) {
                if (currentRequest != null && animate) {
                    getLoader(currentRequest).loadPlaceholder();
                } else {
                    config.applyTo(imageView);
                }
            } else if (currentRequest == null) {
                imageView.setImageDrawable(null);
                imageView.setBackground(null);
            } else if (animate) {
                getLoader(currentRequest).startLoad();
            } else {
                currentRequest.applyTo(imageView);
            }
        }
    }

    /**
     * 列表项背景的两套 drawable：未选中 / 选中。
     */
    public static class DownloadBackgrounds {

        /** 列表项未选中时的背景。 */
        public final Drawable normalDrawable;
        /** 选中后的背景（采用当前主题强调色的半透明填充）。 */
        public final Drawable selectedDrawable;

        public DownloadBackgrounds(Drawable baseDrawable) {
            // Alpha 66 of 255, roughly 26% opacity, over the theme manager's accent colour.
            int selectedColor = ColorUtils.setAlphaComponent(OperaThemeManager.colorAccent, 66);
            if (baseDrawable instanceof StateListDrawable) {
                // A state-list background stays as the normal look, and selection uses a plain
                // translucent colour.
                normalDrawable = baseDrawable;
                selectedDrawable = new ColorDrawable(selectedColor);
            } else if (ThemeUtils.isRippleDrawable(baseDrawable)) {
                normalDrawable = baseDrawable;
                // ripple 背景：复制其常量状态来获得一个新的选中状态 drawable。
                Drawable.ConstantState constantState = baseDrawable.getConstantState();
                // noinspection ConstantConditions
                selectedDrawable = constantState.newDrawable();

                // 从新 LayerDrawable 里取出第一层，若为纯色则替换为主题强调色。
                LayerDrawable layers = (LayerDrawable) selectedDrawable;
                // The first layer of the copied drawable is mutated, so recolouring it does not
                // change the normal background that shares its constant state. The cast relies on
                // RippleDrawable being a LayerDrawable.
                Drawable fillDrawable = layers.getDrawable(0).mutate();

                // Only a ColorDrawable first layer is recoloured; otherwise the selected copy
                // looks the same as the normal one.
                if (fillDrawable instanceof ColorDrawable) {
                    ((ColorDrawable) fillDrawable).setColor(selectedColor);
                }
            } else {
                normalDrawable = baseDrawable;
                // Any other background is used for both states, so selection changes nothing
                // visible in the background.
                selectedDrawable = baseDrawable;
            }
        }
    }
}
