/*
 * Sends the Java side's results and errors to the game through UnityPlayer.UnitySendMessage, with
 * one Unity GameObject per route. Callers use the single FACEBOOK instance and call one method per
 * outcome. Each method fixes the Unity method name and passes the data or error text as the
 * message, or an empty string where the operation has nothing to report. The tests read these
 * sends back as entries such as FacebookManager.PostPhotoError(imageBase64 format error.).
 */
package jp.valdefen.common;

import com.unity3d.player.UnityPlayer;

/**
 * The routes by which the Java side answers the game. Each method sends to the route's Unity
 * GameObject, with the method's name less a leading "send" as the Unity method.
 */
public class UnityRoutes
{
	/**
	 * The only route here; its messages go to the GameObject named FacebookManager, the prefix
	 * seen in the tests' sent() entries.
	 */
	public static final FacebookRoute FACEBOOK = new FacebookRoute("FacebookManager");

	public static class FacebookRoute
	{
		private final String gameObject;

		/**
		 * Package-private, so routes can only be created in this package, as FACEBOOK above is.
		 */
		FacebookRoute(String gameObject)
		{
			this.gameObject = gameObject;
		}

		/**
		 * Every send passes through here; the GameObject is fixed per route, and only the method
		 * name and the message vary.
		 */
		private void send(String method, String message)
		{
			UnityPlayer.UnitySendMessage(gameObject, method, message);
		}

		public void sendGetMeCompleted(String data) { send("GetMeCompleted", data); }
		public void sendGetMeError(String error) { send("GetMeError", error); }
		public void sendGetFriendsCompleted(String data) { send("GetFriendsCompleted", data); }
		public void sendGetFriendsError(String error) { send("GetFriendsError", error); }
		public void sendGetUsersCompleted(String data) { send("GetUsersCompleted", data); }
		public void sendGetUsersError(String error) { send("GetUsersError", error); }
		/**
		 * A completion with no data sends an empty message, so the game sees, for example,
		 * PostToWallCompleted().
		 */
		public void sendPostToWallCompleted() { send("PostToWallCompleted", ""); }
		public void sendPostToWallError(String error) { send("PostToWallError", error); }
		public void sendPostPhotoCompleted() { send("PostPhotoCompleted", ""); }
		public void sendPostPhotoError(String error) { send("PostPhotoError", error); }
		public void sendGetAppRequestsCompleted(String data) { send("GetAppRequestsCompleted", data); }
		public void sendGetAppRequestsError(String error) { send("GetAppRequestsError", error); }
		public void sendPostAppRequestCompleted() { send("PostAppRequestCompleted", ""); }
		public void sendPostAppRequestError(String error) { send("PostAppRequestError", error); }
		public void sendDeleteAppRequestCompleted() { send("DeleteAppRequestCompleted", ""); }
		public void sendDeleteAppRequestError(String error) { send("DeleteAppRequestError", error); }
		/**
		 * These two keep the Unity method name with a lower-case postScore and drop the send
		 * prefix from their Java names; FacebookTest expects FacebookManager.postScoreCompleted().
		 */
		public void postScoreCompleted() { send("postScoreCompleted", ""); }
		public void postScoreError(String error) { send("postScoreError", error); }
		public void sendGetScoresCompleted(String data) { send("GetScoresCompleted", data); }
		public void sendGetScoresError(String error) { send("GetScoresError", error); }
	}
}
