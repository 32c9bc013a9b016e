/*
 * Posts parameters to a URL off the main thread and parses the response into Guess objects in the
 * caller's list. The returned status is then reported to the listener on the main thread.
 */
package task;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import com.net.http.HttpManage;
import valroza.com.model.find.Guess;

public class GuessTask extends BackgroundTask {

	private Context context;
	private String url;
	private HashMap params;
	private ArrayList items;
	private GuessListener listener;
	private int resultCode = -1;

	public GuessTask(Context context, String url, HashMap params,
			ArrayList items, GuessListener listener) {
		this.context = context;
		this.url = url;
		this.params = params;
		this.items = items;
		this.listener = listener;
	}

	protected Integer doGuess(Integer... p) {
		try {
			return HttpManage.postAndParse(context, url, params, items,
					Guess.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any exception from the post or the parse yields status 3.
		return 3;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return doGuess();
	}

	protected void notifyResult(Integer stat) {
		if (listener != null) {
			// resultCode is never assigned after construction, so the listener always receives -1.
			listener.onGuessResult(stat, resultCode);
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		notifyResult((Integer) result);
	}
}
