package ui.base;

import android.os.Bundle;
import android.view.View;

import io.reactivex.disposables.a;
import io.reactivex.disposables.b;

/**
 * Subscriptions follow the view: disposables.e() runs before initSubscriptions on each view
 * creation and again in onDestroyView.
 */
public abstract class DisposingFragment extends BaseFragment {

	private final a disposables = new a();

	protected abstract void initSubscriptions(a disposables);

	protected void addDisposables(b... disposable) {
		for (b s : disposable) disposables.b(s);
	}

	@Override
	public void onDestroyView() {
		disposables.e();
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		disposables.e();
		initSubscriptions(disposables);
	}

}
