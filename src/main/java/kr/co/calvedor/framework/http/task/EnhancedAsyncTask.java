/*
 * Wraps AsyncTask so that subclasses reach the target only through a WeakReference, fetched again
 * at each step. onPreExecute may show a dialog, and builds a ProgressDialog from the target when
 * none was given and the target is a Context. onPostExecute dismisses the dialog and then calls
 * the subclass hook only if the target is still reachable. setDialogEnabled, setProgressDialog and
 * setDialogWorkText have to be called before execute(), because onPreExecute reads them.
 */
package kr.co.calvedor.framework.http.task;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * 대상(target)을 약한 참조로 가지는 AsyncTask.
 * 작업 중 진행 Dialog를 보여줄 수 있고, 대상이 사라진 뒤에는 대상의 메소드를 호출하지 않는다.
 */
public abstract class EnhancedAsyncTask<Params, Progress, Result, WeakTarget> extends AsyncTask<Params, Progress, Result> {

	private WeakReference<WeakTarget> target;
	private boolean dialogEnabled;
	private Dialog progressDialog;
	private String dialogWorkText;

	public EnhancedAsyncTask(WeakTarget target) {
		this.target = new WeakReference<WeakTarget>(target);
	}

	public void setDialogEnabled(boolean enabled) {this.dialogEnabled = enabled;}
	public void setProgressDialog(Dialog dialog) {this.progressDialog = dialog;}
	public void setDialogWorkText(String text) {this.dialogWorkText = text;}

	@Override
	protected final void onPreExecute() {
		WeakTarget t = target.get();
		if (dialogEnabled && t != null) {
			// A dialog passed to setProgressDialog takes priority; if there is none and the target
			// is not a Context, no dialog is shown.
			if (progressDialog == null && t instanceof Context) {
				ProgressDialog dialog = new ProgressDialog((Context) t);
				dialog.setMessage(dialogWorkText);
				progressDialog = dialog;
			}
			if (progressDialog != null) {
				progressDialog.show();
			}
		}
	}

	@Override
	protected final Result doInBackground(Params... params) {
		// target.get() can return null here, so subclasses must handle a target that was collected
		// while the task ran.
		return doInBackground(target.get(), params);
	}

	protected abstract Result doInBackground(WeakTarget target, Params... params);

	@Override
	protected final void onPostExecute(Result result) {
		// The dialog is dismissed before the target check, so it closes even when the target is
		// gone.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		WeakTarget t = target.get();
		if (t != null) {
			onPostExecute(t, result);
		}
	}

	protected void onPostExecute(WeakTarget target, Result result) {
	}
}
