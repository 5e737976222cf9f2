/*
 * Drives an alerts list screen. It turns row taps, long presses, buttons, the sort spinner, radio
 * buttons, the back key, scrolling and dialog cancels into paged event queries and event state
 * changes through EventManagementFacade and SubscriptionManagementFacade. Replies arrive
 * asynchronously in eventNotify, which hides progress indicators, refreshes the fragment's list,
 * shows errors and continues multi-step work such as archiving. Shared state lives in the
 * VCEventList and VCCameraList singletons: the current sort option (0 all, 1 saved, 2 created, 3
 * by date, 4 by type), the date and time range, the alert type and the per-option page counters,
 * which several methods read and advance. Two Handler loops run alongside: one polls for auto
 * refresh and one for the upgrade-plan prompt.
 */
package com.welriro.swanncloud.ui.controller;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.model.VCEvent;
import com.welriro.swanncloud.model.VCEventList;
import com.welriro.swanncloud.ui.CustomProgressDialog;
import com.welriro.swanncloud.ui.DialogCreator;
import com.welriro.swanncloud.ui.FragmentAlertListBase;
import com.welriro.swanncloud.ui.FragmentAlertsList;
import com.welriro.swanncloud.ui.FragmentAlertsListByCamera;
import com.welriro.swanncloud.ui.FragmentSubscription;
import com.welriro.swanncloud.ui.utilities.CustomToast;
import com.welriro.swanncloud.ui.utilities.ErrorDialog;
import com.welriro.swanncloud.utilities.DateTimeUtils;
import com.welriro.swanncloud.utilities.NetworkUtils;
import com.welriro.swanncloud.utilities.ShareEventVideo;
import com.welriro.swanncloud.utilities.StoppableRunnable;
import com.welriro.swanncloud.utilities.VCRunnableUtils;
import com.welriro.videocloudsdk.datamodels.IVDeviceSubscription;
import com.welriro.videocloudsdk.eventmanagement.EventManagementFacade;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.subscriptionmanagement.SubscriptionManagementFacade;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Vector;

/**
 * One instance receives every callback the fragment wires up, so it can hold state across them.
 * registerNotifier/unregisterNotifier and each start/stop timer method come in pairs, because the
 * notifiers and the Handler runnables keep references back to this object.
 */
public class AlertsListController implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		AbsListView.OnScrollListener, IEventListener, View.OnClickListener, View.OnLongClickListener,
		CompoundButton.OnCheckedChangeListener, DialogInterface.OnCancelListener, AdapterView.OnItemSelectedListener,
		View.OnKeyListener, RadioGroup.OnCheckedChangeListener {
	/**
	 * Page index under the visible rows. onScroll recomputes it, and the auto-refresh task uses it
	 * to re-request the page the user is looking at.
	 */
	public int currentPage;
	public int previousPage = -1;
	private final int VISIBLE_THRESHOLD = 1;
	private final FragmentAlertListBase _alertsListFragment;

	/**
	 * Auto-refresh period in milliseconds: 30 * 1000 = 30000, i.e. 30 seconds between refresh
	 * requests.
	 */
	private final long AUTO_REFRESH_DURATION = 30 * 1000;
	/**
	 * Handler and runnable of the auto-refresh loop. Each start replaces both, and the old pair is
	 * stopped first so only one loop runs at a time.
	 */
	private Handler autoRefreshTimerHandler = null;
	private StoppableRunnable autoRefreshTimerRunnable = null;

	/**
	 * Alert type in use when the last by-type request was sent; _setDefaultItem writes it back
	 * when the type dialog is cancelled.
	 */
	private String _prevEventType;

	/**
	 * Codes passed to showDatePickerDialog so the picker knows whether it edits the start date or
	 * the end date of the range.
	 */
	public static final int DIALOG_TYPE_DATE_FROM = 10001;
	public static final int DIALOG_TYPE_DATE_TO = 10002;
	/**
	 * These are static, so the last chosen start and end dates outlive this controller and are
	 * shared by every instance. getDateEvents fills them from the fragment and clearFilterOption
	 * sets them to null.
	 */
	public static String prevSelectedDateFrom = null;
	public static String prevSelectedDateTo = null;

	/**
	 * Action kinds for _showConfirmationDialogForSelectedEventsOption, which uses them both to
	 * pick the dialog text and to pick the action run on the positive button.
	 */
	private final int OPTION_OPEN = 0;
	private final int OPTION_ARCHIVE = 1;
	private final int OPTION_DE_ARCHIVE = 2;
	private final int OPTION_SHARE = 3;
	private final int OPTION_DELETE = 4;
	private ArrayList<VCEvent> _eventsToBeArchieved;

	/**
	 * Set from outside. While true, the next subscription-details reply for
	 * _cameraIdToGetSubscriptionDetails opens the service plan screen and clears the flag.
	 */
	public boolean openServicePlanDetailsScreen = false;
	/**
	 * Camera whose subscription reply may open the service plan screen. It is set by failed save
	 * replies, by the save path and by setCameraIdToGetSubscriptionDetails.
	 */
	private String _cameraIdToGetSubscriptionDetails;
	/**
	 * Number of cameras whose subscription reply is still awaited during an archive run.
	 * getCameraSubscriptionDetails sets it, each reply decrements it, and the run completes when
	 * it reaches 0.
	 */
	private int numberOfCamerasForArchiveEvents = 0;
	/**
	 * True from the archive confirmation until the last awaited subscription reply; only during
	 * that window do subscription replies trigger saving.
	 */
	boolean isArchivingVideo = false;
	/**
	 * Collects the limit-reached text and camera ids across the cameras of one archive run. An
	 * empty string means no camera hit its limit.
	 */
	String errorMsgForArchiveLimit = "";
	/**
	 * Events chosen by a row tap. It is rebuilt on each tap and read by _canPlayAll and by the URL
	 * helpers near the end of the class.
	 */
	private ArrayList<VCEvent> _eventsToPlayed;
	/**
	 * Pattern handed to DateTimeUtils.compare when the chosen date range is checked: two-digit
	 * month, two-digit day and four-digit year, separated by dashes.
	 */
	private String ALERT_DATE_FORMAT = "MM-dd-yyyy";

	/**
	 * The fragment must be either a FragmentAlertsList or a FragmentAlertsListByCamera. Many
	 * branches test for one of these types and cast to the other in their else branch.
	 */
	public AlertsListController(final FragmentAlertListBase alertsListFragment) {
		_alertsListFragment = alertsListFragment;
		_eventsToBeArchieved = new ArrayList<VCEvent>();
		_eventsToPlayed = new ArrayList<VCEvent>();
	}

	/**
	 * Calling this again restarts the 30-second countdown; sendManualRefreshReq relies on that
	 * reset.
	 */
	public void startAutoRefreshTimerHanlder() {

		VCRunnableUtils.stopHandler(autoRefreshTimerHandler, autoRefreshTimerRunnable);

		autoRefreshTimerHandler = VCRunnableUtils.getHandler();

		autoRefreshTimerRunnable = new StoppableRunnable() {

			// Each run re-requests the page in currentPage for the active sort option and then
			// re-posts itself. The re-post also happens when the network is unavailable, so the
			// loop keeps polling until it is stopped.
			@Override
			public void runnableTask() {
				try {
					VCLog.info("CONTROLLER", "AlertsListController: AutoRefreshTimerTask: sending refresh request");

					if (NetworkUtils.isNetworkAvailable()) {
						final VCEventList events = VCEventList.getInstance();
						final int sortOption = events.getSortOption();
						// sort options: 0 all, 1 saved, 2 created, 3 by date, 4 by type
						switch (sortOption) {
						case 0:
							if (_alertsListFragment instanceof FragmentAlertsListByCamera) {
								final String cameraId = ((FragmentAlertsListByCamera) _alertsListFragment)
										.getCameraId();
								EventManagementFacade.getInstance().getEventsByDevice(cameraId, currentPage, 50);
							} else {
								EventManagementFacade.getInstance().getEvents(currentPage, 50);
							}
							break;
						case 1:
							if (_alertsListFragment instanceof FragmentAlertsListByCamera) {
								final String cameraId = ((FragmentAlertsListByCamera) _alertsListFragment)
										.getCameraId();
								EventManagementFacade.getInstance().getEventsByStateForDevice(cameraId, currentPage,
										"SAVED", 50);
							} else {
								EventManagementFacade.getInstance().getEventsByState(currentPage, "SAVED", 50);
							}
							break;
						case 2:
							if (_alertsListFragment instanceof FragmentAlertsListByCamera) {
								final String cameraId = ((FragmentAlertsListByCamera) _alertsListFragment)
										.getCameraId();
								EventManagementFacade.getInstance().getEventsByStateForDevice(cameraId, currentPage,
										"CREATED", 50);
							} else {
								EventManagementFacade.getInstance().getEventsByState(currentPage, "CREATED", 50);
							}
							break;
						// By-type lists (option 4) are not refreshed by this loop; for them the
						// task only re-posts itself.
						case 4:
							break;
						// Date lists rebuild their UTC range from VCEventList before querying; see
						// getEventsForDate.
						case 3:
							getEventsForDate(currentPage);
							break;

						}
					}

					// The re-post sits inside the try, so an exception thrown earlier in the run
					// skips it and the loop stays stopped until it is started again.
					autoRefreshTimerHandler.postDelayed(autoRefreshTimerRunnable, AUTO_REFRESH_DURATION);

				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
		};

		// The first run is delayed as well, so nothing is fetched until 30 seconds after starting.
		autoRefreshTimerHandler.postDelayed(autoRefreshTimerRunnable, AUTO_REFRESH_DURATION);
	}

	public void stopAutoRefreshTimerHanlder() {
		VCRunnableUtils.stopHandler(autoRefreshTimerHandler, autoRefreshTimerRunnable);
	}

	private Handler showUpgradePlanHandler = null;
	private StoppableRunnable showUpgradePlanRunnable = null;

	/**
	 * Polls every 500 ms while the list is scrolled to its last row and asks the fragment to show
	 * the older-events upgrade prompt. A touch scroll at the bottom starts it, and the scroll
	 * going idle stops it.
	 */
	public void startShowUpgradePlanHanlder() {

		VCRunnableUtils.stopHandler(showUpgradePlanHandler, showUpgradePlanRunnable);

		showUpgradePlanHandler = VCRunnableUtils.getHandler();

		showUpgradePlanRunnable = new StoppableRunnable() {

			@Override
			public void runnableTask() {
				try {

					// The bottom check runs on every tick, so the prompt is requested again on
					// each tick while the last row stays visible. Per-camera lists pass their
					// camera id and the whole-account list passes null.
					if (_alertsListFragment.listView.getLastVisiblePosition() == _alertsListFragment.listView
							.getCount() - 1) {
						if (_alertsListFragment instanceof FragmentAlertsListByCamera) {
							final String cameraId = ((FragmentAlertsListByCamera) _alertsListFragment).getCameraId();
							_alertsListFragment.displayChangeSubscriptionPlanDialog(cameraId,
									R.string.msg_view_older_events);
						} else {
							_alertsListFragment.displayChangeSubscriptionPlanDialog(null,
									R.string.msg_view_older_events);
						}

					}

					showUpgradePlanHandler.postDelayed(showUpgradePlanRunnable, 500);

				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
		};

		showUpgradePlanHandler.postDelayed(showUpgradePlanRunnable, 500);
	}

	public void stopShowUpgradePlanHanlder() {
		VCRunnableUtils.stopHandler(showUpgradePlanHandler, showUpgradePlanRunnable);
	}

	/**
	 * Derives the last loaded page from the rows already shown, using integer division: 120 events
	 * gives 120 / 50 = 2, and 49 events gives 0. All four sort-option counters are set to that
	 * value, plus the per-camera counters when the fragment shows one camera, so that
	 * _getNextPageCount continues from there.
	 */
	public void initializeCurrentPageNumber() {
		// initialize page counts according to number of events
		final int pageNumber = _alertsListFragment.getCurrentEventCount() / 50;

		if (_alertsListFragment instanceof FragmentAlertsListByCamera) {
			final String cameraId = ((FragmentAlertsListByCamera) _alertsListFragment).getCameraId();
			final VCCameraList cameras = VCCameraList.getInstance();
			cameras.setCamerasAllEventsPageCount(cameraId, pageNumber);
			cameras.setCamerasCreatedEventsPageCount(cameraId, pageNumber);
			cameras.setCamerasSavedEventsPageCount(cameraId, pageNumber);
			cameras.setCamerasDatedEventsPageCount(cameraId, pageNumber);
		}
		final VCEventList events = VCEventList.getInstance();
		events.setAllEventsPageCount(pageNumber);
		events.setcreatedEventsPageCount(pageNumber);
		events.setSavedEventsPageCount(pageNumber);
		events.setDatedEventsPageCount(pageNumber);

	}

	/**
	 * Plays the tapped event when its id is set, its error code is not 403 and it has a video URL.
	 * Online and offline status events are skipped. Every other outcome shows the unable-to-play
	 * toast.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
		VCLog.info("CONTROLLER", "AlertsListController: onItemClick: position->" + position);
		// Both lists are cleared before each tap so that a previous tap's events are not played
		// again.
		_eventsToBeArchieved.clear();
		_eventsToPlayed.clear();
		VCEvent event = _alertsListFragment.getEventAt(position);

		if (event != null && !TextUtils.isEmpty(event.getEventId())) {
			if (!event.getErrorCode().equals(403)) {
				String eventType = event.getEventType();
				if ("online".equalsIgnoreCase(eventType) || "offline".equalsIgnoreCase(eventType)) {

				} else {
					_eventsToPlayed.add(event);
					// _canPlayAll returns true only if every queued event has a non-empty URL;
					// with one queued event, that means this event has a URL.
					if (_canPlayAll()) {
						_alertsListFragment.openAlertVideoScreen(_eventsToPlayed);
					} else {
						CustomToast.showToast(_alertsListFragment.getActivity(), R.string.err_sorry_unable_to_play_video);
					}
				}
				// The list is empty here only for online and offline events, which were not
				// queued, so they get the toast here.
				if (_eventsToPlayed.size() == 0) {
					CustomToast.showToast(_alertsListFragment.getActivity(), R.string.err_sorry_unable_to_play_video);
				}

			} else {
				CustomToast.showToast(_alertsListFragment.getActivity(), R.string.err_sorry_unable_to_play_video);
			}
		} else {
			CustomToast.showToast(_alertsListFragment.getActivity(), R.string.err_sorry_unable_to_play_video);
		}
	}

	/**
	 * Subscribes to notifiers 4, 9 and 7, passing 500, 1000 and 500 respectively; replies then
	 * arrive in eventNotify. Pair each call with unregisterNotifier on the same three ids.
	 */
	public void registerNotifier() {
		NotifierFactory.getInstance().getNotifier(4).registerListener(this, 500);
		NotifierFactory.getInstance().getNotifier(9).registerListener(this, 1000);
		NotifierFactory.getInstance().getNotifier(7).registerListener(this, 500);
	}

	public void unregisterNotifier() {
		NotifierFactory.getInstance().getNotifier(4).unRegisterListener(this);
		NotifierFactory.getInstance().getNotifier(9).unRegisterListener(this);
		NotifierFactory.getInstance().getNotifier(7).unRegisterListener(this);
	}

	/**
	 * Estimates the page under the last visible row with integer division, leaving out the
	 * fragment's dummy rows. For example, first 60, visible 10 and dummy 1 gives (60 + 1 + 10 - 1)
	 * / 50 = 1.
	 */
	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		final int currentPageCount = (firstVisibleItem + 1 + visibleItemCount - _alertsListFragment
				.getDummyItemCount()) / 50;
		currentPage = currentPageCount;
	}

	/**
	 * A touch scroll that starts while the last row is showing and no load is in progress starts
	 * the upgrade-prompt loop. When scrolling stops, the load is chosen by position: the top row
	 * reloads page 0, the last row asks for the next page, and anywhere in between loads nothing.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
			if (_alertsListFragment.listView.getLastVisiblePosition() == _alertsListFragment.listView.getCount() - 1
					&& !_alertsListFragment.isProgressViewVisible()) {
				startShowUpgradePlanHanlder();
			}
		} else if (scrollState == SCROLL_STATE_IDLE) {
			if (!_alertsListFragment.isProgressViewVisible()) {
				String cameraId = null;
				// at the top of the list the first page is reloaded
				int nextPage = 0;
				// The else branch casts to the per-camera fragment and also supplies the camera id
				// for the load.
				if (_alertsListFragment instanceof FragmentAlertsList) {
					if (((FragmentAlertsList) _alertsListFragment).listView.getFirstVisiblePosition() != 0) {
						if (((FragmentAlertsList) _alertsListFragment).listView
								.getLastVisiblePosition() == ((FragmentAlertsList) _alertsListFragment).listView
								.getCount() - 1) {
							// _getNextPageCount returns -1 once every page is loaded, which the
							// check below treats the same as stopping mid-list.
							nextPage = _getNextPageCount();
						} else {
							nextPage = -1;
						}
					}
				} else {
					cameraId = ((FragmentAlertsListByCamera) _alertsListFragment).getCameraId();
					if (((FragmentAlertsListByCamera) _alertsListFragment).listView
							.getFirstVisiblePosition() != 0) {
						if (((FragmentAlertsListByCamera) _alertsListFragment).listView
								.getLastVisiblePosition() == ((FragmentAlertsListByCamera) _alertsListFragment).listView
								.getCount() - 1) {
							nextPage = _getNextPageCount();
						} else {
							nextPage = -1;
						}
					}
				}
				VCLog.info("CONTROLLER", "AlertsListController: onScrollStateChanged: calling get events for page "
						+ nextPage);
				// -1 means no request is sent, while page 0 reloads the list from the top.
				if (nextPage != -1) {
					_loadNextEvents(nextPage, cameraId);
				}
			}
			// The prompt loop stops on every idle state, whether or not a load was sent.
			stopShowUpgradePlanHanlder();
		}
	}

	/**
	 * Shows the list's progress view before requesting the page for the active sort option; the
	 * matching success or failure code in eventNotify hides it again. Per-camera fragments use the
	 * device variants with the given camera id.
	 */
	private void _loadNextEvents(int nextPageNumber, final String cameraId) {
		_alertsListFragment.toggleVisibilityOfProgressView(View.VISIBLE);
		final VCEventList events = VCEventList.getInstance();
		final int sortOption = events.getSortOption();
		switch (sortOption) {
		case 0:
			if (_alertsListFragment instanceof FragmentAlertsList) {
				EventManagementFacade.getInstance().getEvents(nextPageNumber, 50);
			} else {
				EventManagementFacade.getInstance().getEventsByDevice(cameraId, nextPageNumber, 50);
			}
			break;
		case 1:
			if (_alertsListFragment instanceof FragmentAlertsList) {
				EventManagementFacade.getInstance().getEventsByState(nextPageNumber, "SAVED", 50);
			} else {
				EventManagementFacade.getInstance().getEventsByStateForDevice(cameraId, nextPageNumber, "SAVED", 50);
			}
			break;
		case 2:
			if (_alertsListFragment instanceof FragmentAlertsList) {
				EventManagementFacade.getInstance().getEventsByState(nextPageNumber, "CREATED", 50);
			} else {
				EventManagementFacade.getInstance().getEventsByStateForDevice(cameraId, nextPageNumber, "CREATED",
						50);
			}
			break;
		// By-type loads go through _getAlertTypeList, which also records the current type as the
		// one to restore on cancel.
		case 4:
			_getAlertTypeList(nextPageNumber);
			break;
		case 3:
			getEventsForDate(nextPageNumber);
			break;

		}
	}

	/**
	 * Dispatches asynchronous replies by code. The return value is 2 for 603, 605, the success and
	 * failure list groups, 632 and 507. It is 3 for 604, 631, 508 and any code not listed.
	 */
	@Override
	public int eventNotify(int eventCode, Object data) {
		VCLog.info("CONTROLLER", "AlertsListController: eventNotify: eventType->" + eventCode);
		final VCEventList events = VCEventList.getInstance();
		int returnedValue = 2;
		int errorCode = -1;
		String errorMessage = null;

		final int sortOption = events.getSortOption();
		String deviceId = null;

		switch (eventCode) {

		// These two codes refresh only the whole-account list; a per-camera fragment ignores them.
		case 603:
		case 605:
			if (_alertsListFragment instanceof FragmentAlertsList) {
				_alertsListFragment.updateAlertList(sortOption);
			}
			break;

		// event list requests succeeded
		case 601:
		case 607:
		case 609:
		case 615:
		case 617:
		case 619:
		case 625:
		case 627:
			// The progress indicators are hidden only when the code matches the active sort
			// option: 617 or 619 for saved and created, 609 or 615 for date, 625 or 627 for type,
			// and any code in the group for option 0. The list is redrawn in every case.
			switch (sortOption) {
			case 1:
			case 2:
				if (eventCode == 617 || eventCode == 619) {
					_alertsListFragment.dismissProgressDialog();
					_hideProgressView();
				}
				break;
			case 3:
				if (eventCode == 609 || eventCode == 615) {
					_alertsListFragment.dismissProgressDialog();
					_hideProgressView();
				}
				break;
			case 4:
				if (eventCode == 625 || eventCode == 627) {
					_alertsListFragment.dismissProgressDialog();
					_hideProgressView();
				}
				break;

			default:
				_alertsListFragment.dismissProgressDialog();
				_hideProgressView();
				break;
			}

			_alertsListFragment.updateAlertList(sortOption);
			break;

		// event list requests failed
		case 602:
		case 608:
		case 610:
		case 616:
		case 618:
		case 620:
		case 626:
		case 628:
			_alertsListFragment.dismissProgressDialog();
			_hideProgressView();

			// Failure payloads are vectors holding the error code at index 0 and the message at
			// index 1. When handleCommonError returns false, a dialog appears with the server
			// message appended to the generic text.
			final Vector<Object> errorValuesSubscription = (Vector<Object>) data;
			errorCode = (Integer) errorValuesSubscription.get(0);
			errorMessage = (String) errorValuesSubscription.get(1);

			if (!ErrorDialog.handleCommonError(_alertsListFragment.getActivity(), errorCode)) {
				String msg = _alertsListFragment.getString(R.string.msg_problem_in_getting_event_list);
				if (!TextUtils.isEmpty(errorMessage)) {
					msg += " " + errorMessage;
				}
				ErrorDialog.showErrorDialog(_alertsListFragment.getActivity(), msg);
			}
			break;

		// event details request failed
		case 604:
			// The page counter was advanced before the request, so it is stepped back by one and
			// the next load asks for the same page again. toggleListview then hides the list if no
			// rows are shown.
			_resetPageCountOnError();
			toggleListview();

			final Vector<Object> errorDetailsValues = (Vector<Object>) data;
			errorCode = (Integer) errorDetailsValues.get(0);
			errorMessage = (String) errorDetailsValues.get(1);

			if (!ErrorDialog.handleCommonError(_alertsListFragment.getActivity(), errorCode)) {
				CustomProgressDialog.dismissProgressDialog(_alertsListFragment.getActivity());
				ErrorDialog.showErrorDialog(_alertsListFragment.getActivity(),
						_alertsListFragment.getString(R.string.msg_problem_in_getting_event_details));
			}
			returnedValue = 3;
			break;

		// event state updated
		case 631:
			// The payload carries the event id at index 0 and the new state at index 3. The id is
			// removed from the selection before the list is redrawn.
			String eventId = (String) ((Vector<Object>) data).get(0);
			_alertsListFragment.dismissProgressDialog();
			_alertsListFragment.removeEventIdFromSelectedList(eventId);
			VCLog.info("CONTROLLER",
					"AlertsListController: eventNotify: EVENT_EVENT_STATE_UPDATED: state->"
							+ (String) ((Vector<Object>) data).get(3));
			_alertsListFragment.updateAlertList(sortOption);
			returnedValue = 3;
			break;

		// event state update failed
		case 632:
			// Payload layout for this reply: code at index 0, message at 1, event id at 2 and the
			// state before the failure at 3.
			final Vector<Object> errorVectorValues = (Vector<Object>) data;
			errorCode = (Integer) errorVectorValues.get(0);
			errorMessage = (String) errorVectorValues.get(1);

			String eventStateBeforeFailure = (String) errorVectorValues.get(3);

			if (!ErrorDialog.handleCommonError(_alertsListFragment.getActivity(), errorCode)) {
				/**
				 * for single event updated failure save and archive
				 */
				String _eventId = (String) errorVectorValues.get(2);
				VCEvent event;
				if (_alertsListFragment instanceof FragmentAlertsListByCamera) {
					final String cameraId = ((FragmentAlertsListByCamera) _alertsListFragment).getCameraId();
					event = (VCCameraList.getInstance().getCameraById(cameraId)).getEventById(_eventId);
				} else {
					event = VCEventList.getInstance().getEventById(_eventId);
				}
				if (event != null) {
					// An empty message is handled as the save-limit case and opens the change-plan
					// dialog for the event's camera. Messages about deleted events, or an event
					// missing locally, show the already-deleted dialog. Any other message shows
					// nothing here.
					if (TextUtils.isEmpty(errorMessage)) {

						_cameraIdToGetSubscriptionDetails = event.getCameraId();
						if (!TextUtils.isEmpty(_cameraIdToGetSubscriptionDetails)) {
							_alertsListFragment.displayChangeSubscriptionPlanDialog(_cameraIdToGetSubscriptionDetails,
									R.string.msg_mark_to_save_limit_reached);
						}

					} else if (errorMessage.toLowerCase().contains("deleted to deleted")) {
						ErrorDialog.showErrorDialog(_alertsListFragment.getActivity(),
								"this event is already deleted from other device");
					} else if (errorMessage.toLowerCase().contains("deleted to saved")) {
						ErrorDialog.showErrorDialog(_alertsListFragment.getActivity(),
								"this event is already deleted from other device");
					}

				} else {
					ErrorDialog.showErrorDialog(_alertsListFragment.getActivity(),
							"this event is already deleted from other device");
				}
			}
			break;

		// subscription details for device received
		case 507:

			CustomProgressDialog.dismissProgressDialog(_alertsListFragment.getActivity());

			// The payload is the subscription itself, and its device id decides which camera's
			// selected events get saved.
			final IVDeviceSubscription subscriptionDetails = (IVDeviceSubscription) data;
			deviceId = subscriptionDetails.getDeviceId();

			// During an archive run, each reply saves what fits for its camera. When the last
			// awaited camera has replied, either the collected limit message is shown or the
			// progress dialog is dismissed, and the run ends.
			if (isArchivingVideo) {

				checkAndArchiveEvents(deviceId);

				if (numberOfCamerasForArchiveEvents == 0) {
					if (!errorMsgForArchiveLimit.equals("")) {
						VCLog.debug("CONTROLLER",
								"AlertsListController eventNotify GET_SUBSCRIPTION_DETAILS_FOR_DEVICE_SUCCESS errorMsgForArchiveLimit"
										+ errorMsgForArchiveLimit + ".");
						_alertsListFragment.displayArchiveAlertErrorDialog(errorMsgForArchiveLimit);
						errorMsgForArchiveLimit = "";
					} else {
						_alertsListFragment.dismissProgressDialog();
					}
					isArchivingVideo = false;
				}

			}

			final VCCamera selectedCamera = VCCameraList.getInstance().getCameraById(deviceId);
			if (selectedCamera != null) {

				// The service plan screen opens only when the flag is set and the reply is for the
				// camera chosen earlier, so replies for other cameras do not navigate away.
				if (openServicePlanDetailsScreen && deviceId.equals(_cameraIdToGetSubscriptionDetails)) {

					_openServicePlanDetailsScreen(deviceId);
					openServicePlanDetailsScreen = false;

				}
			} else {
				CustomToast.showToast(_alertsListFragment.getActivity(), R.string.msg_camera_not_found);
			}

			break;

		// subscription details for device failed
		case 508:

			// A failed reply still counts as answered for the archive run.
			if (isArchivingVideo) {
				numberOfCamerasForArchiveEvents--;
			}

			final Vector<Object> errorSubscriptionValues = (Vector<Object>) data;
			errorCode = (Integer) errorSubscriptionValues.get(0);
			errorMessage = (String) errorSubscriptionValues.get(1);

			if (!ErrorDialog.handleCommonError(_alertsListFragment.getActivity(), errorCode)) {
				CustomProgressDialog.dismissProgressDialog(_alertsListFragment.getActivity());
				ErrorDialog.showErrorDialog(_alertsListFragment.getActivity(),
						_alertsListFragment.getString(R.string.err_getting_subscription_details));
			}

			returnedValue = 3;

			break;

		default:
			returnedValue = 3;
			break;
		}
		return returnedValue;
	}

	/**
	 * Handles the row parts and the toolbar and dialog buttons by view id. Row taps are ignored
	 * while multi-select mode is on.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_alert_list_item_left:
		case R.id.ll_alert_list_item_middle:
		case R.id.ll_alert_list_item_right:
			if (_alertsListFragment.isMultipleSelectionModeEnabled()) {
				return;
			}
			// Rows carry their event id in the view tag, and the event is looked up in the global
			// list or in the fragment's camera.
			String eventId = (String) view.getTag();
			VCLog.info("GUI", "AlertsListController: onClick: tag->" + eventId);
			VCEvent event;
			if (_alertsListFragment instanceof FragmentAlertsList) {
				event = VCEventList.getInstance().getEventById(eventId);
				
			} else {
				final String cameraId = ((FragmentAlertsListByCamera) _alertsListFragment).getCameraId();
				event = (VCCameraList.getInstance().getCameraById(cameraId)).getEventById(eventId);
			}
			
			if(event!=null && !TextUtils.isEmpty(event.getEventId())){
				// Only finalized events open; unfinished ones are ignored without any message. A
				// fresh local list is used, leaving the field of the same name untouched.
				if (event.isEventFinalized()) {
					String eventType = event.getEventType();
					
					// Events typed "online" or "Offline Alert" (in any case) show a toast instead
					// of opening.
					if ("online".equalsIgnoreCase(eventType) || "Offline Alert".equalsIgnoreCase(eventType)) {
						CustomToast.showToast(_alertsListFragment.getActivity(),R.string.err_unable_to_play_event);
					} else {
                        ArrayList<VCEvent> _eventsToPlayed = new ArrayList<>();
                        _eventsToPlayed.add(event);
                        _alertsListFragment.openAlertVideoScreen(_eventsToPlayed);
					}
				}
			}			
			break;
		case R.id.btn_play:
			_showConfirmationDialogForSelectedEventsOption(OPTION_OPEN);
			break;
		case R.id.btn_archive:
			// The button archives when at least one selected event is not saved and de-archives
			// when every relevant selected event is saved; see _isAllEventsMarked.
			if (!_isAllEventsMarked(new ArrayList<String>(_alertsListFragment.getSelectedEventIds()))) {
				_showConfirmationDialogForSelectedEventsOption(OPTION_ARCHIVE);

			} else {
				_showConfirmationDialogForSelectedEventsOption(OPTION_DE_ARCHIVE);
			}
			break;
		case R.id.btn_share:
			// On API 23 and later, sharing goes ahead only when the storage permission check
			// returns true; below 23 it goes straight to the dialog.
			if (_alertsListFragment.checkWriteExternalStoragePermission() || Build.VERSION.SDK_INT < 23)
				_showConfirmationDialogForSelectedEventsOption(OPTION_SHARE);
			break;
		case R.id.btn_delete:
			_showConfirmationDialogForSelectedEventsOption(OPTION_DELETE);
			break;
		case R.id.btn_all:
			// Toggles between selecting every row and selecting none, mirrors the new state on the
			// button, then updates the archive button for the new selection.
			if (_alertsListFragment instanceof FragmentAlertsList) {
				if (((FragmentAlertsList) _alertsListFragment).isAllEventsSelected()) {
					((FragmentAlertsList) _alertsListFragment).selectDeselectAll(false);
					view.setSelected(false);
				} else {
					((FragmentAlertsList) _alertsListFragment).selectDeselectAll(true);
					view.setSelected(true);
				}
			} else {
				if (((FragmentAlertsListByCamera) _alertsListFragment).isAllEventsSelected()) {
					((FragmentAlertsListByCamera) _alertsListFragment).selectDeselectAll(false);
					view.setSelected(false);
				} else {
					((FragmentAlertsListByCamera) _alertsListFragment).selectDeselectAll(true);
					view.setSelected(true);
				}
			}
			_checkAndtoggleArchiveButton();
			break;
		case R.id.iv_back:
			if (_alertsListFragment instanceof FragmentAlertsListByCamera) {
				((FragmentAlertsListByCamera) _alertsListFragment).gotoPreviousScreen();
			}
			break;
		case R.id.btn_alerts_by_camera:
			// Before opening the per-camera screen, the sort and date filter are reset to their
			// defaults.
			clearFilterOption();
			_alertsListFragment.openAlertsByCameraScreen();
			break;
		case R.id.btn_alert_ok:
			// The radio group listener has already stored the alert type, so OK only closes the
			// dialog and loads page 0 of that type.
			_alertsListFragment.closeEventTypeDialog();
			getEventsByAlertType(0);
			break;
		case R.id.btn_alert_cancel:
			// Cancel restores the previous filter and spinner position via _setDefaultItem.
			_setDefaultItem();
			_alertsListFragment.closeEventTypeDialog();
			break;
		case R.id.btnFrom:
			_alertsListFragment.showDatePickerDialog(DIALOG_TYPE_DATE_FROM);
			break;
		case R.id.btnTo:
			_alertsListFragment.showDatePickerDialog(DIALOG_TYPE_DATE_TO);
			break;
		case R.id.btnOk:
			VCEventList events = VCEventList.getInstance();
			// Both ends of the range must be set. If DateTimeUtils.compare with the month-day-year
			// pattern returns true, the range is rejected; otherwise option 3 is set and page 0 of
			// the range is loaded.
			if (events.getDateFrom() != null && events.getDateTo() != null) {
				if (DateTimeUtils.compare(_alertsListFragment.getSelectedDateFrom(),
						_alertsListFragment.getSelectedDateTo(), ALERT_DATE_FORMAT)) {
					Toast.makeText(_alertsListFragment.getActivity(),
							_alertsListFragment.getString(R.string.lbl_plz_enter_valid_dates), Toast.LENGTH_LONG)
							.show();
				} else {
					VCEventList.getInstance().setSortOption(3);
					getDateEvents(0);
					_alertsListFragment.closeDialog();

				}
			} else {
				Toast.makeText(_alertsListFragment.getActivity(),
						_alertsListFragment.getString(R.string.lbl_plz_set_date), Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btnCancel:
			_setDefaultItem();
			_alertsListFragment.closeDialog();
			break;

		default:
			break;
		}
	}

	/**
	 * Starts a fresh date query. It clears the shown rows, shows the progress dialog if none
	 * remain, and snapshots the current range into the fragment so _setDefaultItem can restore it
	 * on cancel. The times are copied before getEventsForDate recomputes them, so the snapshot
	 * holds the times of the previous query.
	 */
	public void getDateEvents(final int pageCount) {
		_alertsListFragment.clearCurrentList();
		if (_getCurrentEventCount() == 0) {
			_alertsListFragment.showProgressDialog();
		}

		final VCEventList events = VCEventList.getInstance();
		events.setSortOption(3);
		// Non-null values from the fragment replace the static copies; a null leaves the earlier
		// choice, which is then written back to the fragment.
		if (_alertsListFragment.getPrevSelectedDateFrom() != null) {
			prevSelectedDateFrom = _alertsListFragment.getPrevSelectedDateFrom();
		}
		if (_alertsListFragment.getPrevSelectedDateTo() != null) {
			prevSelectedDateTo = _alertsListFragment.getPrevSelectedDateTo();
		}
		_alertsListFragment.setPrevSelectedDateTo(prevSelectedDateTo);
		_alertsListFragment.setPrevSelectedDateFrom(prevSelectedDateFrom);
		_alertsListFragment.setPrevDateFrom(events.getDateFrom());
		_alertsListFragment.setPrevDateTo(events.getDateTo());
		_alertsListFragment.setPrevTimeFrom(events.getTimeFrom());
		_alertsListFragment.setPrevTimeTo(events.getTimeTo());
		getEventsForDate(pageCount);
	}

	/**
	 * Undoes an abandoned filter change. For date lists it restores the snapshot from
	 * getDateEvents and redraws. For type lists it restores the type of the last request, turns
	 * the dialog flag off so onItemSelected at position 4 reloads by type, and reselects the
	 * spinner. For the other options it only moves the spinner back to the active option.
	 */
	private void _setDefaultItem() {
		Spinner spinner = (Spinner) _alertsListFragment.getActivity().findViewById(R.id.sp_sort);
		VCEventList events = VCEventList.getInstance();
		int sortOption = events.getSortOption();
		if (sortOption == 3) {
			events.setDateFrom(_alertsListFragment.getPrevDateFrom());
			events.setDateTo(_alertsListFragment.getPrevDateTo());
			events.setTimeTo(_alertsListFragment.getPrevTimeTo());
			events.setTimeFrom(_alertsListFragment.getPrevTimeFrom());
			_alertsListFragment.updateAlertList(sortOption);
		} else if (sortOption == 4) {

			events.setAlertType(_prevEventType);

			_alertsListFragment.setShowEventTypeDialog(false);
			spinner.setSelection(sortOption);
			_alertsListFragment.updateAlertList(sortOption);

		} else {
			spinner.setSelection(sortOption);
		}
	}

	/**
	 * Shows a confirm dialog for the chosen action, with the number of selected events in its
	 * text, and runs the action only on the positive button. With no selection it shows a toast
	 * and returns instead.
	 */
	public void _showConfirmationDialogForSelectedEventsOption(final int optionType) {

		final ArrayList<String> selectedEventsList = new ArrayList<String>(_alertsListFragment.getSelectedEventIds());

		if (selectedEventsList.size() == 0) {
			CustomToast.showToast(_alertsListFragment.getActivity(), R.string.err_no_events_selected);
			return;
		}

		int numberOfSelectedEvents = selectedEventsList.size();

		final DialogInterface.OnClickListener dialogOnClickListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					switch (optionType) {
					case OPTION_OPEN:
						_playSelectedEvents();
						break;
					case OPTION_ARCHIVE:
					case OPTION_DE_ARCHIVE:
						// Whether to archive or de-archive is decided again at confirmation, from
						// the current selection. Archiving first fetches each involved camera's
						// subscription, and saving then happens per camera in eventNotify as the
						// replies arrive; de-archiving sends its state changes at once.
						if (!_isAllEventsMarked(_alertsListFragment.getSelectedEventIds())) {
							isArchivingVideo = true;
							_alertsListFragment.showProgressDialog();
							getCameraSubscriptionDetails();
						} else {
							_alertsListFragment.showProgressDialog();
							dearchiveAllSelectedEvents();
						}
						break;
					case OPTION_SHARE:
						_shareSelectedEvents();
						break;
					case OPTION_DELETE:
						_deleteSelectedEvents();
						break;
					}
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					break;
				}
			}
		};

		String title = "";
		String text = "";
		String positiveButtonCaption = "";
		DialogCreator dialogCreator = new DialogCreator();
		switch (optionType) {
		case OPTION_OPEN:
			title = _alertsListFragment.getString(R.string.title_play_selected);
			text = String.format(_alertsListFragment.getString(R.string.msg_play_selected), numberOfSelectedEvents);
			positiveButtonCaption = _alertsListFragment.getString(R.string.btn_play);
			break;
		case OPTION_ARCHIVE:
			title = _alertsListFragment.getString(R.string.title_archive_selected);
			text = String.format(_alertsListFragment.getString(R.string.msg_archive_selected), numberOfSelectedEvents);
			positiveButtonCaption = _alertsListFragment.getString(R.string.btn_archive);
			break;
		case OPTION_DE_ARCHIVE:
			title = _alertsListFragment.getString(R.string.title_dearchive_selected);
			text = String.format(_alertsListFragment.getString(R.string.msg_de_archive_selected),
					numberOfSelectedEvents);
			positiveButtonCaption = _alertsListFragment.getString(R.string.btn_de_archive);
			break;
		case OPTION_SHARE:
			title = _alertsListFragment.getString(R.string.title_share_selected);
			text = String.format(_alertsListFragment.getString(R.string.msg_share_selected), numberOfSelectedEvents);
			positiveButtonCaption = _alertsListFragment.getString(R.string.btn_share);
			break;
		case OPTION_DELETE:
			title = _alertsListFragment.getString(R.string.title_delete_selected);
			text = String.format(_alertsListFragment.getString(R.string.msg_delete_selected), numberOfSelectedEvents);
			positiveButtonCaption = _alertsListFragment.getString(R.string.btn_delete);
			break;
		default:
			break;
		}

		dialogCreator.showDialog(_alertsListFragment.getActivity(), title, text, positiveButtonCaption,
				_alertsListFragment.getString(R.string.btn_cancel), dialogOnClickListener);
	}

	/**
	 * Plays the selected events other than online and offline ones. If at least one has a video
	 * URL, only the events with URLs are kept, sorted by date time and opened together; otherwise
	 * a toast explains why nothing plays.
	 */
	private void _playSelectedEvents() {
		ArrayList<String> selectedEventsList = new ArrayList<String>(_alertsListFragment.getSelectedEventIds());
		final VCEventList eventsList = VCEventList.getInstance();
		VCCamera camera = null;
		if (_alertsListFragment instanceof FragmentAlertsListByCamera) {
			String cameraIDForEventsByCamera = ((FragmentAlertsListByCamera) _alertsListFragment).getCameraId();
			camera = VCCameraList.getInstance().getCameraById(cameraIDForEventsByCamera);
		}
		ArrayList<VCEvent> eventsToBePlayed = new ArrayList<VCEvent>();

		// Each selected id must resolve to an event, and for per-camera lists the camera must be
		// found.
		for (String eventId : selectedEventsList) {
			VCEvent event;

			if (_alertsListFragment instanceof FragmentAlertsList) {
				event = eventsList.getEventById(eventId);
			} else {
				event = camera.getEventById(eventId);
			}

			String eventType = event.getEventType();
			if ("online".equalsIgnoreCase(eventType) || "offline".equalsIgnoreCase(eventType)) {

			} else {
				eventsToBePlayed.add(event);
			}
		}

		if (eventsToBePlayed.size() > 0) {
			if (_isSomeEventsPlayable(eventsToBePlayed)) {
				ArrayList<VCEvent> playableEvents = new ArrayList<VCEvent>();
				for (VCEvent e : eventsToBePlayed) {
					if (!TextUtils.isEmpty(e.getVideoURL())) {
						playableEvents.add(e);
					}
				}
				sort(playableEvents);
				_alertsListFragment.openAlertVideoScreen(playableEvents);
			} else {
				CustomToast.showToast(_alertsListFragment.getActivity(), R.string.err_no_video_attached);
			}
		} else {
			CustomToast.showToast(_alertsListFragment.getActivity(), R.string.unable_to_play_msg);
		}
	}

	/**
	 * Toggles the saved state of the selection. If every eligible event is already SAVED, all are
	 * set to UNSAVED; otherwise each event not yet SAVED is set to SAVED. Online and offline
	 * events are left out, and an empty result shows a toast.
	 */
	private void _archiveDearchiveSelectedEvents() {
		ArrayList<String> selectedEventsList = new ArrayList<String>(_alertsListFragment.getSelectedEventIds());
		final VCEventList eventsList = VCEventList.getInstance();
		VCCamera camera = null;
		if (_alertsListFragment instanceof FragmentAlertsListByCamera) {
			String cameraIDForEventsByCamera = ((FragmentAlertsListByCamera) _alertsListFragment).getCameraId();
			camera = VCCameraList.getInstance().getCameraById(cameraIDForEventsByCamera);
		}

		ArrayList<VCEvent> eventsToArchieved = new ArrayList<VCEvent>();
		boolean isSaved = true;

		for (String eventId : selectedEventsList) {
			VCEvent event;
			if (_alertsListFragment instanceof FragmentAlertsList) {
				event = eventsList.getEventById(eventId);
			} else {
				event = camera.getEventById(eventId);
			}

			String eventType = event.getEventType();
			if ("online".equalsIgnoreCase(eventType) || "offline".equalsIgnoreCase(eventType)) {

			} else {
				eventsToArchieved.add(event);

				if (!"SAVED".equalsIgnoreCase(event.getEventState())) {
					isSaved = false;
				}
			}
		}

		if (eventsToArchieved.size() > 0) {
			if (isSaved) {
				for (VCEvent eventToBeDearchived : eventsToArchieved) {
					final int monthOfEvent = DateTimeUtils.getMonth(eventToBeDearchived.getEventDateTime());
					EventManagementFacade.getInstance().changeEventState(eventToBeDearchived.getEventId(),
							eventToBeDearchived.getCameraId(), monthOfEvent, eventToBeDearchived.getEventState(),
							"UNSAVED");
				}
			} else {
				_eventsToBeArchieved.clear();
				HashMap<String, Integer> camerasMaxSaveLimits = new HashMap<String, Integer>();

				VCCameraList cameraList = VCCameraList.getInstance();
				// Cameras without a cached subscription get a details request; for the others, the
				// marked-event count is collected per camera id.
				for (VCCamera cam : cameraList.getCameraList()) {
					IVDeviceSubscription subscription = cam.getCameraSubscription();

					if (subscription != null) {
						int maxLimitOfSavedEvents = subscription.getNoOfMarkedEvents();
						camerasMaxSaveLimits.put(cam.getId(), maxLimitOfSavedEvents);
					} else {
						SubscriptionManagementFacade.getInstance().getSubscriptionDetailsForDevice(cam.getId());
					}

				}

				String newCameraId = null;
				String lastCameraId = null;
				// Each unsaved event is sent a SAVED change whether or not its camera or
				// subscription is known. The branches differ only in requesting missing
				// subscription details and in remembering the camera for the service plan prompt.
				for (VCEvent eventToBeSaved : eventsToArchieved) {
					if (!"SAVED".equalsIgnoreCase(eventToBeSaved.getEventState())) {
						newCameraId = eventToBeSaved.getCameraId();

						VCCamera cam = VCCameraList.getInstance().getCameraById(newCameraId);
						if (cam != null) {
							if (cam.getCameraSubscription() != null) {

								try {
									_cameraIdToGetSubscriptionDetails = newCameraId;

									final int monthOfEvent = DateTimeUtils
											.getMonth(eventToBeSaved.getEventDateTime());
									EventManagementFacade.getInstance().changeEventState(
											eventToBeSaved.getEventId(), eventToBeSaved.getCameraId(),
											monthOfEvent, eventToBeSaved.getEventState(),
											"SAVED");

								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								try {
									SubscriptionManagementFacade.getInstance()
											.getSubscriptionDetailsForDevice(newCameraId);
									_cameraIdToGetSubscriptionDetails = newCameraId;

									final int monthOfEvent = DateTimeUtils
											.getMonth(eventToBeSaved.getEventDateTime());
									EventManagementFacade.getInstance().changeEventState(
											eventToBeSaved.getEventId(), eventToBeSaved.getCameraId(),
											monthOfEvent, eventToBeSaved.getEventState(),
											"SAVED");

								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						} else {
							final int monthOfEvent = DateTimeUtils.getMonth(eventToBeSaved.getEventDateTime());
							EventManagementFacade.getInstance().changeEventState(eventToBeSaved.getEventId(),
									eventToBeSaved.getCameraId(), monthOfEvent, eventToBeSaved.getEventState(),
									"SAVED");
						}

						lastCameraId = newCameraId;
					}
				}

				if (!TextUtils.isEmpty(lastCameraId)) {
					newCameraId = lastCameraId;
				}

			}
		} else {
			CustomToast.showToast(_alertsListFragment.getActivity(), R.string.unable_to_archive_dearchive_action_msg);
		}

	}

	/**
	 * Lets callers choose which camera's subscription reply may open the service plan screen.
	 */
	public void setCameraIdToGetSubscriptionDetails(final String cameraId) {
		_cameraIdToGetSubscriptionDetails = cameraId;
	}

	/**
	 * Shares the selected events other than online and offline ones, provided at least one has a
	 * video URL. Unlike playing, every remaining event is passed on, sorted by date time,
	 * including events without a URL.
	 */
	private void _shareSelectedEvents() {
		ArrayList<String> selectedEventsList = new ArrayList<String>(_alertsListFragment.getSelectedEventIds());

		final VCEventList eventsList = VCEventList.getInstance();
		VCCamera camera = null;
		if (_alertsListFragment instanceof FragmentAlertsListByCamera) {
			String cameraIDForEventsByCamera = ((FragmentAlertsListByCamera) _alertsListFragment).getCameraId();
			camera = VCCameraList.getInstance().getCameraById(cameraIDForEventsByCamera);
		}
		ArrayList<VCEvent> eventsToBeShared = new ArrayList<VCEvent>();

		for (String eventId : selectedEventsList) {
			VCEvent event;

			if (_alertsListFragment instanceof FragmentAlertsList) {
				event = eventsList.getEventById(eventId);
			} else {
				event = camera.getEventById(eventId);
			}

			String eventType = event.getEventType();
			if ("online".equalsIgnoreCase(eventType) || "offline".equalsIgnoreCase(eventType)) {

			} else {
				eventsToBeShared.add(event);
			}
		}

		if (eventsToBeShared.size() > 0) {
			if (_isSomeEventsPlayable(eventsToBeShared)) {
				sort(eventsToBeShared);
				new ShareEventVideo(_alertsListFragment.getActivity(), eventsToBeShared).execute();
			} else {
				CustomToast.showToast(_alertsListFragment.getActivity(), R.string.err_no_video_attached);
			}
		} else {
			CustomToast.showToast(_alertsListFragment.getActivity(), R.string.unable_to_share_msg);
		}
	}

	/**
	 * Sends a DELETED state change, with the month taken from the event's date time, for each
	 * selected event that can be found; ids that resolve to nothing are skipped. The list is
	 * redrawn when the state-updated reply arrives.
	 */
	private void _deleteSelectedEvents() {
		ArrayList<String> selectedEventsList = new ArrayList<String>(_alertsListFragment.getSelectedEventIds());
		for (String eventId : selectedEventsList) {
			VCEvent eventToBeDeleted = null;
			
			if (_alertsListFragment instanceof FragmentAlertsListByCamera) {
				final String cameraId = ((FragmentAlertsListByCamera) _alertsListFragment).getCameraId();
				eventToBeDeleted = (VCCameraList.getInstance().getCameraById(cameraId)).getEventById(eventId);
			} else {
				eventToBeDeleted = VCEventList.getInstance().getEventById(eventId);
			}
			
			if(eventToBeDeleted!=null){
				final int monthOfEvent = DateTimeUtils.getMonth(eventToBeDeleted.getEventDateTime());
				EventManagementFacade.getInstance().changeEventState(eventToBeDeleted.getEventId(),
						eventToBeDeleted.getCameraId(), monthOfEvent, eventToBeDeleted.getEventState(),
						"DELETED");
			}			
		}
	}

	/**
	 * A manual refresh only restarts the auto-refresh timer, so the request goes out on the next
	 * tick, 30 seconds later.
	 */
	public void sendManualRefreshReq() {
		VCLog.info("CONTROLLER", "AlertsListController: sendManualRefreshReq: sendManualRefreshReq");
		startAutoRefreshTimerHanlder();
	}

	/**
	 * The first long press on a row enters multi-select mode, selects that row by its tag and
	 * ticks its box; later long presses change nothing. Returning true consumes the long press.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
		VCLog.debug("CONTROLLER", "CameraListController: onItemLongClick: position->" + position);
		if (!_alertsListFragment.isMultipleSelectionModeEnabled()) {
			_alertsListFragment.toggleMultipleSelectionMode(true);
			final String eventId = (String) view.getTag();
			_alertsListFragment.selectEvent(eventId);
			final CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_select);
			checkBox.setChecked(true);
			_checkAndtoggleArchiveButton();
		}
		return true;
	}

	/**
	 * Same handling for long presses on the three row parts, which also carry the event id in
	 * their tag.
	 */
	@Override
	public boolean onLongClick(View view) {
		VCLog.debug("CONTROLLER", "CameraListController: onLongClick");
		String eventId;
		switch (view.getId()) {
		case R.id.ll_alert_list_item_left:
		case R.id.ll_alert_list_item_middle:
		case R.id.ll_alert_list_item_right:
			if (!_alertsListFragment.isMultipleSelectionModeEnabled()) {
				_alertsListFragment.toggleMultipleSelectionMode(true);
				eventId = (String) view.getTag();
				_alertsListFragment.selectEvent(eventId);
				final CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_select);
				checkBox.setChecked(true);
				_checkAndtoggleArchiveButton();
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Each tick or untick of a row box can change whether the whole selection is saved, so the
	 * archive button is re-evaluated.
	 */
	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		if (compoundButton.getId() == R.id.cb_select) {
			_checkAndtoggleArchiveButton();
		}
	}

	/**
	 * Stores the chosen type string in VCEventList immediately; OK then queries it and Cancel
	 * restores _prevEventType. Ids not listed leave the type unchanged.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (group.getId() == R.id.rg_alert_type) {
			switch (checkedId) {
			case R.id.rb_camera_temper:
				VCEventList.getInstance().setAlertType("Camera Tampered");
				break;
			case R.id.rb_motion:
				VCEventList.getInstance().setAlertType("Motion");
				break;
			case R.id.rb_pir:
				VCEventList.getInstance().setAlertType("piralarm");
				break;
			case R.id.rb_intrusion:
				VCEventList.getInstance().setAlertType("Intrusion");
				break;
			case R.id.rb_online:
				VCEventList.getInstance().setAlertType("online");
				break;
			case R.id.rb_offline:
				VCEventList.getInstance().setAlertType("offline");
				break;
			case R.id.rb_alarmin:
				VCEventList.getInstance().setAlertType("alarm in");
				break;
			case R.id.rb_face_entered:
				VCEventList.getInstance().setAlertType("Face Entered");
				break;
			}
		}
	}

	/**
	 * toggleArchiveDeArchiveButton receives false when the selection is all saved and true
	 * otherwise.
	 */
	private void _checkAndtoggleArchiveButton() {
		boolean isAllEventsMarked = _isAllEventsMarked(new ArrayList<String>(_alertsListFragment.getSelectedEventIds()));

		VCLog.debug("CONTROLLER",
				"AlertsListController: _checkAndtoggleArchiveButton: isAllEventsMarked->" + isAllEventsMarked);

		if (isAllEventsMarked) {
			_alertsListFragment.toggleArchiveDeArchiveButton(false);
		} else {
			_alertsListFragment.toggleArchiveDeArchiveButton(true);
		}
	}

	/**
	 * Returns true only when at least one selected event other than online and offline is found
	 * and none of those is unsaved; the loop stops at the first unsaved one. Ids that resolve to
	 * nothing are skipped. Examples: SAVED, online, SAVED gives true with a count of 2; SAVED,
	 * CREATED gives false; a selection of only online events gives false because the count stays
	 * 0.
	 */
	private boolean _isAllEventsMarked(final ArrayList<String> selectedEventsList) {
		boolean variableToCheckForChangingButtonTextToDearchive = false;
		int i = 0;
		if (selectedEventsList != null && selectedEventsList.size() > 0) {
			if (_alertsListFragment instanceof FragmentAlertsList) {
				for (String eventId : selectedEventsList) {
					VCEvent event = null;
					
					if (_alertsListFragment instanceof FragmentAlertsListByCamera) {
						final String cameraId = ((FragmentAlertsListByCamera) _alertsListFragment).getCameraId();
						event = (VCCameraList.getInstance().getCameraById(cameraId)).getEventById(eventId);
					} else {
						event = VCEventList.getInstance().getEventById(eventId);
					}
					if(event!=null){
						String eventType = event.getEventType();
						if ("online".equalsIgnoreCase(eventType) || "offline".equalsIgnoreCase(eventType)) {

						} else {
							if ("SAVED".equalsIgnoreCase(event.getEventState())) {
								variableToCheckForChangingButtonTextToDearchive = true;
								i++;
							} else {
								variableToCheckForChangingButtonTextToDearchive = false;
								break;
							}
						}
					}					
				}
			} else {
				final String cameraId = ((FragmentAlertsListByCamera) _alertsListFragment).getCameraId();
				final VCCamera camera = VCCameraList.getInstance().getCameraById(cameraId);

				for (String eventId : selectedEventsList) {
					VCEvent event = null;					
					if (_alertsListFragment instanceof FragmentAlertsListByCamera) {
						event = (VCCameraList.getInstance().getCameraById(cameraId)).getEventById(eventId);
					} else {
						event = VCEventList.getInstance().getEventById(eventId);
					}
					
					if(event!=null){
						String eventType = event.getEventType();
						if ("online".equalsIgnoreCase(eventType) || "offline".equalsIgnoreCase(eventType)) {

						} else {
							if ("SAVED".equalsIgnoreCase(event.getEventState())) {
								variableToCheckForChangingButtonTextToDearchive = true;
								i++;
							} else {
								variableToCheckForChangingButtonTextToDearchive = false;
								break;
							}
						}
					}					
				}
			}
			if (i <= 0) {
				variableToCheckForChangingButtonTextToDearchive = false;
			}
		}
		return variableToCheckForChangingButtonTextToDearchive;
	}

	/**
	 * Returns true as soon as one non-null event has a non-empty video URL; null or empty input
	 * gives false.
	 */
	private boolean _isSomeEventsPlayable(final ArrayList<VCEvent> events) {
		boolean isSomeEventsPlayable = false;
		if (events != null && events.size() > 0) {
			for (VCEvent event : events) {
				if (event != null && (!TextUtils.isEmpty(event.getVideoURL()))) {
					isSomeEventsPlayable = true;
					break;
				}
			}
		}

		return isSomeEventsPlayable;
	}

	/**
	 * Converts the local date range to UTC. The start date gets 00:00:00 and the end date
	 * 23:59:59; each is converted by DateTimeUtils.getUTCDateTimeString and split at the first
	 * space into a date and a time. The times are stored back into VCEventList, and the converted
	 * strings must contain a space for the split.
	 */
	public void getEventsForDate(final int pageCount) {

		final VCEventList events = VCEventList.getInstance();
		String dateSelected;

		String alertDate = null;
		// In this method, alertDate holds the camera id, which selects the device variant of the
		// query.
		if (_alertsListFragment instanceof FragmentAlertsListByCamera) {
			alertDate = ((FragmentAlertsListByCamera) _alertsListFragment).getCameraId();
		}

		dateSelected = DateTimeUtils.getUTCDateTimeString(events.getDateFrom() + " 00:00:00");
		String dateFrom = dateSelected.substring(0, dateSelected.indexOf(" "));
		events.setTimeFrom(dateSelected.substring(dateSelected.indexOf(" ") + 1));

		dateSelected = DateTimeUtils.getUTCDateTimeString(events.getDateTo() + " 23:59:59");
		String dateTo = dateSelected.substring(0, dateSelected.indexOf(" "));
		events.setTimeTo(dateSelected.substring(dateSelected.indexOf(" ") + 1));

		if (alertDate != null) {
			EventManagementFacade.getInstance().getEventsByDateForDevice(alertDate, dateFrom, events.getTimeFrom(),
					dateTo, events.getTimeTo(), pageCount, 50);
		} else {
			EventManagementFacade.getInstance().getEventsByDate(dateFrom, events.getTimeFrom(), dateTo,
					events.getTimeTo(), pageCount, 50);
		}

	}

	/**
	 * Spinner positions equal sort options. Positions 0 to 2 reset the date filter and set the
	 * option here. Positions 3 and 4 keep the filter and leave setting the option to getDateEvents
	 * or _getAlertTypeList. The list is redrawn for the new position at the end.
	 */
	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int position, long arg3) {

		if (position != 3) {
			if (position != 4) {
				clearFilterOption();
				VCEventList.getInstance().setSortOption(position);
			}
		}

		switch (position) {
		case 4:
			// While the flag is on, position 4 opens the type dialog. When it is off, as
			// _setDefaultItem leaves it, position 4 reloads page 0 by type once and turns the flag
			// back on. Position 3 uses the date flag the same way.
			if(_alertsListFragment.isShowEventTypeDialog()){
				_alertsListFragment.showEventTypeDialog();
			}else{
				_alertsListFragment.setShowEventTypeDialog(true);
				_getAlertTypeList(0);
			}
			
			break;
		case 3:
			if (_alertsListFragment.isShowDateDialog()) {
				_alertsListFragment.showDateSelectionDialog();
			} else {
				_alertsListFragment.setShowDateDialog(true);
				getDateEvents(0);
			}

			break;
		case 2:
			final VCEventList createdEvents = VCEventList.getInstance();
			int noOfCreatedEvents = 0;
			if (_alertsListFragment instanceof FragmentAlertsListByCamera) {
				final String cameraId = ((FragmentAlertsListByCamera) _alertsListFragment).getCameraId();
				final VCCameraList cameras = VCCameraList.getInstance();
				noOfCreatedEvents = cameras.getNoOfCreatedEventsForCamera(cameraId);
				EventManagementFacade.getInstance().getEventsByStateForDevice(cameraId, 0, "CREATED", 50);

			} else {
				noOfCreatedEvents = createdEvents.getCreateEventCount();
				EventManagementFacade.getInstance().getEventsByState(0, "CREATED", 50);
			}

			// The progress dialog appears only when no count is cached and the list shows no rows.
			if (noOfCreatedEvents == 0 && _getCurrentEventCount() == 0) {
				_alertsListFragment.showProgressDialog();
			}

			break;
		case 1:
			final VCEventList saveEvents = VCEventList.getInstance();
			int noOfSavedEvents = 0;
			if (_alertsListFragment instanceof FragmentAlertsListByCamera) {
				final String cameraId = ((FragmentAlertsListByCamera) _alertsListFragment).getCameraId();
				final VCCameraList cameras = VCCameraList.getInstance();
				noOfSavedEvents = cameras.getNoOfSavedEventsForCamera(cameraId);
				EventManagementFacade.getInstance().getEventsByStateForDevice(cameraId, 0, "SAVED", 50);
			} else {
				noOfSavedEvents = saveEvents.getSavedEventCount();
				EventManagementFacade.getInstance().getEventsByState(0, "SAVED", 50);
			}

			if (noOfSavedEvents == 0 && _getCurrentEventCount() == 0) {
				_alertsListFragment.showProgressDialog();
			}

			break;
		case 0:
			// The all-events option resets the alert type to a fixed comma-separated list of
			// types.
			VCEventList.getInstance().setAlertType("Intrusion,Camera Tampered,Audio Alert,Manual Record,offline,online");
			final VCEventList allEvents = VCEventList.getInstance();
			int totalEventCount = 0;
			if (_alertsListFragment instanceof FragmentAlertsListByCamera) {
				final String cameraId = ((FragmentAlertsListByCamera) _alertsListFragment).getCameraId();
				final VCCameraList cameras = VCCameraList.getInstance();
				totalEventCount = cameras.getNoOfEventsForCamera(cameraId);
				// A per-camera list refetches when either count is zero, while the whole-account
				// list refetches only when its total is zero.
				if (totalEventCount == 0 || _getCurrentEventCount() == 0) {
					EventManagementFacade.getInstance().getEventsByDevice(cameraId, 0, 50);
				}
			} else {
				totalEventCount = allEvents.getTotalEventCount();
				if (totalEventCount == 0) {
					EventManagementFacade.getInstance().getEvents(0, 50);
				}

			}

			if (totalEventCount == 0 && _getCurrentEventCount() == 0) {
				_alertsListFragment.showProgressDialog();
			}

			break;
		default:
			break;
		}

		if (position != 3 || position != 4) {
			_alertsListFragment.updateAlertList(position);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		VCLog.debug("SPINNER", "Not selected");
	}

	private int _getCurrentEventCount() {
		return _alertsListFragment.getCurrentEventCount();
	}

	/**
	 * Rounds up: 120 events makes 2 full pages plus a remainder of 20, so 3 pages; 100 gives 2 and
	 * 0 gives 0.
	 */
	private int _getPagesCount(final int totalEvents) {
		int pageCount = totalEvents / 50;
		if (totalEvents % 50 != 0) {
			pageCount++;
		}
		return pageCount;
	}

	/**
	 * Total pages for the active sort option, computed from the cached event counts (per camera
	 * when the fragment shows one). By-type lists report 0.
	 */
	private int _getTotalPages() {

		int totalPages = 0;
		String cameraId = null;
		if (_alertsListFragment instanceof FragmentAlertsListByCamera) {
			cameraId = ((FragmentAlertsListByCamera) _alertsListFragment).getCameraId();
		}

		final VCEventList events = VCEventList.getInstance();
		final int sortOption = events.getSortOption();
		switch (sortOption) {
		case 0:
			totalPages = cameraId != null ? _getPagesCount((VCCameraList.getInstance()).getNoOfEventsForCamera(cameraId))
					: _getPagesCount(events.getTotalEventCount());
			break;
		case 1:
			totalPages = cameraId != null ? _getPagesCount((VCCameraList.getInstance())
					.getNoOfSavedEventsForCamera(cameraId)) : _getPagesCount(events.getSavedEventCount());
			break;
		case 2:
			totalPages = cameraId != null ? _getPagesCount((VCCameraList.getInstance())
					.getNoOfCreatedEventsForCamera(cameraId)) : _getPagesCount(events.getCreateEventCount());
			break;
		case 3:
			totalPages = cameraId != null ? _getPagesCount((VCCameraList.getInstance())
					.getNoOfDatedEventsForCamera(cameraId)) : _getPagesCount(events.getDatedEventCount());
			break;
		case 4:
			break;
		}
		return totalPages;
	}

	/**
	 * Advances the page counter for the active sort option and returns the new page, or -1 when
	 * that page would be past the last one. Example: counter 1 with 120 events gives 3 pages, so
	 * page 2 is stored and returned; with counter 2, the next value 3 is not below 3 and -1 comes
	 * back. An empty list returns 0, and by-type lists also return 0 without touching any counter.
	 */
	private int _getNextPageCount() {

		int eventsCount = _getCurrentEventCount();
		if (eventsCount == 0) {
			return 0;
		}

		String cameraId = null;
		int pageCount = 0;
		final int totalPages = _getTotalPages();

		if (_alertsListFragment instanceof FragmentAlertsListByCamera) {
			cameraId = ((FragmentAlertsListByCamera) _alertsListFragment).getCameraId();
		}

		final VCEventList events = VCEventList.getInstance();
		final int sortOption = events.getSortOption();
		int nextPageCount;
		switch (sortOption) {
		case 0:
			if (cameraId != null) {
				nextPageCount = (VCCameraList.getInstance().getCamerasAllEventsPageCount(cameraId) + 1);
				if (nextPageCount < totalPages) {
					VCCameraList.getInstance().setCamerasAllEventsPageCount(cameraId, nextPageCount);
					pageCount = nextPageCount;
				} else {
					return -1;
				}
			} else {
				nextPageCount = (events.getAllEventsPageCount() + 1);
				if (nextPageCount < totalPages) {
					events.setAllEventsPageCount(nextPageCount);
					pageCount = nextPageCount;
				} else {
					return -1;
				}
			}
			break;
		case 1:
			if (cameraId != null) {
				nextPageCount = (VCCameraList.getInstance().getCamerasSavedEventsPageCount(cameraId) + 1);
				if (nextPageCount < totalPages) {
					VCCameraList.getInstance().setCamerasSavedEventsPageCount(cameraId, nextPageCount);
					pageCount = nextPageCount;
				} else {
					return -1;
				}
			} else {
				nextPageCount = (events.getSavedEventsPageCount() + 1);
				if (nextPageCount < totalPages) {
					events.setSavedEventsPageCount(nextPageCount);
					pageCount = nextPageCount;
				} else {
					return -1;
				}
			}

			break;
		case 2:
			if (cameraId != null) {
				nextPageCount = (VCCameraList.getInstance().getCamerasCreatedEventsPageCount(cameraId) + 1);
				if (nextPageCount < totalPages) {
					VCCameraList.getInstance().setCamerasCreatedEventsPageCount(cameraId, nextPageCount);
					pageCount = nextPageCount;
				} else {
					return -1;
				}
			} else {
				nextPageCount = (events.getcreatedEventsPageCount() + 1);
				if (nextPageCount < totalPages) {
					events.setcreatedEventsPageCount(nextPageCount);
					pageCount = nextPageCount;
				} else {
					return -1;
				}
			}
			break;
		case 3:
			if (cameraId != null) {
				nextPageCount = (VCCameraList.getInstance().getCamerasDatedEventsPageCount(cameraId) + 1);
				if (nextPageCount < totalPages) {
					VCCameraList.getInstance().setCamerasDatedEventsPageCount(cameraId, nextPageCount);
					pageCount = nextPageCount;
				} else {
					return -1;
				}
			} else {
				nextPageCount = (events.getDatedEventsPageCount() + 1);
				if (nextPageCount < totalPages) {
					events.setDatedEventsPageCount(nextPageCount);
					pageCount = nextPageCount;
				} else {
					return -1;
				}
			}
			break;
		case 4:
			break;
		}

		return pageCount;
	}

	/**
	 * Steps the active option's page counter back by one after a failed request. There is no lower
	 * bound, so a counter of 0 becomes -1 and the next advance yields 0 again.
	 */
	private void _resetPageCountOnError() {
		int pageCount;
		String cameraId = null;
		final VCEventList events = VCEventList.getInstance();
		final int sortOption = events.getSortOption();

		if (_alertsListFragment instanceof FragmentAlertsListByCamera) {
			cameraId = ((FragmentAlertsListByCamera) _alertsListFragment).getCameraId();
		}

		switch (sortOption) {
		case 0:
			if (cameraId != null) {
				pageCount = (VCCameraList.getInstance().getCamerasAllEventsPageCount(cameraId) - 1);
				VCCameraList.getInstance().setCamerasAllEventsPageCount(cameraId, pageCount);
			} else {
				pageCount = (events.getAllEventsPageCount() - 1);
				events.setAllEventsPageCount(pageCount);
			}
			break;
		case 1:
			if (cameraId != null) {
				pageCount = (VCCameraList.getInstance().getCamerasSavedEventsPageCount(cameraId) - 1);
				VCCameraList.getInstance().setCamerasSavedEventsPageCount(cameraId, pageCount);
			} else {
				pageCount = (events.getSavedEventsPageCount() - 1);
				events.setSavedEventsPageCount(pageCount);
			}
			break;
		case 2:
			if (cameraId != null) {
				pageCount = (VCCameraList.getInstance().getCamerasCreatedEventsPageCount(cameraId) - 1);
				VCCameraList.getInstance().setCamerasCreatedEventsPageCount(cameraId, pageCount);
			} else {
				pageCount = (events.getcreatedEventsPageCount() - 1);
				events.setcreatedEventsPageCount(pageCount);
			}
			break;
		case 3:
			if (cameraId != null) {
				pageCount = (VCCameraList.getInstance().getCamerasDatedEventsPageCount(cameraId) - 1);
				VCCameraList.getInstance().setCamerasDatedEventsPageCount(cameraId, pageCount);
			} else {
				pageCount = (events.getDatedEventsPageCount() - 1);
				events.setDatedEventsPageCount(pageCount);
			}
			break;
		case 4:
			break;
		}
	}

	/**
	 * Resets to sort option 0 and clears the date range, the times and the static date choices;
	 * the alert type is left unchanged.
	 */
	public void clearFilterOption() {
		final VCEventList events = VCEventList.getInstance();
		events.setSortOption(0);
		events.setDateFrom(null);
		events.setDateTo(null);
		events.setTimeFrom(null);
		events.setTimeTo(null);

		prevSelectedDateFrom = null;
		prevSelectedDateTo = null;
	}

	/**
	 * The view change is posted with runOnUiThread, so it runs on the UI thread whichever thread
	 * delivers eventNotify.
	 */
	private void _hideProgressView() {
		_alertsListFragment.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				_alertsListFragment.toggleVisibilityOfProgressView(View.GONE);

			}
		});
	}

	/**
	 * Shows the list when the fragment has rows and hides it when it has none; eventNotify calls
	 * this after a failed detail request.
	 */
	public void toggleListview() {
		if (_getCurrentEventCount() == 0) {
			_alertsListFragment.toggleVisibilityOfListView(false);
		} else {
			_alertsListFragment.toggleVisibilityOfListView(true);
		}
	}

	/**
	 * The back key leaves multi-select mode and is consumed; in normal mode this returns false so
	 * the default back handling runs.
	 */
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
		boolean consumed = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && _alertsListFragment.isMultipleSelectionModeEnabled()) {
			_alertsListFragment.toggleMultipleSelectionMode(false);
			consumed = true;
		}
		return consumed;
	}

	/**
	 * Dismissing the date dialog while its button text is empty counts as abandoning the filter,
	 * so the previous filter is restored.
	 */
	@Override
	public void onCancel(DialogInterface dialogInterface) {
		if (_alertsListFragment.isDateSelectionDialogButtonTextEmpty()) {
			_setDefaultItem();
		}

	}

	/**
	 * Sorts in place by event date time. Equal strings compare as 0, and when
	 * DateTimeUtils.compare(d1, d2) is true the first event sorts after the second.
	 */
	public void sort(ArrayList<VCEvent> events) {
		Collections.sort(events, new Comparator<VCEvent>() {
			@Override
			public int compare(VCEvent c1, VCEvent c2) {
				String d1 = c1.getEventDateTime();
				String d2 = c2.getEventDateTime();

				if (d1.equals(d2)) {
					return 0;
				} else if (DateTimeUtils.compare(d1, d2)) {
					return 1;
				}
				return -1;
			}
		});
	}

	/**
	 * Blanks the video URL of every continuous-mode event in _eventsToPlayed. set writes back at
	 * the index indexOf finds, which is the first element equal to the event.
	 */
	private void _clearContinuousURL() {
		int index = -1;
		for (VCEvent event : _eventsToPlayed) {
			index = _eventsToPlayed.indexOf(event);
			if ("continuous".equalsIgnoreCase(event.getEventRecordMode())) {
				event.setVideoURL("");
				_eventsToPlayed.set(index, event);
			}
		}
	}

	/**
	 * Removes the first continuous-mode event whose id matches, ignoring case. The index is found
	 * inside the loop and removed after it, because removing during a for-each loop throws
	 * ConcurrentModificationException.
	 */
	private void _removeFailedContinuousEvents(String eventId) {
		int indexOfFailedEvent = -1;
		for (VCEvent event : _eventsToPlayed) {
			if ("continuous".equalsIgnoreCase(event.getEventRecordMode()) && event.getEventId().equalsIgnoreCase(eventId)) {
				indexOfFailedEvent = _eventsToPlayed.indexOf(event);
				break;
			}
		}

		if (indexOfFailedEvent != -1) {
			_eventsToPlayed.remove(indexOfFailedEvent);
		}

	}

	/**
	 * Sets the URL on the first event whose id matches, ignoring case, then stops.
	 */
	private void _setVideoUrl(String eventId, String videoUrl) {
		int index = -1;
		for (VCEvent event : _eventsToPlayed) {
			if (event.getEventId().equalsIgnoreCase(eventId)) {
				index = _eventsToPlayed.indexOf(event);
				event.setVideoURL(videoUrl);
				_eventsToPlayed.set(index, event);
				break;
			}
		}
	}

	/**
	 * Returns true only when the list is non-empty and every event has a non-empty video URL; an
	 * empty list gives false.
	 */
	private boolean _canPlayAll() {
		boolean atleastEventIsPresent = false;

		for (VCEvent event : _eventsToPlayed) {
			if (TextUtils.isEmpty(event.getVideoURL())) {
				atleastEventIsPresent = false;
				break;
			}
			atleastEventIsPresent = true;
		}
		return atleastEventIsPresent;
	}

	/**
	 * Switches to sort option 4 and records the current alert type as the one to restore on
	 * cancel. It then requests that page of the type filter, using the device variant when the
	 * fragment shows one camera.
	 */
	private void _getAlertTypeList(final int pageNumber) {
		String alertDate = null;

		VCEventList events = VCEventList.getInstance();
		events.setSortOption(4);
		_prevEventType = events.getAlertType();

		if (_alertsListFragment instanceof FragmentAlertsListByCamera) {
			alertDate = ((FragmentAlertsListByCamera) _alertsListFragment).getCameraId();
		}

		if (alertDate == null) {
			EventManagementFacade.getInstance().getEventsByType(pageNumber,
					events.getAlertType(), 50);
		} else {
			EventManagementFacade.getInstance().getEventsByTypeForDevice(alertDate, pageNumber,
					VCEventList.getInstance().getAlertType(), 50);
		}
	}

	/**
	 * Starts a fresh by-type query: it clears the shown rows, shows the progress dialog if none
	 * remain, then requests the page.
	 */
	public void getEventsByAlertType(final int pageNumber) {
		_alertsListFragment.clearCurrentList();
		if (_getCurrentEventCount() == 0) {
			_alertsListFragment.showProgressDialog();
		}
		_getAlertTypeList(pageNumber);
	}

	/**
	 * Collects the distinct cameras of the selected events and requests each camera's
	 * subscription; the number of requests becomes the number of replies the archive run waits
	 * for. Example: events from cameras A, A and B send two requests and set the count to 2.
	 * Events are looked up in the global list first and in the fragment's camera second; ids found
	 * in neither are skipped.
	 */
	private void getCameraSubscriptionDetails() {
		numberOfCamerasForArchiveEvents = 0;
		errorMsgForArchiveLimit = "";
		ArrayList<String> selectedEventsList = _alertsListFragment.getSelectedEventIds();
		ArrayList<String> selectedCamerasIDs = new ArrayList<String>();
		for (String selectedEventId : selectedEventsList) {
			VCEvent selectedEvent = VCEventList.getInstance().getEventById(selectedEventId);
			if(selectedEvent == null){
				if (_alertsListFragment instanceof FragmentAlertsListByCamera) {
					String cameraId = ((FragmentAlertsListByCamera) _alertsListFragment).getCameraId();
					VCCamera cam = VCCameraList.getInstance().getCameraById(cameraId);
					if(cam != null){
						selectedEvent = cam.getEventById(selectedEventId);
					}
				}
				
			}			
			if (selectedEvent != null) {
				String selectedCameraId = selectedEvent.getCameraId();
				if (!selectedCamerasIDs.contains(selectedCameraId)) {
					selectedCamerasIDs.add(selectedCameraId);
				}
			}
		}

		for (String cam : selectedCamerasIDs) {
			SubscriptionManagementFacade.getInstance().getSubscriptionDetailsForDevice(cam);
		}
		numberOfCamerasForArchiveEvents = selectedCamerasIDs.size();

	}

	/**
	 * Saves as many selected events of one camera as its subscription allows. Capacity is the
	 * maximum number of marked events minus those already marked: a limit of 10 with 8 marked
	 * gives 2, so two unsaved events are sent SAVED. Already SAVED events are skipped without
	 * using capacity. Once capacity is 0, the next selected event appends this camera to the limit
	 * message and ends the loop, and one awaited camera is counted off.
	 */
	private void checkAndArchiveEvents(String cameraId) {
		VCLog.debug("CONTROLLER", "AlertsListController checkAndArchiveEvents");

		VCCamera cam = VCCameraList.getInstance().getCameraById(cameraId);
		// The camera and its subscription must be present; this method runs only after a
		// subscription reply for this id.
		int noOfSavedEvents = cam.getCameraSubscription().getNoOfMarkedEvents();
		int maxLimitOfSavedEvents = cam.getCameraSubscription().getMaxNoOfMarkedEvents();
		int noOfEventsCanBeSaved = maxLimitOfSavedEvents - noOfSavedEvents;
		VCLog.debug("CONTROLLER", "AlertsListController checkAndArchiveEvents \n" + "deviceId : " + cameraId + "\n"
				+ "noOfSavedEvents : " + noOfSavedEvents + "\n" + "maxLimitOfSavedEvents : " + maxLimitOfSavedEvents
				+ "\n" + "noOfEventsCanBeSaved : " + noOfEventsCanBeSaved);
		ArrayList<String> selectedEventsList = _alertsListFragment.getSelectedEventIds();
		for (String eventId : selectedEventsList) {
			VCEvent event = VCEventList.getInstance().getEventById(eventId);
			if (event == null) {
				if (_alertsListFragment instanceof FragmentAlertsListByCamera) {
					String cameraIdVideoPlayback = ((FragmentAlertsListByCamera) _alertsListFragment).getCameraId();
					VCCamera camera = VCCameraList.getInstance().getCameraById(cameraIdVideoPlayback);

					if (camera != null) {
						event = camera.getEventById(eventId);
					}
				}
			}

			if (noOfEventsCanBeSaved > 0 && event != null && event.getCameraId().equals(cameraId)) {

				if (event.getEventState().equals("SAVED")) {
					continue;
				} else {

					final int monthOfEvent = DateTimeUtils.getMonth(event.getEventDateTime());
					EventManagementFacade.getInstance().changeEventState(eventId, cameraId, monthOfEvent,
							event.getEventState(), "SAVED");
					noOfEventsCanBeSaved--;
					VCLog.debug("CONTROLLER",
							"AlertsListController checkAndArchiveEvents noOfEventsCanBeSaved" + noOfEventsCanBeSaved);
				}

			} else if (noOfEventsCanBeSaved <= 0) {

				// The first camera gets the limit text followed by its id, and later cameras are
				// appended as ", id", giving the text followed by "A, B".
				if(errorMsgForArchiveLimit.equals("")){
					errorMsgForArchiveLimit = errorMsgForArchiveLimit + _alertsListFragment.getString(R.string.err_msg_to_save_limit_reached)+" " + cameraId;	
				}else{
					errorMsgForArchiveLimit = errorMsgForArchiveLimit + ", " + cameraId;
				}
				
				VCLog.debug("CONTROLLER",
						"AlertsListController checkAndArchiveEvents could archive only " + noOfEventsCanBeSaved
								+ "!! Archive Limit Reached for camera " + cameraId);
				break;
			}
		}

		numberOfCamerasForArchiveEvents--;

	}

	/**
	 * Sends UNSAVED for every selected event whatever its state, taking events from the fragment's
	 * camera or from the global list; every id must resolve.
	 */
	public void dearchiveAllSelectedEvents() {
		ArrayList<String> selectedEventsList = _alertsListFragment.getSelectedEventIds();
		for (String eventId : selectedEventsList) {
			VCEvent event;
			if (_alertsListFragment instanceof FragmentAlertsListByCamera) {
				String cameraIdVideoPlayback = ((FragmentAlertsListByCamera) _alertsListFragment).getCameraId();
				VCCamera camera = VCCameraList.getInstance().getCameraById(cameraIdVideoPlayback);
				event = camera.getEventById(eventId);
			} else {
				event = VCEventList.getInstance().getEventById(eventId);
			}
			final int monthOfEvent = DateTimeUtils.getMonth(event.getEventDateTime());

			EventManagementFacade.getInstance().changeEventState(eventId, event.getCameraId(), monthOfEvent,
					event.getEventState(), "UNSAVED");

		}
	}

	/**
	 * Marks the camera as selected, then replaces this list fragment with a subscription fragment
	 * in the same container; the tag records which list it came from. Exceptions are only logged,
	 * and the list stays in place.
	 */
	private void _openServicePlanDetailsScreen(final String cameraId) {
		try {
			VCCameraList.getInstance().setSelectedCameraId(cameraId);
			final FragmentSubscription fragment = new FragmentSubscription();
			final FragmentTransaction transaction = _alertsListFragment.getFragmentManager().beginTransaction();

			// The remove and the add are committed together in one transaction.
			transaction.remove(_alertsListFragment);
			transaction.add(
					R.id.ll_fragments_container,
					fragment,
					(_alertsListFragment instanceof FragmentAlertsListByCamera ? "Fragment_Subscription_From_AlertListByCamera"
							: "Fragment_Subscription_From_AlertList"));
			transaction.commit();
		} catch (Exception e) {
			VCLog.info("GUI", "AlertsListController: _openServicePlanDetailsScreen: Exception->" + e.getMessage());
		}
	}
}
