/*
 * Polls the repository's acknowledge check on a repeating schedule. It keeps at most one running
 * polling chain, and each call replaces the previous chain.
 */
package com.elvalia.billinglib.domain

import com.elvalia.android_core.data.Status
import com.elvalia.billinglib.repository.acknowledge.AcknowledgeRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

internal class AcknowledgeUseCase(
    private val acknowledgeRepository: AcknowledgeRepository
) {

    private var acknowledgeDisposable: Disposable? = null

    /**
     * Checks acknowledges of purchases and subscriptions, repeating the check
     * 10 seconds after each completion.
     */
    fun checkAcknowledges() {

        // Disposing the previous chain before assigning a new one keeps only one polling loop
        // alive.
        if (acknowledgeDisposable?.isDisposed == false) {
            acknowledgeDisposable?.dispose()
        }

        // repeatWhen subscribes to the repository check again after each completion, so polling
        // continues until disposed. Only resources passing isSuccess reach the subscriber. An
        // error ends the chain through the empty error handler.
        acknowledgeDisposable = acknowledgeRepository.checkAcknowledges()
            .repeatWhen { it.delay(10, TimeUnit.SECONDS) }
            .filter { it.isSuccess() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ resource ->
                when (resource.status) {
                    Status.SUCCESS -> {
                    }
                    Status.ERROR -> {
                    }
                    Status.LOADING -> {
                    }
                }
            }, {})
    }
}
