/*
 * Shows a subscription purchase screen and reports outcomes to a Listener taken from the host
 * activity or parent fragment. Arguments packed by newInstance are read in onCreate. onCreateView
 * inflates the data-bound layout and takes focus so Back can be caught, and onViewCreated wires
 * the picker, feature list and buttons. onActivityCreated then gets the activity-scoped view
 * model, observes its state, checks for an existing subscription and loads header bitmaps. Rx
 * subscriptions share one CompositeDisposable disposed in onDestroy. Purchase, restore and
 * ownership checks write the subscribed flag to SubscriptionPreferences before notifying the
 * listener.
 */
package com.elvalia.billinguilib.fragment.purchase

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.elvalia.billinguilib.R
import com.elvalia.android_core.data.Status
import com.elvalia.billinglib.PurchaseResult
import com.elvalia.billinglib.PurchaseInfo
import com.elvalia.billinguilib.events.SubscriptionLaunchType
import com.elvalia.billinguilib.fragment.SubscriptionUIConfig
import com.elvalia.android_core.data.Resource
import databinding.FragmentPurchaseProductBinding
import events.PurchaseCompletedEvents
import events.PurchaseEvents
import extensions.disposeBy
import feature.FeatureItemFactory
import feature.FeatureListAdapter
import feature.FeatureListHelper
import header.HeaderBitmapLoader
import header.HeaderBitmaps
import imageprocessing.ImageProcessor
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import model.Product
import preferences.SubscriptionPreferences
import tracking.LaunchEvents
import util.SubscriptionInfoIntent
import util.ToastHelper
import viewmodel.PurchaseProductViewModel
import viewmodel.PurchaseProductViewState

class PurchaseProductFragment : Fragment() {

    /**
     * onPurchaseResult gets PURCHASED after a purchase or a restore that finds one, or
     * ALREADY_HAVE when the startup check finds a subscription; onClose comes from the close icon
     * or the Back key.
     */
    interface Listener {
        fun onPurchaseResult(purchaseResult: PurchaseResult)
        fun onClose()
    }

    private val featureListHelper = FeatureListHelper()

    private lateinit var binding: FragmentPurchaseProductBinding
    /**
     * Set only in onActivityCreated when the activity's application is available; every use goes
     * through a safe call, so earlier calls do nothing.
     */
    private var viewModel: PurchaseProductViewModel? = null

    private var productId: String? = null
    private var subscriptionUIConfig: SubscriptionUIConfig? = null
    /**
     * Filled in onCreate, with an empty list when the argument is missing.
     */
    private var featureList: ArrayList<Feature>? = null
    /**
     * Stays 0 when the argument is absent; it is shown only as the fallback cover when header
     * loading fails.
     */
    private var coverResource: Int = 0
    private var listener: Listener? = null

    /**
     * Replaced in onCreate by the launch type from the arguments, if one was passed.
     */
    private var launchType = SubscriptionLaunchType.companion.getDefault()

    // handle subscriptions for storing them for not getting leak
    private val disposables = CompositeDisposable()

    // image processor
    private val imageProcessor = ImageProcessor()

    //header bitmap helper
    private val headerBitmapLoader = HeaderBitmapLoader(imageProcessor)

    companion object {
        // Stores every argument in the fragment's bundle so it survives recreation; the keys must
        // match those read in onCreate, and null productId or config are stored as null.
        fun newInstance(
            productId: String?,
            coverResource: Int,
            featureList: ArrayList<Feature>?,
            config: SubscriptionUIConfig?,
            subscriptionLaunchType: SubscriptionLaunchType
        ): PurchaseProductFragment {

            val fragment = PurchaseProductFragment()

            val bundle = Bundle().apply {
                putString("KEY_BUNDLE_PRODUCT_ID", productId)
                putInt("KEY_BUNDLE_COVER_DRAWABLE", coverResource)
                putParcelableArrayList("KEY_BUNDLE_FEATURE_LIST", featureList)
                putParcelable("KEY_BUNDLE_LAUNCH_TYPE", subscriptionLaunchType)
                putParcelable("KEY_SUBSCRIPTION_UI_CONFIG", config)
            }

            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Runs after onCreateView and onViewCreated, so binding is already initialized when the click
     * listeners below are set.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        activity?.application?.let {
            val factory = ViewModelProvider.AndroidViewModelFactory(it)
            // Scoping the provider to the activity shares one view model with anything else using
            // the same activity scope.
            viewModel = ViewModelProvider(requireActivity(), factory).get(PurchaseProductViewModel::class.java)
        }

        viewModel?.setProductId(productId)

        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so
        // onStateChanged does not reach a binding for a dead view.
        viewModel?.getViewStateLiveData()?.observe(viewLifecycleOwner, Observer { onStateChanged(it) })

        // No schedulers are set here, so onLoadingChanged runs on whatever thread the loading
        // stream emits on.
        viewModel?.getSubscriptionClient()?.observeLoadingState()?.subscribe {
            onLoadingChanged(it)
        }?.let {
            disposables.add(it)
        }
        binding.textViewPrivacyPolicy.setOnClickListener { openPrivacyPolicy(it) }
        binding.textViewTerms.setOnClickListener { openTerms(it) }
        binding.textViewSubscriptionInfo.setOnClickListener { openSubscriptionInfo(it) }
        binding.textViewRestore.setOnClickListener { onRestoreClick(it) }

        // check if there is subscription
        viewModel?.getSubscriptionClient()?.isPurchased("")
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe {
                // Runs on the main thread; a true result ends the screen via ALREADY_HAVE, and
                // either result is written to preferences.
                onSubscriptionChecked(it)
            }?.let {
                disposables.add(it)
            }

        // Needs subscriptionUIConfig, which onCreate has already read.
        loadHeaderBitmaps()
    }

    /**
     * The activity is checked first and the parent fragment only as a fallback; if neither
     * implements Listener, listener stays null and every callback is skipped.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is Listener) {
            listener = context
        } else if (parentFragment is Listener) {
            listener = parentFragment as Listener
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        productId = arguments?.getString("KEY_BUNDLE_PRODUCT_ID")
        // getInt already defaults to 0; the elvis covers a null arguments bundle.
        coverResource = arguments?.getInt("KEY_BUNDLE_COVER_DRAWABLE", 0) ?: 0
        featureList = arguments?.getParcelableArrayList<Feature>("KEY_BUNDLE_FEATURE_LIST") ?: ArrayList()
        subscriptionUIConfig = arguments?.getParcelable<SubscriptionUIConfig>("KEY_SUBSCRIPTION_UI_CONFIG")
        // Falls back to the default launch type when no argument was passed.
        launchType = arguments?.getParcelable<SubscriptionLaunchType>("KEY_BUNDLE_LAUNCH_TYPE")
            ?: SubscriptionLaunchType.companion.getDefault()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_purchase_product, container, false)
        // The root must be focusable and focused for setOnKeyListener to receive the Back key.
        binding.root.isFocusableInTouchMode = true
        binding.root.requestFocus()
        binding.root.setOnKeyListener { view, keyCode, event -> handleBackKey(view, keyCode, event) }

        // Screen-shown events fire each time the view is created, including after recreation.
        PurchaseEvents.onScreenShown()
        LaunchEvents.onShown(launchType)

        return binding.root
    }

    /**
     * onDestroy can run without a view ever being created, hence the isInitialized check; clearing
     * the animation stops the endlessly repeating pulse.
     */
    override fun onDestroy() {
        featureListHelper.destroy()

        if (this::binding.isInitialized) {
            binding.buttonPurchase.clearAnimation()
        }

        if (!disposables.isDisposed) {
            disposables.dispose()
        }

        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The selected product is kept in the view model and read back by onPurchaseClick.
        binding.productPicker.setItemSelectedListener { item ->
            viewModel?.selectProduct(item.product)
        }

        val adapter = FeatureListAdapter()
        activity?.let {
            // Items are built only when an activity is present; otherwise the adapter stays empty.
            adapter.setItems(FeatureItemFactory.create(it.applicationContext, featureList ?: ArrayList()))
        }

        binding.recyclerViewFeatures.adapter = adapter
        // The helper is attached before it is started and released in onDestroy.
        featureListHelper.attach(binding.recyclerViewFeatures)
        featureListHelper.start()

        binding.imageViewClose.setOnClickListener { onCloseClick(it) }
        binding.buttonPurchase.setOnClickListener { onPurchaseClick(it) }
        binding.buttonRate.setOnClickListener { onRateClick(it) }
        binding.buttonRefresh.setOnClickListener { onRefreshClick(it) }

        startCoverAnimation()
    }

    private fun onStateChanged(state: PurchaseProductViewState) {
        // executePendingBindings applies the new state at once instead of on the next frame.
        binding.setViewState(state)
        binding.executePendingBindings()
    }

    private fun onLoadingChanged(loading: Boolean) {
        // The Rate button is revealed once loading ends while the fragment is still added; nothing
        // here hides it again.
        if (!loading && isAdded) {
            binding.buttonRate.visibility = View.VISIBLE
        }
    }

    /**
     * Tries the store app's market scheme first; if no activity handles it, opens the store's web
     * page instead.
     */
    private fun rateApp() {
        //Try to open the app store initially
        val marketUri = Uri.parse("market://details?id=${activity?.packageName ?: ""}")

        val goToMarket = Intent(Intent.ACTION_VIEW, marketUri)
        try {
            startActivity(goToMarket)
        } catch (exp: ActivityNotFoundException) {
            //if cant launch open in browser
            val webUri = Uri.parse("https://play.google.com/store/apps/details?id=${activity?.packageName ?: ""}")
            startActivity(Intent(Intent.ACTION_VIEW, webUri))
        }

    }

    /**
     * Any exception from starting the browser is caught and ignored, leaving the screen unchanged.
     */
    private fun openPrivacyPolicy(view: View) {
        try {
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://photo-apps.example/privacy_policy.htm"))
            startActivity(browserIntent)
        } catch (exp: Exception) {
        }
    }

    private fun openTerms(view: View) {
        try {
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://photo-apps.example/terms.htm"))
            startActivity(browserIntent)
        } catch (exp: Exception) {
        }
    }

    private fun openSubscriptionInfo(view: View) {
        activity?.startActivity(SubscriptionInfoIntent.create())
    }

    /**
     * andThen starts the ownership check only after the restore completes, and its result goes to
     * onRestored on the main thread.
     */
    private fun onRestoreClick(view: View) {
        viewModel?.let { model ->
            disposables.add(
                model.getSubscriptionClient().restorePreviousPurchases()
                    .andThen(model.getSubscriptionClient().isPurchased(""))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { isPurchased ->
                        onRestored(isPurchased)
                    }
            )
        }
    }

    /**
     * The toast is shown whether or not anything was found; only a true result saves the flag and
     * reports PURCHASED.
     */
    private fun onRestored(isPurchased: Boolean) {

        // inform
        activity?.let {
            ToastHelper.show(it, R.string.subscription_restored)
        }

        if (isPurchased) {
            activity?.let {
                SubscriptionPreferences.setSubscribed(it.applicationContext, true)
            }

            listener?.onPurchaseResult(PurchaseResult.PURCHASED)
        }
    }

    /**
     * The flag is written both ways, so a false result clears a previously stored true.
     */
    private fun onSubscriptionChecked(hasSubscription: Boolean) {

        activity?.let {
            SubscriptionPreferences.setSubscribed(it, hasSubscription)
        }

        if (hasSubscription) {
            listener?.onPurchaseResult(PurchaseResult.ALREADY_HAVE)
        }
    }

    /**
     * The purchase flow needs the current activity; loading emissions are filtered out so
     * handlePurchaseResult only sees final results.
     */
    private fun startPurchase(product: Product) {
        activity?.let { currentActivity ->

            viewModel?.getSubscriptionClient()?.let { subscription ->
                subscription.purchase(
                    currentActivity,
                    product.skuDetail,
                    product.productType
                )
                    ?.filter { it.isNotPending() }
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe { result ->
                        handlePurchaseResult(result)
                    }?.let { disposable ->
                        disposables.add(disposable)
                    }
            }
        }
    }

    private fun handlePurchaseResult(result: Resource<PurchaseInfo>) {
        // The safe cast gives null when there is no data; null or any result other than PURCHASED
        // does nothing here.
        val subscriptionPurchaseResult = result.data as? PurchaseInfo

        if (subscriptionPurchaseResult?.purchaseResult == PurchaseResult.PURCHASED) {
            activity?.let { currentActivity ->
                SubscriptionPreferences.setSubscribed(
                    currentActivity.applicationContext,
                    true
                )
            }

            PurchaseCompletedEvents.onPurchased(launchType)
            listener?.onPurchaseResult(subscriptionPurchaseResult.purchaseResult)
        }
    }

    /**
     * Scales the purchase button between 90% and 100% around its center; with REVERSE and
     * Int.MAX_VALUE repeats it pulses 600 ms each way until cleared in onDestroy.
     */
    private fun startCoverAnimation() {
        val scale = ScaleAnimation(
            .9f, 1f,
            .9f, 1f,
            Animation.RELATIVE_TO_SELF, .5f,
            Animation.RELATIVE_TO_SELF, .5f
        )

        scale.repeatMode = Animation.REVERSE
        scale.repeatCount = Int.MAX_VALUE
        scale.duration = 600

        binding.buttonPurchase.startAnimation(scale)
    }

    /**
     * Logs the close, then leaves closing the screen to the listener.
     */
    private fun onCloseClick(view: View) {
        PurchaseEvents.onClose()
        LaunchEvents.onClose(launchType)
        listener?.onClose()
    }

    /**
     * Does nothing when no product is selected or the view model is missing.
     */
    private fun onPurchaseClick(view: View) {
        viewModel?.getSelectedProduct()?.let { product ->
            PurchaseEvents.onPurchaseClicked(product.skuDetail.sku)
            startPurchase(product)
        }
    }

    private fun onRateClick(view: View) {
        rateApp()
    }

    private fun onRefreshClick(view: View) {
        viewModel?.refresh()
    }

    private fun handleBackKey(view: View, code: Int, event: KeyEvent): Boolean {
        // The listener receives both down and up events, so matching only ACTION_DOWN reports one
        // close per press; other keys return false and pass on.
        if ((event.action == KeyEvent.ACTION_DOWN) && code == KeyEvent.KEYCODE_BACK) {

            //inform
            PurchaseEvents.onClose()
            LaunchEvents.onClose(launchType)

            listener?.onClose()
            return true
        }
        return false
    }

    /**
     * A purchase result is final once its resource is no longer loading.
     */
    private fun Resource<PurchaseInfo>.isNotPending(): Boolean {
        return !isLoading()
    }

    private fun loadHeaderBitmaps() {
        // Only final header states reach handleHeaderState, decoded off the main thread and
        // applied on it.
        disposables.disposeBy(
            headerBitmapLoader
                .loadHeaderBitmaps(subscriptionUIConfig)
                .filter {
                    it.isNotLoading()
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { bitmapResource ->
                    handleHeaderState(bitmapResource)
                }
        )
    }

    private fun Resource<HeaderBitmaps>.isNotLoading(): Boolean {
        return !isLoading()
    }

    private fun handleHeaderState(resource: Resource<HeaderBitmaps>) {
        // SUCCESS shows the header with original and filtered bitmaps and hides the static cover;
        // ERROR does the reverse using coverResource; other statuses leave the views unchanged.
        // INVISIBLE keeps each view's layout space.
        when (resource.status) {
            Status.SUCCESS -> {
                binding.headerView.visibility = View.VISIBLE
                binding.imageViewPurchaseCover.visibility = View.INVISIBLE

                // The double-bang assumes a SUCCESS resource always carries its bitmaps.
                binding.headerView.setImageBitmap(resource.data!!.originalBitmap)
                binding.headerView.setFilteredBitmap(resource.data!!.filteredBitmap)
            }
            Status.ERROR -> {
                binding.headerView.visibility = View.INVISIBLE
                binding.imageViewPurchaseCover.visibility = View.VISIBLE

                binding.imageViewPurchaseCover.setImageResource(coverResource)
            }
            else -> {
            }
        }
    }
}
