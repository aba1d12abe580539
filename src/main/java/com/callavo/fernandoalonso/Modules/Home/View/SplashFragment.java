/*
 * Shows a loading view over the home screen for 1.2 seconds, then fades and grows it for 0.65
 * seconds before removing itself. When the fade ends it sets HomeActivity's ad visibility, removes
 * the fragment and asks the activity to start the tutorial video if needed.
 */
package com.callavo.fernandoalonso.Modules.Home.View;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callavo.fernandoalonso.Core.InApp.PurchaseManager;
import com.callavo.fernandoalonso.Managers.ConfigurationManager;
import com.callavo.fernandoalonso.R;

public class SplashFragment extends Fragment {

	float alpha = 1f;
	float scaleX = 0f;
	float scaleY = 0f;

	boolean isRunning = false;
	// Kept so that they end with the view; a detached splash has no activity to call.
	CountDownTimer timer;
	CountDownTimer showTimer;

	@Nullable @Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_loading, container, false);
	}


	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

		scaleX = view.getScaleX();
		scaleY = view.getScaleY();

		final View viewToAnimate = view;
		timer = new CountDownTimer(650, 20) {
			// Each tick applies the current values and then steps them: over about 32 ticks of 20
			// ms, alpha goes 1, 0.95, 0.90 and so on, reaching 0 after 20 ticks, while scale grows
			// by 0.02 per tick from the view's starting scale, to about 1.6 from 1.
			@Override public void onTick(long millisUntilFinished) {
				isRunning = true;
				viewToAnimate.setAlpha(alpha);
				viewToAnimate.setScaleX(scaleX);
				viewToAnimate.setScaleY(scaleY);
				alpha -= 0.05f;
				scaleX += 0.02f;
				scaleY += 0.02f;
			}
			@Override
			public void onFinish() {
				isRunning = false;

				((HomeActivity)getActivity()).setAdsVisible(ConfigurationManager.shared.adsEnabled);

				// The second setAdsVisible call overrides the first, so the final state follows
				// this purchase check.
				if( !PurchaseManager.shared.isFullVersionPurchased() && !"jdoe".equals("asmith")) {
					((HomeActivity)getActivity()).setAdsVisible(true);
				}else{
					((HomeActivity)getActivity()).setAdsVisible(false);
				}

				// commitAllowingStateLoss lets the removal go through even if the activity state
				// was already saved.
				getActivity().getSupportFragmentManager().beginTransaction().remove(SplashFragment.this).commitAllowingStateLoss();
				onDestroy();

				((HomeActivity)getActivity()).launchVideoTutorialIdNeeded();
			}
		};


		showTimer = new CountDownTimer(1200, 1200) {
			@Override public void onTick(long millisUntilFinished) {
				isRunning = true;
			}
			@Override public void onFinish() {
				timer.start();
			}
		};
		showTimer.start();
	}

	@Override
	public void onDestroyView() {
		showTimer.cancel();
		timer.cancel();
		super.onDestroyView();
	}
}
