/*
 * Ties RxJava subscriptions to the fragment's view lifecycle by holding them in one
 * CompositeDisposable that subclasses fill through initSubscriptions or addDisposables.
 */
package ui.base;

import android.os.Bundle;
import android.view.View;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Subscriptions follow the view: disposables.clear() runs before initSubscriptions on each view
 * creation and again in onDestroyView.
 */
public abstract class DisposingFragment extends BaseFragment {

	/**
	 * Cleared rather than disposed, so the same container keeps accepting new subscriptions after
	 * each view is destroyed and recreated.
	 */
	private final CompositeDisposable disposables = new CompositeDisposable();

	protected abstract void initSubscriptions(CompositeDisposable disposables);

	protected void addDisposables(Disposable... disposable) {
		for (Disposable s : disposable) disposables.add(s);
	}

	@Override
	public void onDestroyView() {
		disposables.clear();
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		disposables.clear();
		initSubscriptions(disposables);
	}

}
