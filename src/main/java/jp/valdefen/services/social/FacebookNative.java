/*
 * Bridges game-side calls to the Facebook Android SDK through static methods that share one
 * Activity, set by init, and the SDK's active Session. Most calls build a Request, either an FQL
 * query against the fql path or a Graph post, and hand it to executeRequestAsync. That method runs
 * the request on an already open session, or first opens one with login UI and runs it once the
 * session reports open. Callbacks report each outcome back through UnityRoutes.FACEBOOK as a
 * Completed or Error message, and FQL results are forwarded as the JSON text of the response's
 * data field. Several calls first ask setPublishPermissions to reauthorize for permissions the
 * session lacks; init must run before any call that opens a session, shows a dialog or reads
 * resources.
 */
package jp.valdefen.services.social;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.valdefen.common.Base64;
import jp.valdefen.common.UnityRoutes;
import jp.valdefen.ensweetsvs.R;

import org.json.JSONObject;

public class FacebookNative {
	/**
	 * Used wherever a session is opened, a dialog is built or a resource string is read; it is
	 * null until init runs.
	 */
	static Activity activity;

	/**
	 * Sent as the locale parameter by the friends, app-request and score queries.
	 */
	private static String locale = "en_US";

	/**
	 * SDKの初期化を行う
	 * @param ac
	 */
	public static void init(Activity ac) {
		activity = ac;
	}

	/**
	 * ログイン処理を行う
	 *
	 * @param permissions
	 *            権限
	 */
	public static void login(String permissions) {

		// Stays null for null or empty input, which leaves permissionList empty; for example "a,b"
		// gives [a, b], while "a, b" keeps the leading space in " b".
		String[] ps = null;

		if(permissions != null){
			if(!"".equals(permissions)){
				ps = permissions.split(",");
			}
		}

		final List<String> permissionList	= new ArrayList<String>();

		if(ps != null){
			for(String p : ps){
				permissionList.add(p);
			}
		}

		final Session session = Session.getActiveSession();

		// With a session already open, only permissions missing from it are requested; an empty
		// list then requests nothing.
		if (session != null && session.isOpened()) {
			setPublishPermissions(permissionList);
		} else {
			// Without an open session this opens one with login UI, and permissions are requested
			// only when the callback sees an open session and a non-empty list.
			Session.openActiveSession(activity, true, new Session.StatusCallback() {
				@Override
				public void call(Session session, SessionState state, Exception exception) {
					if (session.isOpened() && permissionList.size() > 0) {
						setPublishPermissions(permissionList);
					}
				}
			});
		}
	}

	/**
	 * ログアウト
	 */
	public static void logout(){
		Session session = Session.getActiveSession();
		if(session != null){
			// Clears the stored token as well as closing the session.
			session.closeAndClearTokenInformation();
		}
	}

	/**
	 * アクセストークンを取得
	 */
	public static String getAccessToken(){
		Session localSession	= Session.getActiveSession();
		// Returns an empty string rather than null when there is no active session, so callers can
		// test for emptiness alone.
		return localSession != null ? localSession.getAccessToken() : "";
	}

	/**
	 * セッションが失効しているかのチェックを行う
	 * @return セッションが失効していれば、falseを、セッションが確立していれば、trueを返す
	 */
	public static boolean isVaildSession(){
		String at = getAccessToken();
		// True only for a non-empty token; the null check covers a session whose token is null.
		return at != null && !"".equals(at);
	}

//##############################################################################
//# MEゲット
//##############################################################################
	/**
	 * ゲームをプレイしているユーザーの情報を取得
	 */
	public static void getMe(){

		Bundle params = new Bundle();
		params.putString("q", "SELECT uid  , first_name, last_name, is_app_user FROM user WHERE  uid = me()");

		// A null session is passed because executeRequestAsync attaches the open active session
		// before sending.
		executeRequestAsync(new Request(
			null,
			"fql",
			params,
			HttpMethod.GET,
			new Request.Callback() {
				public void onCompleted(Response response) {
					if (response.getError() == null) {
						try{
							// If the graph object is missing or has no data field, the exception
							// is caught and reported as a get-me error instead of escaping the
							// callback.
							JSONObject obj = response.getGraphObject().getInnerJSONObject();
							String ret = obj.getString("data");

							UnityRoutes.FACEBOOK.sendGetMeCompleted(ret);

						}catch(Exception e){
							UnityRoutes.FACEBOOK.sendGetMeError(e.getMessage());
						}
					} else {
						UnityRoutes.FACEBOOK.sendGetMeError(response.getError().getErrorMessage());
					}
				}
			}));
	}

//##############################################################################
//# 友達取得
//##############################################################################
	/**
	 * ログイン中のユーザ自身とその友達のリストを取得する
	 */
	public static void getFriends(){
		// Same query as getFriends(true): the friends plus the user's own row.
		friendsRequestInvoke("SELECT uid , first_name, last_name, is_app_user FROM user WHERE uid in (SELECT uid2 FROM friend where uid1 = me()) or uid = me()");
	}

	/**
	 * ログイン中のユーザの友達のリストを取得する
	 * @param request_me ユーザ自身をリストに含むかどうか
	 */
	public static void getFriends(boolean request_me){
		// With request_me false the own-row clause is omitted, leaving friends only.
		friendsRequestInvoke("SELECT uid , first_name, last_name, is_app_user FROM user WHERE uid in (SELECT uid2 FROM friend where uid1 = me())" + (request_me ? "or uid = me()":""));
	}

	/**
	 * ログイン中のユーザの友達のみリストを取得する
	 * @param game_user true:アプリを利用しているか false:利用していないか
	 * @param request_me ユーザ自身を含むかどうか
	 */
	public static void getFriends(boolean game_user,boolean request_me ){
		// is_app_user is compared with 1 or 0, so game_user true keeps only friends who use the
		// app; the own-row clause is ORed after the AND, so with request_me the user's row is
		// included whatever the app filter says.
		friendsRequestInvoke("SELECT uid , first_name, last_name, is_app_user FROM user WHERE is_app_user = " + (game_user ? "1" : "0")  + " and  uid in (SELECT uid2 FROM friend where uid1 = me())" + (request_me ? "or uid = me()":""));
	}

	/**
	 * Shared by the three getFriends overloads, so all of them report through the get-friends
	 * messages.
	 */
	private static void friendsRequestInvoke(String fql){
		Bundle params = new Bundle();
		params.putString("q", fql);
		// locale is always "en_US" and is passed for name localisation.
		params.putString("locale", locale);

		executeRequestAsync(new Request(
			null,
			"fql",
			params,
			HttpMethod.GET,
			new Request.Callback() {
				public void onCompleted(Response response) {
					if (response.getError() == null) {
						try{
							JSONObject obj = response.getGraphObject().getInnerJSONObject();
							String ret = obj.getString("data");

							UnityRoutes.FACEBOOK.sendGetFriendsCompleted(ret);

						}catch(Exception e){
							UnityRoutes.FACEBOOK.sendGetFriendsError(e.getMessage());
						}
					} else {
						UnityRoutes.FACEBOOK.sendGetFriendsError(response.getError().getErrorMessage());
					}
				}
			}));
	}

//##############################################################################
//# ユーザー情報取得
//##############################################################################
	/**
	 * 指定したユーザの情報を取得する
	 * @param users ユーザID（複数指定する場合は,で区切る）
	 */
	public static void getUsers(String users){

		Bundle params = new Bundle();

		// users is spliced into the FQL as given, so it must already be a comma-separated id list
		// such as "1,2", which gives "uid in (1,2)".
		params.putString("q","SELECT uid , first_name, last_name, is_app_user FROM user WHERE uid in (" + users + ")");

		executeRequestAsync(new Request(
			null,
			"fql",
			params,
			HttpMethod.GET,
			new Request.Callback() {
				public void onCompleted(Response response) {
					if (response.getError() == null) {
						try{
							JSONObject obj = response.getGraphObject().getInnerJSONObject();
							String ret = obj.getString("data");

							UnityRoutes.FACEBOOK.sendGetUsersCompleted(ret);

						}catch(Exception e){
							UnityRoutes.FACEBOOK.sendGetUsersError(e.getMessage());
						}
					} else {
						UnityRoutes.FACEBOOK.sendGetUsersError(response.getError().getErrorMessage());
					}
				}
			}));
	}

//##############################################################################
//# フィード
//##############################################################################
	/**
	 * フィードを投稿する
	 * @param link_url リンク先URL
	 * @param name タイトル
	 * @param description 説明文
	 * @param picture_url 画像のURL
	 */
	public static void postToWall(final String link_url,final String name, final String description,final String picture_url) {
		// Opens the session first instead of going through executeRequestAsync, because the feed
		// dialog is built with the active session and is shown only after the session reports
		// open.
		Session.openActiveSession(activity, true,
			new Session.StatusCallback() {
				@Override
				public void call(Session session, SessionState state,
						Exception exception) {

					if(session.isOpened()) {

						Bundle params = new Bundle();
						params.putString("name", name);
						params.putString("description", description);
						params.putString("link", link_url);
						params.putString("picture", picture_url);

						WebDialog feedDialog = (
							new WebDialog.FeedDialogBuilder(activity , Session.getActiveSession(), params ))
								.setOnCompleteListener(new WebDialog.OnCompleteListener() {

									@Override
									public void onComplete(Bundle values,
											FacebookException error) {
										// 結果に関わらず完了を通知する
										UnityRoutes.FACEBOOK.sendPostToWallCompleted();
									}

								})
							.build();

						feedDialog.show();
					}
				}
			});
	}

	/**
	 * フィードを投稿する
	 * @param message 説明文
	 * @param link_url リンク先URL
	 * @param name タイトル
	 * @param caption リンクの下に表示される文字
	 * @param description 説明文
	 * @param picture_url 画像のURL
	 */
	public static void postToWall(String message, final String link_url ,final String name, String caption,final String description,final String picture_url) {
		// Posts straight to the user's feed through a Graph request, with no dialog, unlike the
		// other postToWall overload.
		Bundle params = new Bundle();
		params.putString("name", name);
		params.putString("link", link_url);
		params.putString("message", message);
		params.putString("picture", picture_url);
		params.putString("caption", caption);
		params.putString("description", description);

		// Publish Permisionを追加する。
		setPublishPermissions(Arrays.asList("publish_stream"));

		// The null session is replaced in executeRequestAsync by the open active session or a
		// newly opened one.
		Request request = new Request(null, "feed", params, HttpMethod.POST,
			new Request.Callback() {
				public void onCompleted(Response response) {
					if(response.getError() == null){
						UnityRoutes.FACEBOOK.sendPostToWallCompleted();
					} else {
						UnityRoutes.FACEBOOK.sendPostToWallError(response.getError().getErrorMessage());
					}
				}
			});
		
		executeRequestAsync(request);
	}

	/**
	 * 写真投稿を行う
	 * @param message 写真にコメントを表示する
	 * @param image_base64 画像のBytesをBase64Encodeしたもの
	 */
	public static void postPhoto(String message, String image_base64)
	{
		final Bitmap bitmap;
		byte[] imageByte;

		// Base64をデコードする
		try{
			// Any decode failure is reported as a format error and nothing is sent.
			imageByte = Base64.decode(image_base64);
		}catch(Exception e){
			UnityRoutes.FACEBOOK.sendPostPhotoError("imageBase64 format error.");
			return;
		}

		bitmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);

		// Publish Permisionを追加する。
		setPublishPermissions(Arrays.asList("publish_stream"));

		// The decoded Bitmap is handed to the SDK's photo upload request.
		Request request = Request.newUploadPhotoRequest(null, bitmap, new Request.Callback() {

			@Override
			public void onCompleted(Response response) {
				if(response.getError() == null){
					UnityRoutes.FACEBOOK.sendPostPhotoCompleted();
				} else {
					UnityRoutes.FACEBOOK.sendPostPhotoError(response.getError().getErrorMessage());
				}
			}
		});

		// The message is added to the parameters the upload request already built, so it is sent
		// together with the image.
		Bundle params = request.getParameters();
		params.putString("message", message);

		executeRequestAsync(request);
	}

//##############################################################################
//# リクエスト
//##############################################################################
	/**
	 * このアプリとの関連する未開封のアプリリクエストを返す。
	 * 未開封のアプリリクエストを取得する。
	 * リクエストの引数が無い場合は、全てのユーザについて判定する。
	 * @param recipient_uid 受信したユーザのID（ユーザIDが空の場合は自分自身のログインユーザが条件）
	 * @param sender_uid 送信ユーザのID（ユーザIDが空の場合は全てのユーザが条件）
	 */
	public static void getAppRequests(String recipient_uid,String sender_uid){
		// A null or empty recipient falls back to me(); for example ("", "42") queries requests
		// sent to the signed-in user by 42.
		String uid	= (recipient_uid == null || "".equals(recipient_uid)) ? "me()" : recipient_uid;

		// The app id is read from string resources, so activity must be set; both ids are spliced
		// into the FQL text as given.
		String fql = "SELECT request_id , sender_uid,created_time,message, data  FROM apprequest WHERE app_id= " + activity.getString(R.string.facebook_id) + " and recipient_uid = " + uid;
		// The sender filter is added only when a sender is given; otherwise requests from any
		// sender match.
		if(sender_uid != null && !"".equals(sender_uid)){
			fql += " and sender_uid = " + sender_uid;
		}

		Bundle params = new Bundle();
		params.putString("q", fql);
		params.putString("locale", locale);

		executeRequestAsync(new Request(
			null,
			"fql",
			params ,
			HttpMethod.GET,
			new Request.Callback() {
				public void onCompleted(Response response) {
					if (response.getError() == null) {
						try{
							JSONObject obj = response.getGraphObject().getInnerJSONObject();
							String ret = obj.getString("data");

							UnityRoutes.FACEBOOK.sendGetAppRequestsCompleted(ret);

						}catch(Exception e){
							UnityRoutes.FACEBOOK.sendGetAppRequestsError(e.getMessage());
						}
					} else {
						UnityRoutes.FACEBOOK.sendGetAppRequestsError(response.getError().getErrorMessage());
					}
				}
			}));
	}

	/**
	 * 直感的にリクエストを投稿する
	 * @param data 任意の追加情報
	 */
	public static void postAppRequest(String data) {
		// Sends an app request through me/apprequests with an empty message and the frictionless
		// flag, with no dialog and no recipient parameter.
		Bundle params = new Bundle();
		params.putString("message", "");
		params.putString("data", data);
		params.putString("frictionless", "1");
		
		executeRequestAsync(new Request(
			Session.getActiveSession(),
			"me/apprequests",
			params,
			HttpMethod.POST,
			new Request.Callback() {
				public void onCompleted(Response response) {
					if (response.getError() == null) {
						UnityRoutes.FACEBOOK.sendPostAppRequestCompleted();
					} else {
						UnityRoutes.FACEBOOK.sendPostAppRequestError(response.getError().getErrorMessage());
					}
				}
			}));
	}

	/**
	 * リクエスト発行
	 * @param recipient_uid リクエストを送りたい相手のuid。送らない場合はユーザが事前に選択
	 * @param title リクエストを送るとき、ポップアップ表示されるダイアログのタイトル
	 * @param message ポップアップもしくは通知で表示される文言。255文字まで
	 * @param data アプリリクエストに含める情報
	 * @param frictionless ユーザがポップアップでリクエストを承認して次回承認済みにする場合true
	 */
	public static void postAppRequest(final String recipient_uid , final String title,final String message, final String data,final boolean frictionless ) 
	{
		// Shows the SDK's requests dialog once the session reports open, so the user confirms or
		// cancels the request there.
		Session.openActiveSession(activity , true , new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				if(session.isOpened()) {
					Bundle params = new Bundle();

					// putString leaves out a null or empty recipient, so no to parameter is sent
					// when none is given.
					putString(params , "to" , recipient_uid);
					
					if( title != null) 
					{
						// The title is cut to at most 50 characters: a 70-character title sends
						// its first 50, and a 10-character title is sent whole.
						int limit = Math.min(50, title.length());
						
						putString(params , "title" , title.substring(0, limit));
					}
					
					// The message is cut to at most 255 characters, so a 300-character message
					// sends its first 255.
					int inLimit = Math.min( 255 , message.length());
					params.putString("message", message.substring(0 , inLimit ));
					
					putString(params , "data" , data);
					
					// Only true adds the flag; false leaves it out rather than sending 0.
					if(frictionless){
						params.putString("frictionless" , "1");
					}

					WebDialog requestsDialog = (
						new WebDialog.RequestsDialogBuilder(activity, Session.getActiveSession(),params))
						.setOnCompleteListener(new WebDialog.OnCompleteListener() {
							@Override
							public void onComplete(Bundle values, FacebookException error) {
								if(error != null ){
									// A cancel by the user arrives as
									// FacebookOperationCanceledException and is reported with the
									// same text as a dialog closed without sending.
									if (error instanceof FacebookOperationCanceledException) {
										// キャンセルした場合
										UnityRoutes.FACEBOOK.sendPostAppRequestError("Request cancelled");
										Toast.makeText(activity.getApplicationContext() , "Request cancelled" , Toast.LENGTH_SHORT).show();
									} else {
										// ネットワークエラーなどの問題
										UnityRoutes.FACEBOOK.sendPostAppRequestError(error.getMessage());
										Toast.makeText(activity.getApplicationContext(), "Network Error" , Toast.LENGTH_SHORT).show();
									} 
								} else {
									// With no error, a request id in the result shows the request
									// was sent; when it is absent the outcome is treated as a
									// cancel.
									final String requestId = values.getString("request");
									if (requestId != null) {
										// 正常に送信された
										UnityRoutes.FACEBOOK.sendPostAppRequestCompleted();
										Toast.makeText(activity.getApplicationContext(), "Request sent" , Toast.LENGTH_SHORT).show();
									} else {
										// 送信はしていない
										UnityRoutes.FACEBOOK.sendPostAppRequestError("Request cancelled");
										Toast.makeText(activity.getApplicationContext(), "Request cancelled" , Toast.LENGTH_SHORT).show();
									}
								}
							}
						})
						.build();
					requestsDialog.show();
				}
			}
		});
	}

	/**
	 * 既存のリクエストを削除する
	 * @param request_id 削除するリクエストID
	 */
	public static void deleteAppRequest(String request_id)
	{
		// The request id itself is the Graph path, and DELETE on it removes that request; no
		// parameters are sent.
		executeRequestAsync(new Request(
				null,
				request_id ,
				null,
				HttpMethod.DELETE,
				new Request.Callback() {
					public void onCompleted(Response response) {
						if (response.getError() == null) {
							UnityRoutes.FACEBOOK.sendDeleteAppRequestCompleted();
						} else {
							UnityRoutes.FACEBOOK.sendDeleteAppRequestError(response.getError().getErrorMessage());
						}
					}
				}));
	}

//##############################################################################
//# スコア
//##############################################################################
	public static void postScore(int score)
	{
		Bundle params = new Bundle();
		params.putInt("score" , score);
		params.putString("type", "m");

		// Passes the active session directly; executeRequestAsync still replaces it with the open
		// session, or opens one first.
		executeRequestAsync(new Request(
			Session.getActiveSession(),
			"me/scores",
			params,
			HttpMethod.POST,
			new Request.Callback() {
				public void onCompleted(Response response) {
					if(response.getError() == null){
						UnityRoutes.FACEBOOK.postScoreCompleted();
					} else {
						UnityRoutes.FACEBOOK.postScoreError(response.getError().getErrorMessage());
					}
				}
			}
		));
	}

	/**
	 * 自分のスコアを取得する
	 */
	public static void getMyScore(){
		// The condition text is appended after user_id or uid, so " = me()" yields "user_id =
		// me()" and "uid = me()".
		getScoresInvoke(" = me()",false);
	}

	/**
	 * 自分の友達のスコアを取得する。
	 * @param request_me 自分のスコアも含むかどうか
	 */
	public static void getFriendScores(boolean request_me){
		getScoresInvoke("IN (SELECT uid2 FROM friend where uid1 = me())" , request_me);
	}

	/**
	 * 指定したユーザのスコアを取得する。
	 * @param uid ユーザID（複数指定する場合は,で区切る）
	 * @param request_me 自分のスコアも含むかどうか
	 */
	public static void getUserScores(String uid , boolean request_me){
		// uid is spliced in as given; for example "1,2" gives "IN (1,2)".
		getScoresInvoke("IN ("+ uid + ")",request_me);
	}

	/**
	 * 自分の情報も含めて、スコア情報を取得する
	 * @param condition_query 対象ユーザを取得するリクエスト文
	 * @param request_me 自分も含むかどうか
	 */
	public static void getScoresInvoke(String condition_query , boolean request_me){
		getAccessToken();

		StringBuffer fqlQuery = new StringBuffer();
		// Builds a JSON-like multi-query with two named queries, scores and users, so one request
		// returns both result sets inside data.
		fqlQuery.append("{");

		// スコア
		fqlQuery.append("'scores':'SELECT user_id, value FROM score WHERE user_id " + condition_query + (request_me ? " OR user_id = me()" : "") + "',");

		// ユーザ情報
		fqlQuery.append("'users':'SELECT uid, first_name, last_name, is_app_user FROM user WHERE uid " + condition_query + (request_me ? " OR uid = me()" : "") +"'");
		fqlQuery.append("}");

		Bundle params = new Bundle();
		params.putString("q", fqlQuery.toString());
		params.putString("locale", locale);

		// Asks for these two permissions when the session lacks them; if both are already granted,
		// no reauthorization happens.
		setPublishPermissions(Arrays.asList("publish_actions","friends_games_activity"));
		Request request = new Request(
			null,
			"/fql",
			params,
			HttpMethod.GET,
			new Request.Callback() {
				// There is no separate error branch: any failure to read data from the response,
				// including a failed request, is reported through the catch with the exception's
				// message.
				public void onCompleted(Response response) {
					try{
						JSONObject obj = response.getGraphObject().getInnerJSONObject();
						String ret = obj.getString("data");

						UnityRoutes.FACEBOOK.sendGetScoresCompleted(ret);
					}catch(Exception e){
						UnityRoutes.FACEBOOK.sendGetScoresError(e.getMessage());
					}
				}
			}
		);

		executeRequestAsync(request);
	}

//##############################################################################
//# 内部処理共通
//##############################################################################
	public static HttpMethod convertToHttpMethod(String method) {
		// Matches exact upper-case names only, so "post" or any other text gives null.
		return "POST".equals(method)	? HttpMethod.POST
			: "GET".equals(method)		? HttpMethod.GET
			: "DELETE".equals(method)	? HttpMethod.DELETE
			: null;
	}

//##############################################################################
//# 権限
//##############################################################################
	/**
	 * 当該ユーザの権限を追加する。
	 * @param permissions 権限名を表す文字列のリスト
	 */
	private static void setPublishPermissions(List<String> permissions) {

		// セッションが存在するか
		if (Session.getActiveSession() != null) {

			// 現在の権限に不足分を加えたリストを作る
			List<String> sessionPermissions	= Session.getActiveSession().getPermissions();
			// Copies the granted list so that additions do not touch the session's own list; the
			// copy plus the missing names is what gets requested.
			List<String> subset				= new ArrayList<String>(sessionPermissions);

			boolean request = false;

			// Duplicate names in the input are added once, because each name is checked against
			// the growing list; for example ["a", "a"] adds a single "a".
			for (String permission : permissions) {
				if (!subset.contains(permission)) {
					subset.add(permission);
					request = true;
				}
			}

			// Reauthorization
			if (request) {
				// Reauthorization is asked for only when at least one name was missing, and it
				// passes the full combined list, not just the new names.
				Session.NewPermissionsRequest reauthRequest = new Session.NewPermissionsRequest(
					activity,
					subset
				);

				// The request is started here and finishes later; callers carry on without waiting
				// for it.
				Session.getActiveSession().requestNewPublishPermissions(reauthRequest);
			}

		}
	}

	/**
	 * 実績を投稿する
	 * @param achievementURL 実績の取得先
	 */
	public static void postAchievement(String achievementURL) {

		Bundle params = new Bundle();
		params.putString("achievement", achievementURL);

		// Passes the active session directly and runs through Request.executeBatchAsync, so no
		// session is opened first, and the result only reaches the log, not Unity.
		Request postAchievementRequest = new Request (
				Session.getActiveSession(),
				"me/achievements",
				params,
				HttpMethod.POST,
				new Request.Callback() {
					public void onCompleted(Response response) {
						FacebookRequestError error = response.getError();
						if (error == null) {
							Log.i("Facebook", "Achievement posted successfully");
						} else {
							Log.e("Facebook", "Posting Achievement failed: " + error.getErrorMessage());
						}
					}
				});

		Request.executeBatchAsync(postAchievementRequest);
	}

	/**
	 * カスタムアクションのバッチリクエスト
	 * @param custom_object カスタムアクションオブジェクト
	 * @param type method名
	 * @param param カスタムアクションにおける「profile」の値
	 */
	public static void postCustomRequest(String custom_object, String type, String param) {

		// param is sent as profile to a fixed action path, and the callback passes no outcome on
		// to Unity.
		Bundle params = new Bundle();
		params.putString("profile", param);

		// テスト用のオブジェクト名
		Request customActionRequest = new Request(
			Session.getActiveSession(),
			"me/friendsmashsample:smash",
			params,
			HttpMethod.POST,
			new Request.Callback() {
				public void onCompleted(Response response) {
					response.getError();
				}
			});

		executeRequestAsync(customActionRequest);
	}

	/**
	 * セッションの生死を判定して、リクエストを開始する
	 *
	 * @param request
	 */
	private static void executeRequestAsync(final Request request) {
		Session activeSession = Session.getActiveSession();

		// Any session set on the request beforehand is replaced by the open active session.
		if ((activeSession != null) && activeSession.isOpened()) {
			request.setSession(activeSession);
			request.executeAsync();

		} else {
			// Request for login to grant permissions
			Session.openActiveSession(activity, true, new Session.StatusCallback() {
				@Override
				public void call(Session session, SessionState state, Exception exception) {
					if (session.isOpened()) {
						request.setSession(session);
						request.executeAsync();
					}
				}
			});
		}
	}

	/**
	 * 値をBundleに追加するが、null setせずに処理する。GraphAPIは空文字が投稿されるとエラーを返すため。
	 * @param params
	 * @param param
	 * @param value
	 */
	static void putString(Bundle params , String param , String value)
	{
		// Leaves the key out entirely for null as well as empty values; for example putString(p,
		// "to", "") leaves p with no to key.
		if ( value != null && ! "".equals(value)) {
			params.putString(param , value);
		}
	}
}
