/*
 * Base for these lazily built fragments that gives each one a CompositeDisposable for RxJava
 * subscriptions.
 */
package elmefen.pixelly.widget.fragment;

import com.shizhefei.fragment.LazyFragment;

import io.reactivex.disposables.CompositeDisposable;

public abstract class IBaseFragment extends LazyFragment {

    public CompositeDisposable mDispose = new CompositeDisposable();


}
