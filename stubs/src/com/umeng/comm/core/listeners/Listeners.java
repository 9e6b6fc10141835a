/*
 * Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): the listener
 * types of the SDK. The in-memory service calls every listener on the main thread, onStart() first
 * and then onComplete(answer).
 */
package com.umeng.comm.core.listeners;

import android.view.View;

import com.umeng.comm.core.nets.Response;
import com.umeng.comm.core.nets.responses.LoginResponse;
import com.umeng.comm.core.utils.CommonUtils;

public class Listeners {

	public interface FetchListener<T> {
		void onStart();

		void onComplete(T response);
	}

	public static abstract class SimpleFetchListener<T> implements FetchListener<T> {
		@Override
		public void onStart() {
		}
	}

	public interface CommListener extends FetchListener<Response> {
	}

	/** Runs doAfterLogin only when the login check finds (or makes) a logged-in user. */
	public static abstract class LoginOnViewClickListener implements View.OnClickListener {
		@Override
		public void onClick(final View v) {
			CommonUtils.checkLoginAndFireCallback(v.getContext(), new SimpleFetchListener<LoginResponse>() {
				@Override
				public void onComplete(LoginResponse response) {
					if (response.errCode == 0) {
						doAfterLogin(v);
					}
				}
			});
		}

		protected abstract void doAfterLogin(View v);
	}

	/** A type the app's views hold; the SDK calls nothing on it. */
	public interface OnItemViewClickListener<T> {
	}

	public interface OnResultListener {
		void onResult(int status);
	}
}
