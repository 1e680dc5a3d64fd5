package extensions

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/** Keeps [disposable] in this container, so it is disposed with it. */
fun CompositeDisposable.disposeBy(disposable: Disposable) {
    add(disposable)
}
