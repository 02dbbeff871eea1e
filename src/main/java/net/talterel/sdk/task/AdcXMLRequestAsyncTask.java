/*
 * Runs the controller's XML controller request on a background thread and only logs how many items
 * came back; nothing is handed on to other code.
 */
package net.talterel.sdk.task;

import android.os.AsyncTask;

import java.util.ArrayList;

import net.talterel.sdk.AdcController;
import net.talterel.sdk.util.AdcLog;

public final class AdcXMLRequestAsyncTask extends AsyncTask<Void, Void, ArrayList<?>> {

	private AdcController ctlr = null;

	public AdcXMLRequestAsyncTask(AdcController ctlr) {
		this.ctlr = ctlr;
	}

	@Override
	protected ArrayList<?> doInBackground(Void... input) {

        ArrayList<?> arr = this.ctlr.getXmlController().request();
        
        return arr;
	}

	@Override
    protected void onPostExecute(ArrayList<?> arr) {
        AdcLog.info("AdcXMLRequestAsyncTaskWithListActivity onPostExecute:" + arr.size());
    }


}
