package com.bytedance.sdk.openadsdk.core.ugeno.click;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.core.LandingPageHelper;
import com.bytedance.sdk.openadsdk.core.activity.base.TTDelegateActivity;
import com.bytedance.sdk.openadsdk.core.download.DownloadEventListener;
import com.bytedance.sdk.openadsdk.core.download.DownloadHandler;
import com.bytedance.sdk.openadsdk.core.event.AdEventReporter;
import com.bytedance.sdk.openadsdk.core.event.DeepLinkTracker;
import com.bytedance.sdk.openadsdk.core.event.LuEventReporter;
import com.bytedance.sdk.openadsdk.core.event.LuPageReporter;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.net.LuNetApi;
import com.bytedance.sdk.openadsdk.core.ugeno.TemplateCache;
import com.bytedance.sdk.openadsdk.core.ugeno.adlist.AdListResponse;
import com.bytedance.sdk.openadsdk.core.ugeno.adlist.TemplateModel;
import com.bytedance.sdk.openadsdk.core.ugeno.video.VideoWidget;
import com.bytedance.sdk.openadsdk.core.util.AdIdUtils;
import com.jd.ad.sdk.util.DevLog;

import app.ad.layout.AppContext;
import app.ad.layout.ResourceUtils;
import app.ad.layout.ThreadPools;
import sdk.adsdk.common.base.thread.NamedRunnable;
import sdk.adsdk.common.base.utils.ActivityStarter;
import sdk.adsdk.ugen.engine.inflate.UGenInflater;
import sdk.adsdk.ugen.engine.inflate.WidgetClickListener;
import sdk.adsdk.ugen.engine.list.view.ItemActiveListener;
import sdk.adsdk.ugen.engine.list.view.ListItem;
import sdk.adsdk.ugen.engine.list.view.ListWidget;
import sdk.adsdk.ugen.engine.widget.UGenWidget;
import sdk.adsdk.ugen.engine.widget.image.ImageWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lu-style list page inflater.
 * Loads ad items from the server, renders them with a UGeno-based
 * template, and handles item click events. Supports paging and
 * binding of a previously loaded model.
 */
public class LuPageInflater implements DownloadEventListener {

	// ---- Core dependencies and state ----
	public Context context;
	public ClickInfo pageConfig;
	public LuPageCallback listener;
	public AtomicInteger pageIndex;

	public AdListResponse cachedModel;
	public Map<Integer, Boolean> shownKeys;
	public ViewGroup container;
	public TemplateModel templateModel;
	/**
	 * Volatile because paging callbacks write it off the main thread while the scroll listener
	 * reads it on the main thread.
	 */
	public volatile boolean hasMore = true;
	public UGenWidget<View> renderedView;
	public LuPageReporter errorReporter;
	public AtomicInteger showCount;
	public boolean firstClick = true;
	public AdModel adModel;
	public DownloadHandler downloadHandler;

	/**
	 * @param container      parent container for the inflated page view
	 * @param templateModel  template descriptor used by UGeno to render items
	 * @param errorReporter  reporter for error codes
	 * @param adModel        model describing the ad / data source
	 */
	public LuPageInflater(Context context, ViewGroup container, TemplateModel templateModel, LuPageReporter errorReporter, AdModel adModel) {
		this.container = container;
		this.templateModel = templateModel;
		this.context = context;
		this.errorReporter = errorReporter;
		this.adModel = adModel;
		// Created once per inflater with this as the event listener; onEvent ignores all events.
		downloadHandler = DownloadHandler.create(this,adModel,false);
		shownKeys = new HashMap<>();
		showCount = new AtomicInteger();
		pageIndex = new AtomicInteger();
		pageConfig = ClickInfo.parse(adModel.getLuPageInfo());
	}

	/**
	 * Fetches data from the server and renders it.
	 * The response is stored as the cached model.
	 */
	public void loadRemote() {
		// Fetch fresh data from the server and render it.

		LuNetApi.loadAds(pageConfig, "", new LuNetApi.AdListCallback() {
			@Override
			public void onFail() {
				DevLog.debug("LuPageInflater", "load_fail");
				if (listener != null) {
					// -2 marks a failed ad-list load; -1 is used for template and render failures,
					// -3 for bind exceptions.
					listener.onError(-2);
				}
			}

			@Override
			public void onSuccess(AdListResponse adListResponse) {
				cachedModel = adListResponse;
				if (adListResponse != null) {
					hasMore = adListResponse.isHasMore();
				}

				List<ListItem> items = buildItems(cachedModel);
				// Nothing is rendered and no callback fires when the response has no ads.
				if (items != null && items.size() > 0) {
					renderTemplateItemsFrom(items);
				}
			}
		});
	}

	/** Sets the listener that receives rendering results. */
	public void setListener(LuPageCallback listener) {
		this.listener = listener;
	}

	/**
	 * Binds a previously fetched model to this inflater and rebuilds the items.
	 * Falls back to a remote load when the model has no ads.
	 * @param adListResponse response model to bind (cached or fresh)
	 */
	public void bindCachedModel(AdListResponse adListResponse) {
		try {
			// Only a model with at least one ad is bound; a null or empty model falls back to a
			// fresh remote load.
			if (adListResponse != null && adListResponse.getAds() != null && adListResponse.getAds().size() > 0) {
				this.cachedModel = adListResponse;
				List<ListItem> items = buildItems(adListResponse);
				renderTemplateItemsFrom(items);
				DevLog.debug("LuPageInflater","缓存读取");
			} else {
				DevLog.debug("LuPageInflater","实时加载");
				loadRemote();
			}
		} catch (Exception e) {
			e.printStackTrace();
			errorReporter.onError(-3, e.getMessage());
			if (listener != null) {
				listener.onError(-3);
			}
		}
	}

	/**
	 * Loads the next page in the background and appends its items
	 * to the given list widget.
	 * @param view the rendered list widget
	 */
	public void renderAsync(UGenWidget view) {
		ThreadPools.backgroundExecutor.execute(new LuPageLoadTask(this,"lu_page", view));
	}

	/**
	 * Builds a list of UGeno items from the response.
	 * @param response server response to convert (may be null)
	 * @return list of UGeno items, or null if response or its ads are null
	 */
	private List<ListItem> buildItems(AdListResponse response) {
		// Convert ads array to UGeno items.
		if (response != null) {
			List<ListItem> items = new ArrayList<>();
			List<JSONObject> ads = response.getAds();
			// The size check always holds, so an empty ads list yields an empty list, not null.
			if (ads != null && ads.size() >= 0) {

				for (JSONObject adObj : ads) {
					if (adObj != null) {
						int imageMode = adObj.optInt("image_mode");
						String orientation = "";
						if (imageMode == 3 || imageMode == 5) {
							// 横版
							orientation = "h";
						} else {
							// 竖版
							orientation = "v";
						}

						// The view type is the hash of "lu_h" or "lu_v", so horizontal and
						// vertical items use different template variants; image modes 3 and 5 map
						// to horizontal.
						ListItem uGenoItem = new ListItem(adObj,  ("lu_" + orientation).hashCode());
						items.add(uGenoItem);
					}
				}
				return items;
			}
		}
		return null;
	}

	/**
	 * Renders a list of items using a template:
	 * the template is taken from the cache, or loaded from the server
	 * when it is not cached, and then rendered with the items.
	 */
	public  void renderTemplateItemsFrom(final List<ListItem> items) {
		if (templateModel == null) {
			errorReporter.onError(-1, "template model is null");
			if (listener != null) {
				listener.onError(-1);
			}
			return;
		}

		String templateKey = templateModel.getTemplateId();
		final String version = templateModel.getVersion();
		templateModel.getTemplateUrl();

		final JSONObject templateInfo = TemplateCache.getInstance().get(templateKey, version);
		// The template is cached by id and version; a cache miss costs a network request before
		// anything is drawn.
		if (templateInfo == null) {
			// No cached template; request from server
			LuNetApi.loadTemplate(templateModel, new LuNetApi.TemplateCallback() {
				@Override
				public void onFail() {
					errorReporter.onError(-1, "template info load fail");
					if (listener != null) {
						listener.onError(-1);
					}
				}

				@Override
				public void onSuccess(JSONObject jsonObject) {
					renderTemplate(jsonObject, items);
				}
			});
		} else {
			renderTemplate(templateInfo, items);
		}
	}

	/**
	 * Renders a list of ad items using UGeno.
	 * Creates the list view, connects scroll, visibility and click callbacks,
	 * and adds the resulting view to the container.
	 *
	 * @param template  parsed UGeno template JSON
	 * @param items     UGeno items to render
	 */
	public void renderTemplate(final JSONObject template, final List<ListItem> items) {
		// The inflater is created here and captured so the click listener below is set on the same
		// instance that inflated the view.
		final UGenInflater rendererFactory = new UGenInflater(context);
		// Build and render the list view on the main thread.
		AppContext.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				errorReporter.onRenderStart();
				renderedView = rendererFactory.inflate(template);
				if (renderedView == null) {
					if (errorReporter != null) {
						errorReporter.onError(-1, "ugeno render fail");
					}
					if (listener != null) {
						listener.onError(-1);
					}
					return;
				}

				if (renderedView instanceof ListWidget) {
					((ListWidget) renderedView).setItems(items);

					((ListWidget) renderedView).setScrollListener(new ListWidget.ScrollListener() {
						@Override
						public void onScrollToBottom() {
							// Called when user scrolls to the bottom.
							// If more items exist, load the next page; otherwise indicate reach end.
							if (hasMore) {
								// pageIndex counts pages requested by scrolling and is sent as
								// the page index in impression reports, e.g. items shown after the
								// second scroll-load report index 2.
								pageIndex.getAndIncrement();
								renderAsync(renderedView);
							} else {
								Toast.makeText(context, "已滑到底部", Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onScrolled(int first, int last) {
							if (last > 0) {
								// Set to 1, not incremented: the counter only records that the
								// list has been scrolled past the first item.
								showCount.getAndSet(1);
							}
						}

						@Override
						public void onItemShow(int position, View view, ListItem uGenoItem) {
							// Report impression analytics when an item becomes visible.

							if (uGenoItem == null || uGenoItem.getData() == null) {
								return;
							}
							// Impressions are deduplicated by the hash of the item's JSON data, so
							// two distinct items with equal hashes report only once, and a
							// revisited item never reports again.
							int key = uGenoItem.getData().hashCode();
							// Written and read only on the main thread from the scroll callback,
							// which is why a plain HashMap is used.
							if (!shownKeys.containsKey(key) || !shownKeys.get(key)) {
								DevLog.debug("LuPageInflater", "show key = " + key + "; position = " + position );
								reportLiveEvent(uGenoItem.getData(),pageIndex.get(),position);
								shownKeys.put(key,true);
							}
						}
					});


					((ListWidget) renderedView).setActiveListener(new ItemActiveListener() {
						@Override
						public void onActive(UGenWidget<View> viewWidget) {
							// Called when the container becomes visible

							DevLog.debug("LuPageInflater", "onActive" + viewWidget.getIndex());
							UGenWidget<View> videoWidget = viewWidget.findWidgetById("video");
							// The cast to Object lets the instanceof check compile across the
							// generic widget type; pause and resume follow item visibility.
							if ((Object) videoWidget instanceof VideoWidget) {
								((VideoWidget) (Object) videoWidget).resume();
							}

						}

						@Override
						public void onDeActive(UGenWidget<View> viewWidget) {
							// Called when the container becomes invisible
							// Pause the video
							DevLog.debug("LuPageInflater", "onDeActive");
							UGenWidget<View> videoWidget = viewWidget.findWidgetById("video");
							if ((Object) videoWidget instanceof VideoWidget) {
								((VideoWidget) (Object) videoWidget).pause();
							}
						}
					});
				}

				// Handle clicks on the rendered widgets.
				rendererFactory.setClickListener(new WidgetClickListener() {
					@Override
					public void onClick(UGenWidget viewWidget, String type) {
						// The ad click for the whole page is reported on the first widget click
						// only, while item clicks are reported on every click.
						if (firstClick) {
							//上报广告点击
							LuEventReporter.reportClick(adModel);
							firstClick = false;
						}
						handleEvent(viewWidget);
					}
				});
				// Assumes at least one item; an empty list throws here on the main thread, so
				// callers only render when buildItems returned items.
				rendererFactory.bindData(items.get(0).getData());
				container.addView(renderedView.getView(), new FrameLayout.LayoutParams(renderedView.getWidth(), renderedView.getHeight()));
				// cachedModel must be set before rendering; both load paths assign it before
				// calling renderTemplateItemsFrom.
				errorReporter.onRenderFinish(cachedModel.getRequestTime());
				if (listener != null) {
					listener.onRendered(renderedView.getView());
				}
			}
		});
	}

	@Override
	public void onEvent(String event, JSONObject params) {
	}

	/**
	 * Handles user interaction on an item view.
	 * Toggles mute, opens the permission or privacy page,
	 * or forwards to handleAppAction.
	 */
	private void handleEvent(UGenWidget view) {
		if (view == null) {
			return;
		}

		JSONObject adData = view.getData();
		if (adData == null) {
			return;
		}
		// The mute button toggles the sibling video widget and swaps its icon to match the new
		// state; it never triggers an ad action.
		if (TextUtils.equals(view.getId(), "mute")) {
			//静音切换
			UGenWidget parent = view.getParent();

			if (parent != null) {
				UGenWidget videoWidget = parent.findWidgetById("video");
				if (videoWidget instanceof VideoWidget) {
					VideoWidget video = (VideoWidget) videoWidget;
					if (video.isMuted()) {
						video.setMuted(false);
						if (view instanceof ImageWidget) {
							((ImageWidget) view).setSrc(ResourceUtils.getDrawable(context, "tt_unmute"));
						}
					} else {
						video.setMuted(true);
						if (view instanceof ImageWidget) {
							((ImageWidget) view).setSrc(ResourceUtils.getDrawable(context, "tt_mute"));
						}
					}
				}
			}
			return;
		}

		JSONObject appPkgInfo = adData.optJSONObject("app_pkg_info");
		if (appPkgInfo != null) {
			// Permission and privacy buttons only open their pages; every other click inside an
			// item with package info is treated as an app action.
			if (TextUtils.equals("permission", view.getId())) {
				String permissionUrl = appPkgInfo.optString("permission_url");

				TTDelegateActivity.openWebPage(context, permissionUrl, "应用权限", 0);


			} else if (TextUtils.equals("privacy", view.getId())) {
				String privacyUrl = appPkgInfo.optString("policy_url");
				TTDelegateActivity.openWebPage(context, privacyUrl, "隐私政策", 0);

			} else {

				handleAppAction(adData);
			}
		} else {

			handleAppAction(adData);
		}
	}

	private void handleAppAction(JSONObject adData) {

		if (templateModel == null) {
			return;
		}


		// A click URL without extra, or with an empty one, counts as an empty extra.
		String pageConfigJsonString = TextUtils.isEmpty(pageConfig.getExtra()) ? "{}" : pageConfig.getExtra();
		try {

			String ad_id = adData.optString("ad_id");
			String search_cid = adData.optString("id");
			JSONObject search_params = adModel.getSearchParams();
			if (search_params == null) {
				search_params = new JSONObject();
			}
			// Writes into the model's own search params object when one exists, so later reads of
			// getSearchParams see this item's ids.
			search_params.put("search_cid",search_cid);
			search_params.put("search_ad_id",ad_id);

			// A non-JSON extra string throws JSONException, which aborts the action before any
			// click is reported.
			JSONObject pageConfigValue = new JSONObject(pageConfigJsonString);

			String type = adData.optString("type");
			if (TextUtils.equals(type, "app")) {
				JSONObject jsonBody =null;
				// Show type 1 maps to lp_down_rule 0; every other value maps to 1.
				if (adData.optInt("fe_app_info_show_type") == 1) {
					 jsonBody = buildDownloadParams(adData, 0);
				} else {
					 jsonBody = buildDownloadParams(adData, 1);
				}

				// The handler is disabled before binding, then bound and clicked in one step so
				// the download starts from this click.
				downloadHandler.setEnabled(false);
				downloadHandler.bind(context, jsonBody, search_params.toString(), 7, true, true);
				downloadHandler.click(context, jsonBody, "rewarded_video");
			} else if (TextUtils.equals("web", type)) {
				String webUrl = adData.optString("web_url");
				String tag = AdIdUtils.getTag(adModel);
				adModel.setSearchAdId(ad_id);
				adModel.setSearchParamsJson(search_params.toString());
				adModel.setOpenMode(0);
				LandingPageHelper.open(context,webUrl,adModel, AdIdUtils.getSourceType(tag), tag,null);

			} else if (TextUtils.equals("video_live", type) || TextUtils.equals("direct_live", type)) {
				JSONObject liveInfo = adData.optJSONObject("live_info");
				if (liveInfo != null) {
					String deepLink = liveInfo.optString("live_deeplink");
					openDeepLink(deepLink);
				}
			}
			LuEventReporter.reportItemClick(adData, pageConfig);

			// Tracking URLs fire unless the extra config sets lu_ea to something other than 2; a
			// missing key counts as 2.
			if (pageConfigValue.optInt("lu_ea", 2) == 2) {
				//发起EA&EE上报
				LuEventReporter.reportTrackUrl(pageConfig.getSourceUrl());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds JSON parameters required by the ad‑SDK to handle an app‑download
	 * request. Market and download popups are always turned off.
	 *
	 * @param adData source ad JSON containing download‑related information
	 * @param lpDownRule value written to "lp_down_rule"
	 * @return a JSONObject formatted for ad‑SDK consumption, or {@code null}
	 *         if {@code adData} is null or JSON creation fails
	 */
	private JSONObject buildDownloadParams(JSONObject adData, int lpDownRule) {
		JSONObject result = null;

		if (adData != null) {
			JSONObject root = new JSONObject();
			JSONObject dataObj = new JSONObject();
			try {
				// Basic ad information
				dataObj.put("id", adData.optString("ad_id"));

				// Application details
				JSONObject appData = adData.optJSONObject("app_data");
				if (appData != null) {
					dataObj.put("pkg_name", appData.optString("pkg_name"));
					dataObj.put("name", appData.optString("name"));
					dataObj.put("source", appData.optString("source"));
					dataObj.put("download_url", appData.optString("download_url"));
				}

				// ---------- Download configuration ----------
				JSONObject downloadConfig = new JSONObject();

				// Market and download popups are always sent as "0" strings, so the download
				// begins without those dialogs.
				downloadConfig.put("market_popup", "0");
				downloadConfig.put("dl_popup", "0");

				// 下载场景
				if (appData != null) {
					downloadConfig.put("download_mode", appData.optString("download_mode"));
				}

				dataObj.put("download_config_json", downloadConfig);

				dataObj.put("lp_down_rule",lpDownRule);



				root.put("data", dataObj);
				result = root;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}


	private void startIntentSafely(Context context, Intent intent) {
		try {
			if (intent != null) {
				ComponentName componentName = intent.resolveActivity(context.getPackageManager());
				// Starts the intent only when it resolves to no activity or to one outside this
				// app's package, so a deep link cannot route back into the host app's own
				// activities.
				if (componentName == null || !componentName.getPackageName().equals(context.getPackageName())) {
					// Proceeds only when none of the bits in 0xC3 are set on the intent; otherwise
					// the activity is not started and nothing is reported here.
					if ((intent.getFlags() & 0xC3) == 0) {
						ActivityStarter.start(context, intent, null);

					}
				}
			}
		} catch (Throwable t) {
			// Failures to start the activity are ignored.
		}
	}

	/** Reports an item impression to the statistics utility. */
	private void reportLiveEvent(JSONObject adData, int pageIndex, int position) {
		if (pageConfig == null || adData == null) {
			return;
		}
		// A click URL without extra, or with an empty one, counts as an empty extra.
		String pageConfigJsonString = TextUtils.isEmpty(pageConfig.getExtra()) ? "{}" : pageConfig.getExtra();
		try {
			JSONObject pageConfigValue = new JSONObject(pageConfigJsonString);
			LuEventReporter.reportItemShow(adData, pageConfig, pageIndex, position);
			if (pageConfigValue.optInt("lu_ea", 2) == 2) {
				//发起EA&EE上报
				LuEventReporter.reportTrackUrl(pageConfig.getSourceUrl());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}




	/** Returns the counter that is set once the list has been scrolled. */
	public AtomicInteger getShowCount() {
		return showCount;
	}

	/**
	 * Attempts to open the given deep‑link URI via an implicit Intent.
	 *
	 * @param deepLink deep‑link string
	 */
	private void openDeepLink(String deepLink) {
		if (TextUtils.isEmpty(deepLink)) {
			return;
		}

		Uri uri = Uri.parse(deepLink);

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(uri);
		// A new task, because the context may not be an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AdEventReporter.reportEventWithValue(adModel, adModel.getEventTag(), "lp_open_dpl", deepLink);
		final String logId = AdIdUtils.getTag(adModel);
		// When the check is on, the outcome comes from the starter callback; otherwise success is
		// reported right after the start call returns, since failures inside startIntentSafely are
		// swallowed.
		if (AdIdUtils.isDeepLinkCheckEnabled(context)) {
			if (AdIdUtils.canHandleIntent(context, intent)) {
				ActivityStarter.start(context, intent, new ActivityStarter.Callback() {
					@Override
					public void onSuccess() {
						AdEventReporter.reportEvent(adModel, logId, "lp_openurl");
						AdEventReporter.reportEvent(adModel, logId, "lp_deeplink_success_realtime");
					}

					@Override
					public void onFailure(Throwable throwable) {
						AdEventReporter.reportEvent(adModel, logId, "lp_openurl_failed");
						AdEventReporter.reportEvent(adModel, logId, "lp_deeplink_fail_realtime");
					}
				});
				DeepLinkTracker.getInstance().track(adModel, logId, true);
			} else {
				AdEventReporter.reportEvent(adModel, logId, "lp_openurl_failed");
				AdEventReporter.reportEvent(adModel, logId, "lp_deeplink_fail_realtime");
			}
		} else {
			try {
				startIntentSafely(context, intent);
				AdEventReporter.reportEvent(adModel, logId, "lp_openurl");
				AdEventReporter.reportEvent(adModel, logId, "lp_deeplink_success_realtime");
				DeepLinkTracker.getInstance().track(adModel, logId, true);
			} catch (Throwable e) {
				AdEventReporter.reportEvent(adModel, logId, "lp_openurl_failed");
				AdEventReporter.reportEvent(adModel, logId, "lp_deeplink_fail_realtime");
			}
		}

	}

	/**
	 * Background task that loads the next page and appends
	 * its items to the list widget.
	 */
	public static class LuPageLoadTask extends NamedRunnable {

		private final UGenWidget widget;
		private final LuPageInflater inflater;
		public LuPageLoadTask(final LuPageInflater inflater, String key, UGenWidget view) {
			super(key);
			this.inflater = inflater;
			this.widget = view;
		}

		@Override
		public void run() {

			// Load next page data in a background thread
			// Update extra info.
			if (inflater.cachedModel != null) {
				// The next request carries the previous response's search id, so paging continues
				// the same search; with no cached model the id sent is an empty string.
				inflater.pageConfig.setExtraInfo(inflater.cachedModel.getSearchId());
				if (inflater.cachedModel.getAds() != null) {
					// The offset runs on: each page adds the previous page's ad count, e.g. 10
					// after a first page of 10 ads, then 20 after a second page of 10.
					inflater.pageConfig.setOffset(inflater.cachedModel.getAds().size()+inflater.pageConfig.getOffset());
				}
			}

			String searchId = inflater.cachedModel!=null?inflater.cachedModel.getSearchId():"";
			LuNetApi.loadAds(inflater.pageConfig, searchId, new LuNetApi.AdListCallback() {
				@Override
				public void onFail() {

				}

				@Override
				public void onSuccess(AdListResponse adListResponse) {
					// The page response replaces cachedModel, so the next page's offset and search id
					// come from it.
					inflater.cachedModel = adListResponse;
					inflater.hasMore = adListResponse.isHasMore();

					final List<ListItem> items = inflater.buildItems(adListResponse);
					AppContext.getMainHandler().post(new Runnable() {
						@Override
						public void run() {
							((ListWidget)widget).appendItems(items);
						}
					});
				}
			});
		}
	}
}
