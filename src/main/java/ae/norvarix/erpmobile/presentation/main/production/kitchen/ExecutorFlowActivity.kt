/*
 * Records one flow action for one executor on a batch of scanned orders. onCreate reads the action
 * and the optional executor id from the intent, then starts the badge scanner or the orders
 * scanner. onActivityResult chains a badge scan into the orders scan and hands order codes to
 * addOrdersExecutor. That method sends one AddOrderExecutorInteractor request per order and adds a
 * result row for each. Three counters feed updateProgress, which shows a progress line until every
 * order has answered, then a summary offering another scan.
 */
package ae.norvarix.erpmobile.presentation.main.production.kitchen

import ae.norvarix.erpmobile.R
import ae.norvarix.erpmobile.domain.AccountStorage
import ae.norvarix.erpmobile.domain.Interactor
import ae.norvarix.erpmobile.domain.acm_cake.AddOrderExecutorInteractor
import ae.norvarix.erpmobile.presentation.common.AuthListenerActivity
import ae.norvarix.erpmobile.presentation.common.annotion.Layout
import ae.norvarix.erpmobile.presentation.main.qrscanner.BarcodeScannerActivity
import ae.norvarix.erpmobile.presentation.widget.ScreenPlaceholderView
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import java.util.Date

/**
 * Records an executor's [FlowAction] on orders. The executor comes in "extra_executor_id" or, when
 * it is missing, from a scanned badge; the orders are scanned next, and each one's result is
 * listed as it arrives.
 */
@Layout(id = R.layout.activity_production_executor_flow)
class ExecutorFlowActivity : AuthListenerActivity() {

    /**
     * Passed in "extra_action" by name and sent to the server as the action type.
     */
    enum class FlowAction { START, STOP, COMPLETION }

    companion object {
        const val EXTRA_ACTION = "extra_action"
        const val EXTRA_EXECUTOR_ID = "extra_executor_id"

        private const val RC_BADGE_SCAN = 21
        private const val RC_ORDERS_SCAN = 22
    }

    /**
     * Set once in onCreate from the "extra_action" name; !! throws if the extra is absent, and
     * valueOf throws if it names no FlowAction.
     */
    private lateinit var mAction: FlowAction

    /**
     * Null until the intent or a badge scan supplies it; it must be set before any order is sent.
     */
    private var mExecutorId: String? = null

    /**
     * Per-batch counters, all reset when a scanned batch starts; answered counts successes and
     * failures alike, recorded counts only successes.
     */
    private var mOrdersCount = 0

    private var mRecordedCount = 0

    private var mAnsweredCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mAction = FlowAction.valueOf(intent.getStringExtra(EXTRA_ACTION)!!)
        mExecutorId = intent.getStringExtra(EXTRA_EXECUTOR_ID)
        initViews()

        // Without an executor the badge is scanned first; the orders follow.
        if (mExecutorId == null) {
            startBadgeScanner()
        } else {
            startOrdersScanner()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    private fun initViews() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        // The action's enum name, e.g. "START", doubles as the screen title.
        supportActionBar?.title = mAction.name
        updateSubtitle()
    }

    private fun updateSubtitle() {
        // The subtitle stays empty while the executor is still unknown.
        findViewById<Toolbar>(R.id.toolbar).subtitle = mExecutorId?.let { "Executor #$it" } ?: ""
    }

    private fun startBadgeScanner() {
        findViewById<ScreenPlaceholderView>(R.id.placeholder).showProgress("Scan the executor's badge")
        startActivityForResult(
            Intent(this, BarcodeScannerActivity::class.java).apply {
                putExtra("intent_key_single_scan", true)
                // Asks the scanner for a single code and passes it the pattern "401-" followed by
                // digits to check against.
                putExtra("intent_key_validation_regex", arrayListOf("^(401)-\\d+$"))
            },
            RC_BADGE_SCAN
        )
    }

    private fun startOrdersScanner() {
        findViewById<ScreenPlaceholderView>(R.id.placeholder).showProgress("Scan the orders")
        startActivityForResult(
            Intent(this, BarcodeScannerActivity::class.java).apply {
                putExtra("intent_key_single_scan", false)
                // Asks for multiple codes, checked against the pattern "210-" followed by digits.
                putExtra("intent_key_validation_regex", arrayListOf("^(210)-\\d+$"))
            },
            RC_ORDERS_SCAN
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results of any other request are left to the base class.
        if (requestCode != RC_BADGE_SCAN && requestCode != RC_ORDERS_SCAN) {
            return
        }
        val codes = data?.getStringArrayListExtra("qr_codes")
        // A cancelled scan closes the screen.
        if (resultCode != RESULT_OK || codes.isNullOrEmpty()) {
            finish()
            return
        }
        if (requestCode == RC_BADGE_SCAN) {
            // A badge code is "401-" followed by the executor id.
            mExecutorId = codes.first().removePrefix("401-")
            updateSubtitle()
            startOrdersScanner()
        } else {
            addOrdersExecutor(codes)
        }
    }

    private fun addOrdersExecutor(codes: ArrayList<String>) {
        // Rows from an earlier batch are cleared, so the list shows this batch only.
        findViewById<LinearLayout>(R.id.llResults).removeAllViews()
        mOrdersCount = codes.size
        mRecordedCount = 0
        mAnsweredCount = 0
        // With the counters at zero, three scanned codes show "0 / 3 answered" before any request
        // is sent.
        updateProgress()
        // Every order is stamped with the same time.
        val actionDate = Date()
        // Each prefix is stripped to leave the bare order id.
        codes.forEach { code ->
            addOrderExecutor(code.removePrefix("210-"), actionDate)
        }
    }

    private fun addOrderExecutor(orderId: String, actionDate: Date) {
        // Inflated with the container as parent so its layout params apply, then attached by
        // addView so the row is listed before the request starts.
        val tvResult = layoutInflater.inflate(R.layout.item_order_status, findViewById(R.id.llResults), false) as TextView
        tvResult.text = "Order #$orderId: sending…"
        findViewById<LinearLayout>(R.id.llResults).addView(tvResult)

        val userCredential = AccountStorage.getInstance().userCredential
        // The executor id is non-null here because the orders scanner starts only after the intent
        // or a badge scan has supplied it.
        val input = AddOrderExecutorInteractor.Input(
            userCredential.erpLink,
            userCredential.token,
            orderId,
            mExecutorId!!,
            mAction.name,
            actionDate
        )
        // Each request updates its own row and the shared counters when it answers, in whatever
        // order the answers arrive.
        AddOrderExecutorInteractor().load(input, object : Interactor.OnLoadListener<Any> {
            override fun onLoadFinished(result: Any) {
                tvResult.text = "Order #$orderId: ${mAction.name} recorded"
                mRecordedCount++
                mAnsweredCount++
                updateProgress()
            }

            override fun onFail(throwable: Throwable) {
                tvResult.text = "Order #$orderId: failed (${throwable.message})"
                // A failure counts as answered but not recorded, so a batch can end as, say, "2 of
                // 3 orders recorded".
                mAnsweredCount++
                updateProgress()
            }
        })
    }

    private fun updateProgress() {
        // Progress is shown while answers are outstanding. Once all have answered, the summary
        // appears with a button that starts another orders scan for the same executor and action.
        if (mAnsweredCount < mOrdersCount) {
            findViewById<ScreenPlaceholderView>(R.id.placeholder).showProgress("$mAnsweredCount / $mOrdersCount answered")
        } else {
            findViewById<ScreenPlaceholderView>(R.id.placeholder).showInfo(
                "$mRecordedCount of $mOrdersCount orders recorded", "Scan more orders"
            ) { startOrdersScanner() }
        }
    }
}
