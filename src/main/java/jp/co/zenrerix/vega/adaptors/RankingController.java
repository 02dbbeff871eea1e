/*
 * Keeps the player's high score and ranking name in the private "RankPlat" preferences. On the UI
 * thread, postScore raises the stored high score when the new score is greater, then calls
 * __postRanking. __postRanking passes the stored name and score to __doPostRanking, or, when no
 * name is stored, asks for one in a dialog, saves it and then passes it on. showRanking posts
 * __showRanking to the UI thread, while prepare and fetchHighScore only log.
 */
package jp.co.zenrerix.vega.adaptors;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

import jp.co.zenrerix.vega.StarsMainActivity;

public class RankingController extends BaseAdaptor {
	private static final String TAG = "RankingController";
	private static final String PREF_NAME = "RankPlat";
	private static final String PREF_KEY_NAME = "username";
	private static final String PREF_KEY_HIGHSCORE = "highscore";
	
	/**
	 * ランキングの準備を行う
	 */
	public static void prepare(final String id)
	{
		trace(TAG,"prepare id=" + id);
		
	}
	
 	/**
	 * ランキング表示を行う
	 */
	public static void showRanking(final String id, final int listenerid)
	{
		trace(TAG,"showRanking id=" + id);
		
		final Activity activity = (Activity)StarsMainActivity.getContext();
		runOnUiThread(new Runnable() {
			public void run() {
				__showRanking(id, activity, listenerid);
			}
		});
		
	}
	
 	/**
	 * スコアを送信する
	 */
	public static void postScore(final String id, final int score)
	{
		trace(TAG,"postScore id=" + id + " score=" + score);
		
		// ハイスコアの更新
		final Activity activity = (Activity)StarsMainActivity.getContext();	
		runOnUiThread(new Runnable() {
			public void run() {
				SharedPreferences pref = activity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
				// A missing high score reads as 0, and the test is strict. With 120 stored, a
				// score of 120 writes nothing and 150 writes 150. A negative score is never stored
				// while nothing else is.
				int highscore = pref.getInt(PREF_KEY_HIGHSCORE, 0);
				if (highscore < score) {
					// ハイスコアの更新
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt(PREF_KEY_HIGHSCORE, score);
					// commit writes synchronously, here on the UI thread, before the ranking step
					// runs.
					editor.commit();
					
					trace(TAG,"updateHighscore " + highscore + " -> " + score);
				}
				
				// Runs whether or not the high score changed.
				__postRanking(id, activity, score);
			}
		});
		
	}
	
 	/**
	 * ハイスコアを取得する
	 */
	public static void fetchHighScore(final String id, final int listenerid)
	{
		trace(TAG,"fetchHighScore id=" + id);
		
		final Activity context = (Activity)StarsMainActivity.getContext();
	}
	
	private static void __doPostRanking(String id, String name, int score)
	{
		final Activity activity = (Activity)StarsMainActivity.getContext();
		Context context = activity.getApplicationContext();
	}
	
	private static void __showRanking(final String id, final Context activity, final int listenerid)
	{

	}
	
	private static void __postRanking(final String id,final  Context activity, final int score)
	{
		// A missing name reads as "", which sends control to the name dialog.
		String name = activity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(PREF_KEY_NAME, "");
		if (name != null && !name.equals("")) {
			__doPostRanking(id, name, score);
		} else {
			// 名前が未登録の場合は入力ダイアログを表示する
			final EditText editView = new EditText(activity);
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("名前登録");
			builder.setMessage("ランキングに登録する名前を入力してください");
			builder.setView(editView);
			builder.setPositiveButton("登録", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The text is saved as typed; an empty entry stores "", so the next postScore
					// shows the dialog again.
					String inputName = editView.getText().toString();
					SharedPreferences pref = activity.getSharedPreferences(PREF_NAME,
							Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					editor.putString(PREF_KEY_NAME, inputName);
					editor.commit();
					__doPostRanking(id, inputName, score);
				}
			});
			builder.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
				// Cancel stores and passes on nothing, so the dialog returns on the next
				// postScore.
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.create().show();
		}
	}

}
