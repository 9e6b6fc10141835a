package com.vellarex.haigou.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.vellarex.haigou.ui.home.BaseFragment;
import com.vellarex.haigou.ui.home.BaseFragmentActivity;

/**
 * Runs a fragment as a screen of its own. The older screens start their pages and the user centre
 * as activities (MainActivity through LocalActivityManager, MyVellaRexUnLoginView), while in this
 * version HomeActivity, SpecialCategoryActivity and MyVellaRexLoginView are fragments: this shows
 * the fragment named by the intent, with the intent's extras as its arguments, as the selected
 * page (HomePageActivity tells its pages so; some load their data only then).
 */
public class FragmentPageActivity extends BaseFragmentActivity {

	private static final String FRAGMENT = "fragment";

	public static Intent intent(Context context, Class<? extends Fragment> fragment) {
		return new Intent(context, FragmentPageActivity.class).putExtra(FRAGMENT, fragment.getName());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			Fragment page = Fragment.instantiate(this, getIntent().getStringExtra(FRAGMENT), getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
		}
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		Fragment page = getSupportFragmentManager().findFragmentById(android.R.id.content);
		if (page instanceof BaseFragment) {
			((BaseFragment) page).onSelectedFragment(true);
		}
	}
}
