/*
 * Renders the dashboard app menu. Each button passes its click to the navigator, and a search
 * field, typed or filled by speech recognition, filters the buttons by title. A button is shown
 * only when its title matches and the presenter grants access, and groups left with no visible
 * buttons are hidden. The presenter is created in onCreate, attached in onStart, asked to reload
 * in onResume and detached in onStop. Its reload calls back into displayCustomerLogo, which loads
 * SVG or ordinary image logos through Glide.
 */
package ae.norvarix.erpmobile.presentation.main.dashboard.menu.app_menu

import ae.norvarix.erpmobile.R
import ae.norvarix.erpmobile.presentation.common.BaseFragment
import ae.norvarix.erpmobile.presentation.common.PresenterManager
import ae.norvarix.erpmobile.presentation.common.annotion.Layout
import ae.norvarix.erpmobile.presentation.util.ToastManager
import ae.norvarix.erpmobile.presentation.util.afterTextChanged
import ae.norvarix.erpmobile.presentation.util.glide.SvgDecoder
import ae.norvarix.erpmobile.presentation.util.glide.SvgDrawableTranscoder
import ae.norvarix.erpmobile.presentation.util.glide.SvgSoftwareLayerSetter
import ae.norvarix.erpmobile.presentation.widget.DashboardMenuGroup

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.drawable.PictureDrawable
import android.net.Uri
import android.os.Bundle
import android.speech.RecognizerIntent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.Toast

import androidx.core.view.children

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.StreamEncoder
import com.bumptech.glide.load.resource.file.FileToStreamDecoder
import com.caverock.androidsvg.SVG

import kotlinx.android.synthetic.main.fragment_app_menu.*

import java.io.InputStream
import java.util.Locale

@Layout(id = R.layout.fragment_app_menu)
class AppMenuFragment : BaseFragment(), AppMenuContract.View {

    companion object {
        /**
         * Lets onActivityResult tell the speech recognizer's reply apart from other activity
         * results.
         */
        private const val REQUEST_CODE_SPEECH_INPUT = 100
    }

    /**
     * Set from outside through setAppMenuNavigator; the button listeners use safe calls, so clicks
     * do nothing while it is null.
     */
    private var appMenuNavigator: AppMenuContract.Navigator? = null
    override lateinit var presenter: AppMenuContract.Presenter


    /**
     * Unlike the button listeners, this getter uses !! and throws if no navigator has been set.
     */
    override val navigator: AppMenuContract.Navigator
        get() = appMenuNavigator!!

    fun getAppMenuNavigator(): AppMenuContract.Navigator? {
        return appMenuNavigator
    }

    fun setAppMenuNavigator(appMenuNavigator: AppMenuContract.Navigator?) {
        this.appMenuNavigator = appMenuNavigator
    }

    private fun initViews() {
        // One button serves as both mic and clear. With an empty field it starts speech input;
        // otherwise it clears the text, which re-runs the filter through afterTextChanged.
        btnSearchOption.setOnClickListener {
            if (etSearch.text == null || etSearch.text!!.isEmpty())
                askSpeechInput()
            else
                etSearch.setText("")
        }

        // Every edit re-filters the menu and swaps the icon to show what the button will do next:
        // a mic when the field is empty, a close icon otherwise.
        etSearch.afterTextChanged { query ->
            showMenuByQueryFilter(query)
            if (query.isEmpty())
                btnSearchOption.setImageResource(R.drawable.ic_round_mic_24)
            else
                btnSearchOption.setImageResource(R.drawable.ic_close_white_24dp)
        }

        btnRatesFuelRates.setOnClickListener { appMenuNavigator?.navigateToRatesFuelRates() }
        btnRatesCustomerFuelRates.setOnClickListener { appMenuNavigator?.navigateToRatesCustomerFuelRates() }
        btnProductionStatuses.setOnClickListener { appMenuNavigator?.navigateToProductionStatuses() }
        btnProductionWorkflow.setOnClickListener { appMenuNavigator?.navigateToProductionWorkflow() }
        btnProductionDriver.setOnClickListener { appMenuNavigator?.navigateToProductionDriver() }
        btnCustomers.setOnClickListener { appMenuNavigator?.navigateToCustomers() }
        btnMyCustomers.setOnClickListener { appMenuNavigator?.navigateToMyCustomers() }
        btnCreateAWB.setOnClickListener { appMenuNavigator?.navigateToCreateAWB() }
        btnSearchAWB.setOnClickListener { appMenuNavigator?.navigateToSearchAWB() }
        btnMassAwbScan.setOnClickListener { appMenuNavigator?.navigateToMassAWBScan() }
        btnFlightsCargo.setOnClickListener { appMenuNavigator?.navigateToFlightsCargo() }
        btnAccountingReceivable.setOnClickListener { appMenuNavigator?.navigateToAccountingReceivable() }
        btnAccountingPayable.setOnClickListener { appMenuNavigator?.navigateToAccountingPayable() }

        // Applies the permission filter at once, so buttons the user may not access are hidden
        // before anything is typed.
        showMenuByQueryFilter("")
    }

    private fun askSpeechInput() {
        // Requests free-form English recognition; the reply comes back in onActivityResult under
        // REQUEST_CODE_SPEECH_INPUT.
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.ENGLISH.toLanguageTag())
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Try to say what you want to find")
        try
        {
            // If no installed app handles speech recognition, the exception is caught and a long
            // toast is shown instead.
            startActivityForResult(intent, REQUEST_CODE_SPEECH_INPUT)
        } catch (e: ActivityNotFoundException)
        {
            e.printStackTrace()
            ToastManager.show(context, "Voice recognition service not found!", Toast.LENGTH_LONG)
        }
    }

    // Shows only the menu items the user may access whose title contains the query; hides empty groups.
    fun showMenuByQueryFilter(query: String) {
        // Query and title are both lowercased with the default locale, so matching ignores case,
        // and an empty query matches every title, leaving only the permission check. For example,
        // the query "AWB" becomes "awb", and a button titled "Search AWB" stays visible if its id
        // is in the presenter's accessible list.
        val queryLowerCase = query.lowercase(Locale.getDefault())
        for (menuGroup in llMenuContainer.children)
        {
            // Children of llMenuContainer that are not DashboardMenuGroup are left as they are.
            if (menuGroup is DashboardMenuGroup)
            {
                val arrayMenuItems = menuGroup.arrayMenuItems
                for (i in 0 until arrayMenuItems.size())
                {
                    // The key of arrayMenuItems is the id handed to the presenter's permission
                    // check.
                    val menuItemId = arrayMenuItems.keyAt(i)
                    val menuButton: Button = arrayMenuItems.valueAt(i)
                    val menuItemTitleLowerCase = (menuButton.text as String).lowercase(Locale.getDefault())
                    menuButton.visibility =
                            if (presenter.isMenuItemAccessibleForUser(menuItemId) && (menuItemTitleLowerCase.contains(
                                            queryLowerCase))) View.VISIBLE else View.GONE
                }
                // Runs only after every button in the group has been updated in this pass.
                menuGroup.visibility = if (menuGroup.visibleMenuItemsCount > 0) View.VISIBLE else View.GONE
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Ignores other request codes, cancelled recognition and missing data. The first
        // recognized phrase becomes the search text, and setText triggers the same filtering as
        // typing.
        if (requestCode == REQUEST_CODE_SPEECH_INPUT && resultCode == Activity.RESULT_OK && data != null)
        {
            val result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            etSearch.setText(result?.get(0))
        }
    }

    fun createPresenter(): AppMenuPresenter {
        return AppMenuPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter exists from onCreate on, before initViews in onViewCreated calls
        // showMenuByQueryFilter, which needs it.
        presenter = createPresenter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun onStart() {
        super.onStart()
        // Paired with detachView in onStop, so the presenter holds this view only while the
        // fragment is started.
        presenter.attachView(this)
    }

    override fun onResume() {
        super.onResume()
        // Runs after attachView in onStart, so the logo callback reaches this view. It then
        // reapplies the current search text so the menu matches the field again on return.
        presenter.onNeedToReloadData()
        showMenuByQueryFilter(etSearch.text.toString())
    }

    override fun onStop() {
        super.onStop()
        presenter.detachView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the presenter through PresenterManager so it can be taken back from this bundle.
        PresenterManager.getInstance().savePresenter(presenter, outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Replaces the presenter only when none is set yet; if PresenterManager returns null, a
        // new one is created instead.
        if (!::presenter.isInitialized) {
            presenter = PresenterManager.getInstance().restorePresenter(savedInstanceState) as AppMenuContract.Presenter? ?: createPresenter()
        }
    }

    override fun displayCustomerLogo(url: String) {
        // Queued on the image view; the SVG branch reads the view's width and height as the target
        // size for transcoding.
        ivCustomerLogo.post {
            // Empty URLs, and URLs of seven or fewer characters, load nothing.
            if (!TextUtils.isEmpty(url) && url.length > 7)
            {
                // A .svg suffix selects a custom Glide pipeline. It decodes the stream with
                // SvgDecoder, transcodes it to a PictureDrawable, attaches SvgSoftwareLayerSetter
                // as the listener and caches the source on disk.
                if (url.endsWith(".svg"))
                {
                    Glide.with(context).using(Glide.buildStreamModelLoader(Uri::class.java, context),
                                              InputStream::class.java).from(Uri::class.java).`as`(
                            SVG::class.java).transcode(SvgDrawableTranscoder().apply {
                        setCustomTranscodedImageSize(ivCustomerLogo.width, ivCustomerLogo.height)
                    },
                                                       PictureDrawable::class.java).sourceEncoder(
                            StreamEncoder()).cacheDecoder(FileToStreamDecoder(
                            SvgDecoder())).decoder(SvgDecoder()).animate(android.R.anim.fade_in).listener(
                            SvgSoftwareLayerSetter<Uri>()).diskCacheStrategy(
                            DiskCacheStrategy.SOURCE).load(Uri.parse(url)).into(ivCustomerLogo)
                }
                else
                {
                    // Any other URL uses Glide's default loading, center-cropped with a fade-in.
                    Glide.with(context).load(url).centerCrop().animate(android.R.anim.fade_in).into(
                            ivCustomerLogo)
                }
            }
        }
    }
}
