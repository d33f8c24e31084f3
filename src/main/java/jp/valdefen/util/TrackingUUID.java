/*
 * Keeps a per-device tracking id in a text file in a shared directory on external storage,
 * creating it on first use as a salted MD5 hash of a random UUID joined with the Android ID, and
 * honours an opt-out file in the same directory. Init must run first, because id generation and
 * RequestBase read the static context. getTrackingUUID turns the opt-out marker into null, and
 * RequestBase sends that id through a SendBeacom thread once, guarded by a preference flag.
 */
package jp.valdefen.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

import jp.valdefen.ensweetsvs.KumaApiHelper;

public class TrackingUUID {

    public static void Init(Context cont){
        context=cont;
    }
	/**
	 * Set only by Init; while it is null, generateTrackingId returns null, so no new id can be
	 * created.
	 */
	private static Context context;
	/*
	 * UUID生成用の共通ディレクトリ名
	 */
	private static String COMMON_DIR_NAME = "Valdefen";

	/*
	 * Colopl共通のUUID保存ファイル名
	 */
	private static String UUID_FILE_NAME = "generated.txt";

	/*
	 * オプトアウト用ファイル名
	 */
	private static String OPTOUT_FILE_NAME = "optout.txt";

	/*
	 * 生成されたUUIDをオプトアウトするためのテキスト
	 */
	private static String OPTOUT_TEXT = "optout!!";

	/*
	 * ハッシュ化する際に使用する、ハッシュの種情報
	 */
	private static String HASH_SEED_VALUE = "abcde";

	/**
	 * 既に生成されたん一意な識別子があれば参照し、無ければ新規に作成する、 新規に生成された識別子を返す
	 * valueはnullになる可能性あり
	 * @return 新規に生成された一意な識別子
	 */
	public static String getGeneratedUUID() {
		// The opt-out check comes first, so once the opt-out file exists the marker text is
		// returned and the id file is neither read nor created.
		String trackingID = null;
		// オプトアウトファイルが存在する場合は、オプトアウト用UUIDを返す
		if (isExistsOptOutFile()) {
			trackingID = OPTOUT_TEXT;
		} else {
			// 一意な識別子を格納するファイル存在チェック
			File UUIDFile;
			try {
				UUIDFile = getUUIDFile();
				// UUID保存ファイルの取得に失敗した場合は、nullを返す
				if (UUIDFile == null) {
					return null;
				}
			} catch (Exception e) {
				// Storage not mounted, a directory that cannot be made, or a directory at the
				// file's path all end here with null.
				return trackingID;
			}

			if (UUIDFile.exists()) {
				// 既に保存しているUUIDがあるかチェック(一行目に書かれているものをUUIDと仮定)
				trackingID = readOneLine(UUIDFile);
				// 既にUUIDが保存されていれば、それを返す
				if (trackingID != null && trackingID.matches("^[a-f0-9]{32}$")) {
					return trackingID;
				} else {
					// もし中身がおかしければ、削除する
					UUIDFile.delete();
				}
			}

			// ない場合は、生成
			trackingID = generateTrackingId(context);
			if (trackingID != null) {
				// A write failure gives null rather than an id that was not stored and would
				// differ on the next call.
				if(!writeFile(UUIDFile, trackingID)) {
					trackingID = null;
				}
			}
		}
		return trackingID;
	}

	/**
	 * オプトアウト用のUUIDファイルを保存する
	 * @return UUID保存処理の成否
	 */
	public static boolean generateOptOutTrackingUUID() {
		File OptOutFile;
		boolean success = true;
		try {
			// Any failure locating the file, such as unmounted storage, is reported as false.
			OptOutFile = getOptOutFile();
		} catch (Exception e) {
			return false;
		}
		// 既に同じUUID保存ファイルがあれば書き込み処理は行わない
		if (OptOutFile.exists()) {
			// An existing opt-out file counts as success and is not rewritten, so repeated calls
			// change nothing.
			return success;
		}
		// UUIDの保存を実行
		success = writeFile(OptOutFile, OPTOUT_TEXT);
		return success;
	}

	/**
	 * オプトアウトの文字列テキストを返す
	 * @return オプトアウトの文字列テキスト
	 */
	public static String getOptOutText() {
		return OPTOUT_TEXT;
	}

	/**
	 * ランダムなUUIDとAndroidのIDからトラッキングIDを生成する
	 * @return 生成されたトラッキングID contextやAndroidのIDが取得できない場合はnull
	 */
	private static String generateTrackingId(Context context) {
		String trackingId = null;
		if (context != null) {
			String androidUUID = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			// IDを取得できなければnullを返す
			if (androidUUID != null) {
				// The random part differs on every call, so the saved file, not this value, is
				// what keeps the id stable for the device.
				String colopUUID = UUID.randomUUID().toString();
				String rawId = colopUUID + ":" + androidUUID;
				// ソルト付きMD5でハッシュ化して返す
				trackingId = generateHash(HASH_SEED_VALUE, rawId);
			}
		}
		return trackingId;
	}

	/**
	 * ハッシュ生成処理
	 * @return ハッシュ化された文字列
	 */
	private static String generateHash(String seed, String rawString) {
		String hash = null;
		try {
			// Any exception is printed and leaves null, which the callers treat as no id.
			hash = Crypto.getMD5withSalt(rawString, seed);
		} catch (Exception e) {
			// 本来であれば例外が発生してはいけない
			e.printStackTrace();
		}
		return hash;
	}

	/**
	 * 指定されたファイルへ、文字列を書き込みます
	 * @return 書き込み処理の成否
	 */
	private static boolean writeFile(File file, String content) {
    	BufferedWriter bw = null;
    	boolean isSuccess = false;
    	try {
    		bw = new BufferedWriter(
    				new OutputStreamWriter(
    						new FileOutputStream(file, false ),"UTF-8"));
    		bw.write(content);
    		bw.close();
    		isSuccess = true;
    	} catch (UnsupportedEncodingException e) {
    		e.printStackTrace();
    	} catch (FileNotFoundException e) {
    		e.printStackTrace();
    	} catch (IOException e) {
    		e.printStackTrace();
		} finally {
			if(bw != null) {
				try {
					bw.close();
				} catch (Exception e) {
					
				}
			}
		}
    	return isSuccess;
	}

	/**
	 * 指定されたファイルから、テキストを読み込みます
	 * @return 読み込まれた文字列
	 */
	private static String readOneLine(File UUIDFile) {
		FileReader fr = null;
		BufferedReader br = null;
		String line = null;
		try {
			fr = new FileReader(UUIDFile);
			br = new BufferedReader(fr);
			// Only the first line is read; anything after it is ignored.
			line = br.readLine();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
			if (fr != null) {
				try {
					fr.close();
				} catch (IOException e) {
				}
			}
		}

		return line;
	}

	/*
	 * オプトアウト用ファイルの存在確認を行う
	 */
	private static boolean isExistsOptOutFile() {
		File optOutFile;
		boolean exists = false;
		try {
			optOutFile = getOptOutFile();
		} catch (Exception e) {
			// An opt-out location that cannot be reached counts as not opted out.
			return exists;
		}
		if (optOutFile.exists()) {
			exists = true;
		}
		return exists;
	}

	/*
	 * オプトアウト用ファイルを取得する
	 */
	private static File getOptOutFile() throws Exception {
		File valdefenDir = getValdefenCommonDir();
		File OptOutFile = new File(valdefenDir, OPTOUT_FILE_NAME);
		// 既に存在するが、ファイルでない場合
		if (OptOutFile.exists() && !OptOutFile.isFile()) {
			throw new Exception(OptOutFile.toString() + " is not regular file.");
		}
		return OptOutFile;
	}

	/*
	 * UUID保存用ファイルを取得する
	 */
	private static File getUUIDFile() throws Exception {
		File valdefenDir = getValdefenCommonDir();
		File UUIDFile = new File(valdefenDir, UUID_FILE_NAME);
		// 既に存在するが、ファイルでない場合
		if (UUIDFile.exists() && !UUIDFile.isFile()) {
			throw new Exception(UUIDFile.toString() + " is not regular file.");
		}
		return UUIDFile;
	}

	/*
	 * Colopl共通のフォルダを取得する。
	 */
	private static File getValdefenCommonDir() throws Exception {
		// 外部ストレージがあるか
		String state = Environment.getExternalStorageState();
		// Both files live on external storage, so without a mounted volume no id can be read or
		// stored.
		if (!Environment.MEDIA_MOUNTED.equals(state)) {
			throw new Exception("External storage is not mounted.");
		}

		File valdefenDir = new File(Environment.getExternalStorageDirectory(),
				COMMON_DIR_NAME);
		// SDカード直下に存在しなければ、作成する
		if (!valdefenDir.exists() || !valdefenDir.isDirectory()) {
			if (!valdefenDir.mkdirs()) {
				throw new Exception("Valdefen common dir cannot be created.");
			}
		}
		return valdefenDir;
	}

	/**
	 * 一意の識別子を取得するメソッドです。
	 * <p>
	 * <strong>注意:</strong> TrackingIdが取得できない場合が起り得ます
	 * @return 一意の識別子
	 */
	public static String getTrackingUUID() {
		String trackingId = getGeneratedUUID();
		if (trackingId != null) {
			// Callers therefore get null both when the user opted out and when no id could be
			// made.
			if (trackingId.equals(getOptOutText())) {
				trackingId = null;
			}
		}
		return trackingId;
	}

	/**
	 * オプトアウト用ファイルを作成します。
	 * <p>
	 * 既にオプトアウト用ファイルが存在する場合は何もしません。
	 * @return 処理の成否
	 */
	public static boolean optOutTrackingUUID() {
		return generateOptOutTrackingUUID();
	}
	
	public static void RequestBase(int appid) {
		String fcode;
		String fparam;
	    fcode="";
	    fparam="";
		// When KumaApiHelper reports no connection nothing is sent and the flag stays unset, so a
		// later call can still send.
		if (KumaApiHelper.isConnected()) {
			SharedPreferences prefsRef = context
					.getSharedPreferences("InstallReferrer", 0);
			if (prefsRef != null) {
				prefsRef.getString("a", "");
				// Missing referrer keys give empty strings, which are sent as empty fc and fp
				// values.
				fcode = prefsRef.getString("c", "");
				fparam = prefsRef.getString("p", "");
			}

			SharedPreferences prefs = PreferenceManager
	                .getDefaultSharedPreferences(context);
			
			if (prefs != null){
				boolean sendFlag = prefs.getBoolean("sendBeacomUUID", false);
				if (sendFlag == true){
					return;
				}
				// The flag is committed before the thread starts, so the beacon is tried at most
				// once while these preferences persist, even if the request later fails.
				prefs.edit().putBoolean("sendBeacomUUID", true).commit();
			}
	   	
			// A null id, whether from opt-out or from failure, is joined into the URL as the text
			// null.
			String uuid = getTrackingUUID();
		    SendBeacom BeacomThread = new SendBeacom(appid ,uuid, fcode, fparam);
			BeacomThread.start();
		}
	}


}
