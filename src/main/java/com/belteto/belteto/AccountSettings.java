/*
 * Keeps the signed-in account's login data, temporary cloud credentials, server-supplied settings,
 * UI flags and per-action usage counters, mirrored to a PreferenceStore. The constructor loads
 * every field through loadFromPrefs. applyLoginResponse parses the server's XML reply and, only
 * for result code 1000, copies the parsed values into the fields and calls saveToPrefs. The record
 * methods bump in-memory counters and send an analytics event, but the counters reach storage only
 * on a later saveToPrefs. getClickStats turns the counters into one dotted string. String values
 * are committed one key at a time, while numbers, booleans and the date are batched into a single
 * commit.
 */
package com.belteto.belteto;

import android.content.SharedPreferences;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.BasicSessionCredentials;
import com.belteto.help.DateParser;
import com.belteto.help.ErrorLogger;
import com.belteto.help.PreferenceStore;

import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AccountSettings {
	
	// shared preferences
	public String bucket;
	/**
	 * accessKeyId, secretAccessKey and sessionToken are the three parts handed to
	 * getAwsCredentials. expiration is the timestamp string that isExpired parses.
	 */
	public String accessKeyId;
	public String secretAccessKey;
	public String sessionToken;
	public String expiration;
	public String apiVersion;
	public String uniqueDeviceId;
	public String maxS;
	public String maxD;
	public String userId;
	public String loginName;
	public String loginPass;
	public String reqVer;
	public String plan;
	public String planExpired;
	public String usedS;
	public String logUrl;
	public String loginUrl;
	public String loginUrl2;
	public String loginUrl3;
	public String errorLevel;
	/**
	 * Read from keys SCB_X1 and SCB_X2 and from reply elements X1 and X2. They are null after
	 * loadFromPrefs when nothing is stored.
	 */
	public String adEnabled;
	public String rateAppEnabled;
	/**
	 * Loaded and saved here but never computed in this class. It is 0 when absent.
	 */
	public int s3TimeDiff;

	/**
	 * Every read and write goes through this store, which the constructor builds from
	 * BeltetoActivity's context.
	 */
	protected PreferenceStore prefs;
	
	/**
	 * Holds the Error element text from the last parsed login reply. It is reset to empty when a
	 * parsed document is processed and left unchanged when the reply cannot be parsed at all.
	 */
	public String errorMessage = "";
	
	/**
	 * Rebuilt from a stored epoch-milliseconds long. saveToPrefs dereferences it, so it must be
	 * non-null whenever a save runs.
	 */
	public Date lastGetTime;
	/**
	 * Defaults to true when nothing is stored. Every saveToPrefs forces it to false, so it reads
	 * true only until the first save.
	 */
	public boolean isFirstUse;
	public boolean showHelpOnce;
	public int lastHelpId;
	public boolean showFloatAddButton;
	public boolean showFloatBackButton;
	public boolean dontShowAgain;
	
	/**
	 * Usage counters. Each is persisted under its own SCB_..._NUM key and appears at a fixed
	 * position in getClickStats.
	 */
	private int startNum;
	private int exitClicks;
	private int logoutClicks;
	private int refreshClicks;
	private int importClicks;
	private int helpClicks;
	private int updateClicks;
	private int addGroupClicks;
	private int insertGroupClicks;
	private int editGroupClicks;
	private int delGroupClicks;
	private int openShortClicks;
	private int openShort1Clicks;
	private int addShortClicks;
	private int editShortClicks;
	private int delShortClicks;
	private int copyShortClicks;
	private int shareShortClicks;
	private int downShortClicks;
	private int upShortClicks;
	private int downGroupClicks;
	private int upGroupClicks;
	private int collapseGroupClicks;
	private int expandGroupClicks;
	private int searchClicks;
	private int floatBackClicks;
	private int floatAddClicks;
	private int broadcastSendNum;
	private int broadcastReceiveNum;
	private int importBookmarksNewNum;
	
	/**
	 * Creates the store and loads at once, so a new instance reflects whatever was last committed.
	 */
	public AccountSettings(SharedPreferences preferences) {
		prefs = new PreferenceStore(BeltetoActivity.getActivityContext());
		loadFromPrefs();
	}

	/**
	 * Overwrites every field from storage and discards unsaved in-memory changes, such as counter
	 * increments since the last save. Strings come back null when absent. Numbers, booleans and
	 * the date fall back to the default given in each call.
	 */
	public void loadFromPrefs() {
		userId = getString("SCB_USER_ID");
		loginName = getString("SCB_LOGIN_NAME");
		loginPass = getString("SCB_LOGIN_PASS");
		accessKeyId = getString("SCB_ACCESS_KEY_ID");
		secretAccessKey = getString("SCB_SECRET_ACCESS_KEY");
		sessionToken = getString("SCB_SESSION_TOKEN");
		expiration = getString("SCB_EXPIRATION");
		apiVersion = getString("SCB_API_VERSION");
		maxS = getString("SCB_MAXS");
		maxD = getString("SCB_MAXD");
		uniqueDeviceId = getString("SCB_UNIQUEDEVICEID");
		bucket = getString("SCB_BUCKET");
		reqVer = getString("SCB_REQ_VER");
		plan = getString("SCB_PLAN");
		planExpired = getString("SCB_PLAN_EXPIRED");
		usedS = getString("SCB_USEDS");
		logUrl = getString("SCB_LOGURL");
		loginUrl = getString("SCB_LOGINURL");
		loginUrl2 = getString("SCB_LOGINURL2");
		loginUrl3 = getString("SCB_LOGINURL3");
		errorLevel = getString("SCB_ERROR_LEVEL");
		adEnabled = getString("SCB_X1");
		rateAppEnabled = getString("SCB_X2");
		// A missing key gives 0, so lastGetTime becomes the epoch rather than null.
		lastGetTime = new Date(prefs.getLong("SCB_LASTGETTIME", 0));
		isFirstUse = prefs.getBoolean("SCB_IS_FIRST_USE", true);
		showHelpOnce = prefs.getBoolean("SCB_SHOW_HELP_ONCE", true);
		lastHelpId = prefs.getInt("SCB_LAST_HELP_ID", 0);
		dontShowAgain = prefs.getBoolean("SCB_DONT_SHOW_AGAIN_1", false);
		s3TimeDiff = prefs.getInt("SCB_S3_TIME_DIFF", 0);
		startNum = prefs.getInt("SCB_START_NUM", 0);
		exitClicks = prefs.getInt("SCB_EXIT_CLICK_NUM", 0);
		logoutClicks = prefs.getInt("SCB_LOGOUT_CLICK_NUM", 0);
		refreshClicks = prefs.getInt("SCB_REFRESH_CLICK_NUM", 0);
		importClicks = prefs.getInt("SCB_IMPORT_CLICK_NUM", 0);
		helpClicks = prefs.getInt("SCB_HELP_CLICK_NUM", 0);
		updateClicks = prefs.getInt("SCB_UPDATE_CLICK_NUM", 0);
		addGroupClicks = prefs.getInt("SCB_ADD_GROUP_CLICK_NUM", 0);
		insertGroupClicks = prefs.getInt("SCB_INSERT_GROUP_CLICK_NUM", 0);
		editGroupClicks = prefs.getInt("SCB_EDIT_GROUP_CLICK_NUM", 0);
		delGroupClicks = prefs.getInt("SCB_DEL_GROUP_CLICK_NUM", 0);
		openShortClicks = prefs.getInt("SCB_OPEN_SHORT_CLICK_NUM", 0);
		openShort1Clicks = prefs.getInt("SCB_OPEN_SHORT_CLICK_NUM1", 0);
		addShortClicks = prefs.getInt("SCB_ADD_SHORT_CLICK_NUM", 0);
		editShortClicks = prefs.getInt("SCB_EDIT_SHORT_CLICK_NUM", 0);
		delShortClicks = prefs.getInt("SCB_DEL_SHORT_CLICK_NUM", 0);
		copyShortClicks = prefs.getInt("SCB_COPY_SHORT_CLICK_NUM", 0);
		shareShortClicks = prefs.getInt("SCB_SHARE_SHORT_CLICK_NUM", 0);
		downShortClicks = prefs.getInt("SCB_DOWN_SHORT_CLICK_NUM", 0);
		upShortClicks = prefs.getInt("SCB_UP_SHORT_CLICK_NUM", 0);
		downGroupClicks = prefs.getInt("SCB_DOWN_GROUP_CLICK_NUM", 0);
		upGroupClicks = prefs.getInt("SCB_UP_GROUP_CLICK_NUM", 0);
		collapseGroupClicks = prefs.getInt("SCB_COLLAPSE_GROUP_CLICK_NUM", 0);
		expandGroupClicks = prefs.getInt("SCB_EXPAND_GROUP_CLICK_NUM", 0);
		searchClicks = prefs.getInt("SCB_SEARCH_CLICK_NUM", 0);
		floatBackClicks = prefs.getInt("SCB_FLOAT_BACK_CLICK_NUM", 0);
		floatAddClicks = prefs.getInt("SCB_FLOAT_ADD_CLICK_NUM", 0);
		broadcastReceiveNum = prefs.getInt("SCB_BROADCAST_RECEIVE_NUM", 0);
		broadcastSendNum = prefs.getInt("SCB_BROADCAST_SEND_NUM", 0);
		importBookmarksNewNum = prefs.getInt("SCB_IMPORT_BOOKMARKS_NEW_NUM", 0);
		showFloatBackButton = prefs.getBoolean("SCB_SET_SHOW_FLOAT_BACK_BUTTON", true);
		showFloatAddButton = prefs.getBoolean("SCB_SET_SHOW_FLOAT_ADD_BUTTON", true);
	}
	
	/**
	 * Writes every field back. The 23 strings go through putString, which commits each key on its
	 * own. The remaining values are then collected in one editor and committed together at the
	 * end.
	 */
	public void saveToPrefs() {
		putString("SCB_USER_ID", userId);
		putString("SCB_LOGIN_NAME", loginName);
		putString("SCB_LOGIN_PASS", loginPass);
		putString("SCB_ACCESS_KEY_ID", accessKeyId);
		putString("SCB_SECRET_ACCESS_KEY", secretAccessKey);
		putString("SCB_SESSION_TOKEN", sessionToken);
		putString("SCB_EXPIRATION", expiration);
		putString("SCB_API_VERSION", apiVersion);
		putString("SCB_MAXS", maxS);
		putString("SCB_MAXD", maxD);
		putString("SCB_UNIQUEDEVICEID", uniqueDeviceId);
		putString("SCB_BUCKET", bucket);
		putString("SCB_REQ_VER", reqVer);
		putString("SCB_PLAN", plan);
		putString("SCB_PLAN_EXPIRED", planExpired);
		putString("SCB_USEDS", usedS);
		putString("SCB_LOGURL", logUrl);
		putString("SCB_LOGINURL", loginUrl);
		putString("SCB_LOGINURL2", loginUrl2);
		putString("SCB_LOGINURL3", loginUrl3);
		putString("SCB_ERROR_LEVEL", errorLevel);
		putString("SCB_X1", adEnabled);
		putString("SCB_X2", rateAppEnabled);
		SharedPreferences.Editor edit = prefs.getEditor();
		// Throws NullPointerException if lastGetTime is null. loadFromPrefs always sets it, so
		// this arises only if a caller nulls it.
		edit.putLong("SCB_LASTGETTIME", lastGetTime.getTime());
		// Any save marks the install as used, so the next loadFromPrefs reads false.
		isFirstUse = false;
		edit.putBoolean("SCB_IS_FIRST_USE", isFirstUse);
		edit.putBoolean("SCB_SHOW_HELP_ONCE", showHelpOnce);
		edit.putInt("SCB_LAST_HELP_ID", lastHelpId);
		edit.putBoolean("SCB_DONT_SHOW_AGAIN_1", dontShowAgain);
		edit.putInt("SCB_S3_TIME_DIFF", s3TimeDiff);
		edit.putInt("SCB_START_NUM", startNum);
		edit.putInt("SCB_EXIT_CLICK_NUM", exitClicks);
		edit.putInt("SCB_LOGOUT_CLICK_NUM", logoutClicks);
		edit.putInt("SCB_REFRESH_CLICK_NUM", refreshClicks);
		edit.putInt("SCB_IMPORT_CLICK_NUM", importClicks);
		edit.putInt("SCB_HELP_CLICK_NUM", helpClicks);
		edit.putInt("SCB_UPDATE_CLICK_NUM", updateClicks);
		edit.putInt("SCB_ADD_GROUP_CLICK_NUM", addGroupClicks);
		edit.putInt("SCB_INSERT_GROUP_CLICK_NUM", insertGroupClicks);
		edit.putInt("SCB_EDIT_GROUP_CLICK_NUM", editGroupClicks);
		edit.putInt("SCB_DEL_GROUP_CLICK_NUM", delGroupClicks);
		edit.putInt("SCB_OPEN_SHORT_CLICK_NUM", openShortClicks);
		edit.putInt("SCB_OPEN_SHORT_CLICK_NUM1", openShort1Clicks);
		edit.putInt("SCB_ADD_SHORT_CLICK_NUM", addShortClicks);
		edit.putInt("SCB_EDIT_SHORT_CLICK_NUM", editShortClicks);
		edit.putInt("SCB_DEL_SHORT_CLICK_NUM", delShortClicks);
		edit.putInt("SCB_COPY_SHORT_CLICK_NUM", copyShortClicks);
		edit.putInt("SCB_SHARE_SHORT_CLICK_NUM", shareShortClicks);
		edit.putInt("SCB_DOWN_SHORT_CLICK_NUM", downShortClicks);
		edit.putInt("SCB_UP_SHORT_CLICK_NUM", upShortClicks);
		edit.putInt("SCB_DOWN_GROUP_CLICK_NUM", downGroupClicks);
		edit.putInt("SCB_UP_GROUP_CLICK_NUM", upGroupClicks);
		edit.putInt("SCB_COLLAPSE_GROUP_CLICK_NUM", collapseGroupClicks);
		edit.putInt("SCB_EXPAND_GROUP_CLICK_NUM", expandGroupClicks);
		edit.putInt("SCB_SEARCH_CLICK_NUM", searchClicks);
		edit.putInt("SCB_FLOAT_BACK_CLICK_NUM", floatBackClicks);
		edit.putInt("SCB_FLOAT_ADD_CLICK_NUM", floatAddClicks);
		edit.putInt("SCB_BROADCAST_RECEIVE_NUM", broadcastReceiveNum);
		edit.putInt("SCB_BROADCAST_SEND_NUM", broadcastSendNum);
		edit.putInt("SCB_IMPORT_BOOKMARKS_NEW_NUM", importBookmarksNewNum);
		edit.putBoolean("SCB_SET_SHOW_FLOAT_BACK_BUTTON", showFloatBackButton);
		edit.putBoolean("SCB_SET_SHOW_FLOAT_ADD_BUTTON", showFloatAddButton);
		// commit writes the batch synchronously before returning.
		edit.commit();
	}

	/**
	 * Writing null through SharedPreferences removes the key, so the next getString returns null.
	 * SCB_LASTGETTIME is removed the same way even though it was stored as a long, so the next
	 * load gives the epoch. Only storage is touched: the in-memory fields keep their values until
	 * loadFromPrefs runs. The login name, device ID, maxD and the URL keys stay stored.
	 */
	public void clearCredentials() {
		putString("SCB_USER_ID", null);
		putString("SCB_LOGIN_PASS", null);
		putString("SCB_ACCESS_KEY_ID", null);
		putString("SCB_SECRET_ACCESS_KEY", null);
		putString("SCB_SESSION_TOKEN", null);
		putString("SCB_EXPIRATION", null);
		putString("SCB_API_VERSION", null);
		putString("SCB_MAXS", null);
		putString("SCB_BUCKET", null);
		putString("SCB_REQ_VER", null);
		putString("SCB_PLAN", null);
		putString("SCB_PLAN_EXPIRED", null);
		putString("SCB_USEDS", null);
		putString("SCB_ERROR_LEVEL", null);
		putString("SCB_X1", null);
		putString("SCB_X2", null);
		putString("SCB_LASTGETTIME", null);
	}

	/**
	 * True when no expiration is known, or when the parsed expiration is less than 15 minutes
	 * (900,000 ms) ahead of now. For example, an expiration at now plus 10 minutes returns true,
	 * and one at now plus 20 minutes returns false.
	 */
	public boolean isExpired() {
		return expiration == null // never initialized
				|| DateParser.toMillis(expiration) < System.currentTimeMillis() + 15 * 60 * 1000; // expires in 15 mins
	}

	/**
	 * Each call is its own synchronous commit, so a run of these calls costs one disk write per
	 * key.
	 */
	protected void putString(String key, String value) {
		SharedPreferences.Editor editor = prefs.getEditor();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Absent keys yield null, not an empty string.
	 */
	protected String getString(String key) {
		return prefs.getString(key, null);
	}
	
	/**
	 * Wraps the current in-memory values in the AWS SDK's session credentials. isExpired is not
	 * consulted here, so callers decide whether to log in again first.
	 */
	public AWSCredentials getAwsCredentials() {
		return new BasicSessionCredentials(accessKeyId, secretAccessKey, sessionToken);
	}
	
	/**
	 * Returns the reply's numeric Result code, or 1099 when the XML cannot be parsed or Result is
	 * not an integer. Only code 1000 copies the parsed values, along with the given login name and
	 * password, into the fields and persists them. Any other code changes nothing except
	 * errorMessage. A reply that fails to parse leaves even errorMessage unchanged.
	 */
	public int applyLoginResponse(String response, String loginName, String loginPass) {
		Document doc = XmlParser.parseXml(response);
		String result = "";
		String resultMessage = "";
		// These locals shadow the fields of the same name. That is why the commit step below
		// writes through this.
		String userId = "";
		String maxS = "";
		String maxD = "";
		String uniqueDeviceId = "";
		int resultCode = 0;
		if (doc == null) {
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_05_005");
			resultCode = 1099;
		} else {
			// Every response element is visited, and each later one overwrites the values read
			// from earlier ones, so the last one wins. With no response element, result stays
			// empty and the parse below yields 1099.
			NodeList nodes = doc.getElementsByTagName("response");
			errorMessage = "";
			String accessKeyId = "";
			String secretAccessKey = "";
			String expiration = "";
			String apiVersion = "";
			String reqVer = "";
			String bucket = "";
			String sessionToken = "";
			String plan = "";
			String planExpired = "";
			String logUrl = "";
			String loginUrl = "";
			String loginUrl2 = "";
			String loginUrl3 = "";
			String errorLevel = "";
			// Only these two start as "0". getElementText returns "" for a missing element, so a
			// response element without X1 or X2 replaces the "0" with an empty string.
			String adEnabled = "0";
			String rateAppEnabled = "0";
			for (int i = 0; i < nodes.getLength(); i++) {
				Node node = nodes.item(i);
				// Type 1 is Node.ELEMENT_NODE; other node types are skipped.
				if (node.getNodeType() == 1) {
					Element element = (Element) node;
					// Only Result and Error are flagged, so only their absence is logged.
					result = getElementText("Result", element, true);
					userId = getElementText("UserID", element, false);
					maxS = getElementText("MaxS", element, false);
					maxD = getElementText("MaxD", element, false);
					uniqueDeviceId = getElementText("UniqueDeviceID", element, false);
					accessKeyId = getElementText("AccessKeyId", element, false);
					secretAccessKey = getElementText("SecretAccessKey", element, false);
					expiration = getElementText("Expiration", element, false);
					apiVersion = getElementText("ApiVersion", element, false);
					reqVer = getElementText("ReqVer", element, false);
					bucket = getElementText("Bucket", element, false);
					resultMessage = getElementText("Error", element, true);
					sessionToken = getElementText("SessionToken", element, false);
					plan = getElementText("Plan", element, false);
					planExpired = getElementText("PlanExpired", element, false);
					logUrl = getElementText("LogURL", element, false);
					loginUrl = getElementText("LoginURL", element, false);
					loginUrl2 = getElementText("LoginURL2", element, false);
					loginUrl3 = getElementText("LoginURL3", element, false);
					errorLevel = getElementText("EL", element, false);
					adEnabled = getElementText("X1", element, false);
					rateAppEnabled = getElementText("X2", element, false);
				}
			}
			try {
				// An empty or non-numeric Result, such as "" or "OK", lands in the catch and
				// becomes 1099.
				resultCode = Integer.parseInt(result.toString());
			} catch (NumberFormatException nfe) {
				resultCode = 1099;
				ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, "E_05_001: " + nfe.getMessage());
			}
			// Stored for any parsed reply, success or not.
			this.errorMessage = resultMessage;
			// For example, a reply with Result 1003 returns 1003 and leaves the credentials and
			// URLs untouched.
			if (resultCode == 1000) {
				this.userId = userId;
				this.loginName = loginName;
				this.loginPass = loginPass;
				this.accessKeyId = accessKeyId;
				this.secretAccessKey = secretAccessKey;
				this.sessionToken = sessionToken;
				this.expiration = expiration;
				this.apiVersion = apiVersion;
				this.maxS = maxS;
				this.maxD = maxD;
				this.uniqueDeviceId = uniqueDeviceId;
				this.bucket = bucket;
				this.reqVer = reqVer;
				this.plan = plan;
				this.planExpired = planExpired;
				this.logUrl = logUrl;
				this.loginUrl = loginUrl;
				this.loginUrl2 = loginUrl2;
				this.loginUrl3 = loginUrl3;
				this.errorLevel = errorLevel;
				this.adEnabled = adEnabled;
				this.rateAppEnabled = rateAppEnabled;
				// Besides these values, this also persists the counters and flags and sets
				// isFirstUse to false.
				saveToPrefs();
			}
		}
		return resultCode;
	}
	
	/**
	 * Returns the value of the first child node of the first descendant named elementName, or ""
	 * when the element or its child is missing. throwIfMissing only decides whether to log; the
	 * method never throws. For example, an element holding the text 1000 gives "1000", while an
	 * empty element has no child and gives "". If the first child is itself an element,
	 * getNodeValue returns null. The search covers all descendants in document order.
	 */
	private static String getElementText(String elementName, Element element, boolean throwIfMissing) {
		Node e = element.getElementsByTagName(elementName).item(0);
		if (e != null) {
			NodeList cs = e.getChildNodes();
			if (cs == null) {
				if (throwIfMissing) {
					ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_05_003");
				}
				return "";
			} else {
				Node c = cs.item(0);
				if (c != null) {
					return c.getNodeValue();
				}
				return "";
			}
		} else {
			if (throwIfMissing) {
				ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH,  "E_05_002: " + elementName);
			}
			return "";
		}
	}
	
	/**
	 * Each record method adds one to its in-memory counter and sends a single analytics event with
	 * value 0. The new count is lost if loadFromPrefs runs before the next saveToPrefs.
	 */
	public void recordStart() {
		startNum++;
		AnalyticsTracker.sendEvent(BeltetoActivity.getActivityContext(), "Application", "Start", "Start", 0l);
	}
	public void recordExit() {
		exitClicks++;
		AnalyticsTracker.sendEvent(BeltetoActivity.getActivityContext(), "Application", "Exit", "Exit", 0l);
	}
	public void recordLogout() {
		logoutClicks++;
		AnalyticsTracker.sendEvent(BeltetoActivity.getActivityContext(), "Application", "Logout", "Logout", 0l);
	}
	public void recordRefresh() {
		refreshClicks++;
		AnalyticsTracker.sendEvent(BeltetoActivity.getActivityContext(), "Application", "Refresh", "Refresh", 0l);
	}
	public void recordSearch() {
		searchClicks++;
		AnalyticsTracker.sendEvent(BeltetoActivity.getActivityContext(), "Application", "Search", "Search", 0l);
	}
	public void recordHelp() {
		helpClicks++;
		AnalyticsTracker.sendEvent(BeltetoActivity.getActivityContext(), "Application", "Help", "Help", 0l);
	}
	public void recordUpdate() {
		updateClicks++;
		AnalyticsTracker.sendEvent(BeltetoActivity.getActivityContext(), "Application", "Update", "Update", 0l);
	}
	public void recordAddGroup() {
		addGroupClicks++;
		AnalyticsTracker.sendEvent(BeltetoActivity.getActivityContext(), "Shortcuts", "AddGroup", "AddGroup", 0l);
	}
	public void recordInsertGroup() {
		insertGroupClicks++;
		AnalyticsTracker.sendEvent(BeltetoActivity.getActivityContext(), "Shortcuts", "InsertGroup", "InsertGroup", 0l);
	}
	public void recordEditGroup() {
		editGroupClicks++;
		AnalyticsTracker.sendEvent(BeltetoActivity.getActivityContext(), "Shortcuts", "EditGroup", "EditGroup", 0l);
	}
	public void recordDelGroup() {
		delGroupClicks++;
		AnalyticsTracker.sendEvent(BeltetoActivity.getActivityContext(), "Shortcuts", "DelGroup", "DelGroup", 0l);
	}
	public void recordOpenShort() {
		openShortClicks++;
		AnalyticsTracker.sendEvent(BeltetoActivity.getActivityContext(), "Shortcuts", "OpenShort", "OpenShort", 0l);
	}
	/**
	 * The event name is OpenShort_1, while the storage key is SCB_OPEN_SHORT_CLICK_NUM1.
	 */
	public void recordOpenShort1() {
		openShort1Clicks++;
		AnalyticsTracker.sendEvent(BeltetoActivity.getActivityContext(), "Shortcuts", "OpenShort_1", "OpenShort_1", 0l);
	}
	public void recordAddShort() {
		addShortClicks++;
		AnalyticsTracker.sendEvent(BeltetoActivity.getActivityContext(), "Shortcuts", "AddShort", "AddShort", 0l);
	}
	public void recordEditShort() {
		editShortClicks++;
		AnalyticsTracker.sendEvent(BeltetoActivity.getActivityContext(), "Shortcuts", "EditShort", "EditShort", 0l);
	}
	public void recordDelShort() {
		delShortClicks++;
		AnalyticsTracker.sendEvent(BeltetoActivity.getActivityContext(), "Shortcuts", "DelShort", "DelShort", 0l);
	}
	public void recordCopyShort() {
		copyShortClicks++;
		AnalyticsTracker.sendEvent(BeltetoActivity.getActivityContext(), "Shortcuts", "CopyShort", "CopyShort", 0l);
	}
	public void recordShareShort() {
		shareShortClicks++;
		AnalyticsTracker.sendEvent(BeltetoActivity.getActivityContext(), "Shortcuts", "ShareShort", "ShareShort", 0l);
	}
	public void recordDownGroup() {
		downGroupClicks++;
		AnalyticsTracker.sendEvent(BeltetoActivity.getActivityContext(), "Shortcuts", "DownGroup", "DownGroup", 0l);
	}
	public void recordUpGroup() {
		upGroupClicks++;
		AnalyticsTracker.sendEvent(BeltetoActivity.getActivityContext(), "Shortcuts", "UpGroup", "UpGroup", 0l);
	}
	public void recordCollapseGroup() {
		collapseGroupClicks++;
		AnalyticsTracker.sendEvent(BeltetoActivity.getActivityContext(), "Shortcuts", "CollapseGroup", "CollapseGroup", 0l);
	}
	public void recordExpandGroup() {
		expandGroupClicks++;
		AnalyticsTracker.sendEvent(BeltetoActivity.getActivityContext(), "Shortcuts", "ExpandGroup", "ExpandGroup", 0l);
	}
	/**
	 * The floating-button events are filed under the Application category, not Shortcuts.
	 */
	public void recordFloatBack() {
		floatBackClicks++;
		AnalyticsTracker.sendEvent(BeltetoActivity.getActivityContext(), "Application", "FloatBackClick", "FloatBackClick", 0l);
	}
	public void recordFloatAdd() {
		floatAddClicks++;
		AnalyticsTracker.sendEvent(BeltetoActivity.getActivityContext(), "Application", "FloatAddClick", "FloatAddClick", 0l);
	}
	/**
	 * startBroadcast calls this right after starting its thread, before the packet is sent. It
	 * therefore counts attempts, including ones whose send fails.
	 */
	public void recordSend() {
		broadcastSendNum++;
		AnalyticsTracker.sendEvent(BeltetoActivity.getActivityContext(), "Broadcast", "Send", "Send", 0l);
	}
	public void recordReceive() {
		broadcastReceiveNum++;
		AnalyticsTracker.sendEvent(BeltetoActivity.getActivityContext(), "Broadcast", "Receive", "Receive", 0l);
	}
	public void recordImportNew() {
		importBookmarksNewNum++;
		AnalyticsTracker.sendEvent(BeltetoActivity.getActivityContext(), "Import", "ImportNew", "ImportNew", 0l);
	}

	/**
	 * Builds 30 fields, each followed by a dot, so the string always ends with a dot. The order is
	 * not the declaration order: openShort1Clicks is 24th, after expandGroupClicks, and any reader
	 * must follow this order. %04d pads to at least four characters but never truncates. For
	 * example, 7 gives "0007.", 12345 gives "12345." and -5 gives "-005.". While all counters stay
	 * within 0..9999, the result is exactly 150 characters.
	 */
	public String getClickStats() {
		String statsIds = "";
		statsIds += String.format("%04d", startNum) + ".";
		statsIds += String.format("%04d", exitClicks) + ".";
		statsIds += String.format("%04d", logoutClicks) + ".";
		statsIds += String.format("%04d", refreshClicks) + ".";
		statsIds += String.format("%04d", importClicks) + ".";
		statsIds += String.format("%04d", helpClicks) + ".";
		statsIds += String.format("%04d", updateClicks) + ".";
		statsIds += String.format("%04d", addGroupClicks) + ".";
		statsIds += String.format("%04d", insertGroupClicks) + ".";
		statsIds += String.format("%04d", editGroupClicks) + ".";
		statsIds += String.format("%04d", delGroupClicks) + ".";
		statsIds += String.format("%04d", openShortClicks) + ".";
		statsIds += String.format("%04d", addShortClicks) + ".";
		statsIds += String.format("%04d", editShortClicks) + ".";
		statsIds += String.format("%04d", delShortClicks) + ".";
		statsIds += String.format("%04d", copyShortClicks) + ".";
		statsIds += String.format("%04d", shareShortClicks) + ".";
		statsIds += String.format("%04d", downShortClicks) + ".";
		statsIds += String.format("%04d", upShortClicks) + ".";
		statsIds += String.format("%04d", downGroupClicks) + ".";
		statsIds += String.format("%04d", upGroupClicks) + ".";
		statsIds += String.format("%04d", collapseGroupClicks) + ".";
		statsIds += String.format("%04d", expandGroupClicks) + ".";
		statsIds += String.format("%04d", openShort1Clicks) + ".";
		statsIds += String.format("%04d", searchClicks) + ".";
		statsIds += String.format("%04d", floatBackClicks) + ".";
		statsIds += String.format("%04d", floatAddClicks) + ".";
		statsIds += String.format("%04d", broadcastSendNum) + ".";
		statsIds += String.format("%04d", broadcastReceiveNum) + ".";
		statsIds += String.format("%04d", importBookmarksNewNum) + ".";
		return statsIds;
	}
}
