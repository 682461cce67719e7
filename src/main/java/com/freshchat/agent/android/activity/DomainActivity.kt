/*
 * Runs the helpdesk-URL entry screen that comes before login. It hosts a LoginFragment and
 * supplies its labels, icons and callbacks through the LoginScreenContract overrides, then reacts
 * to what the user types. Typed text is stored in DomainViewModel.domainUrl. On submit the text is
 * validated and checked against network state, then resolved to a region domain through LiveData
 * and saved, after which login opens and a conversation is launched. Login metadata from the view
 * model fills the fragment's domain list, and a network broadcast reloads that metadata once
 * connectivity returns.
 */
package com.freshchat.agent.android.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.analytics2.EventTracker
import app.login.LoginNavigator
import app.login.LoginScreenContract
import app.ui.BroadcastAwareActivity
import autherrors.AuthException
import com.freshchat.agent.android.R
import com.freshchat.agent.android.reqres.model.LoginMetaResponse
import com.freshchat.agent.android.util.AppAlertDialog
import com.freshchat.agent.android.util.AppLogger
import com.freshchat.agent.android.util.ConversationLauncher
import com.freshchat.agent.android.util.ErrorMessageCode
import com.freshchat.agent.android.util.LiveDataUtils
import com.freshchat.agent.android.util.NetworkUtils
import com.freshchat.agent.android.util.StringUtils
import com.freshchat.agent.android.util.UiHelper
import com.freshchat.agent.android.util.UrlUtils
import com.freshchat.agent.android.util.helper.SupportSdkHelper
import com.freshchat.agent.android.viewmodel.DomainViewModel
import com.dorvalin.login.LoginFragment

class DomainActivity : BroadcastAwareActivity(), LoginScreenContract {
    /**
     * Each access asks ViewModelProvider, which returns the one instance scoped to this activity,
     * so state such as domainUrl is shared by all the callbacks below and survives configuration
     * changes.
     */
    private val viewModel: DomainViewModel
        get() = DomainViewModel::class.java.let { ViewModelProvider(this).get(it) }

    /**
     * Looked up on every access rather than cached; the cast fails if the layout has no
     * LoginFragment under this id, so it works only after setContentView has run.
     */
    private val loginFragment: LoginFragment
        get() =
            supportFragmentManager.findFragmentById(R.id.domain_login_fragment) as LoginFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_domain)
        // Both steps reach the fragment or the view model's LiveData, so they must follow
        // setContentView.
        applySavedDomain()
        loadLoginMeta()
    }

    private fun launchLogin() {
        // Reads the domain last stored by the text callbacks; the view model normalizes it before
        // it is passed on together with the auth URL.
        var domain = viewModel.domainUrl
        try {
            ConversationLauncher.launchConversation(this@DomainActivity, viewModel.normalizeHelpdeskUrl(domain),viewModel.getAuthUrl())
        } catch (e: AuthException) {
            UiHelper.showToastResource(this@DomainActivity, ErrorMessageCode.ERROR_NO_INTERNET_CONNECTION.errorMessageRes)
        }
    }

    private fun loadLoginMeta() {
        // Every emission of loginMeta goes to handleLoginMeta, including the ones that follow a
        // reloadLoginMetaIfNeeded call.
        LiveDataUtils.observeLiveData(this, viewModel.loginMeta) { response ->
            handleLoginMeta(response)
        }
    }

    private fun handleLoginMeta(response: LoginMetaResponse?) {
        // A null response, null domains or an empty list leaves the fragment's domain list
        // unchanged; the non-null assertion below relies on this check.
        if (response?.domains?.isNotEmpty() == true) {
            loginFragment.setAvailableDomains(response.domains!!)
        }
    }

    override fun getFieldsDetails(): LoginScreenContract.LoginFieldsDetails {
        // Supplies the fragment's static content; the two empty strings leave those slots without
        // text.
        return LoginScreenContract.LoginFieldsDetails(
            R.drawable.img_logo_app,
            "",
            getString(R.string.helpdesk_url),
            getString(R.string.helpdesk_url_hint),
            getString(R.string.forgot_helpdesk_url),
            getString(R.string.alert_next),
            getString(R.string.need_help),
            ""
        )
    }

    override fun getNeedHelpDetails(): LoginScreenContract.LoginNeedHelpDetails {
        return LoginScreenContract.LoginNeedHelpDetails(
            R.drawable.ic_faq,
            R.drawable.ic_contact_us,
            getString(R.string.login_need_help_title),
            getString(R.string.login_need_help_description),
            "${getString(R.string.domain_call)} ",
            getString(R.string.login_need_help_here),
            getString(R.string.login_need_help_divider_text),
            getString(R.string.login_need_help_chat_wth_us),
            R.drawable.ic_open,
            ""
        )
    }

    override fun getDomainEvents(): () -> Unit {
        return {
            // The click event is logged before the FAQ screen opens.
            EventTracker.logEventByName(this, "login_faq_click")
            SupportSdkHelper.getInstance().showFaqs(this)
        }
    }

    private fun showErrorDialog() {
        AppAlertDialog.newBuilder(activityContext)
            .setTitle(R.string.login_no_internet_title)
            .setPositiveText(R.string.msg_alert_dialog_ok)
            .setPositiveListener { dialog, _ ->
                dialog.dismiss()
            }
            .build()
            .show()
    }

    override fun getFieldErrors(): (String) -> Unit {
        // Only records the TLD the user picked; nothing on screen changes.
        return { selectedTld ->
            EventTracker.logTldSelected(this, selectedTld)
        }
    }

    override fun getNavigationEvents(): () -> Unit {
        return {
            EventTracker.logEventByName(this, "login_support_chat_click")
            SupportSdkHelper.getInstance().showTaggedConversations(this)
        }
    }

    override fun getSuggestionsFlow(): () -> Unit {
        return {
            // Opens FindDomainActivity on top of this screen without finishing it.
            val findDomainIntent = Intent(this, FindDomainActivity::class.java)
            startActivity(findDomainIntent)
        }
    }

    /**
     * Runs when the user submits a helpdesk URL. The checks run in a fixed order: a validation
     * error marks the field, then a missing network shows a dialog, and only when both pass does
     * the region lookup start behind a loading dialog.
     */
    override fun getUsernameErrors(): (String) -> Unit {
        return { domain ->
            viewModel.domainUrl = domain
            val error = viewModel.validateHelpdeskUrl(domain)
            var isNetworkAvailable = NetworkUtils.isNetworkAvailable(this@DomainActivity)
            if (error != null) {
                val errorMessage = getString(error.errorMessageRes)
                loginFragment.setError(true, errorMessage)
            } else if (!isNetworkAvailable) {
                showErrorDialog()
            } else {
                val alertDialog = UiHelper.showLoading(this@DomainActivity, false)
                // Any earlier field error is cleared before the lookup starts.
                loginFragment.setError(false, "")
                LiveDataUtils.observeLiveData(this@DomainActivity, viewModel.fetchRegionDomain(domain, this)) { result ->
                    if (result == null) return@observeLiveData
                    alertDialog.dismiss()
                    if (!result.isSuccess) {
                        val errorMessageCodes = result.errorMessageCodes
                        when (errorMessageCodes) {
                            // An invalid-URL result is logged and shown on the field itself, any
                            // other code goes to a toast, and a failure without a code shows
                            // nothing.
                            ErrorMessageCode.ERROR_HELPDESK_URL_INVALID -> {
                                AppLogger.logError("HOTLINE", result.errorMessageCodes.getErrorMessage(this))
                                loginFragment.setError(true, getString(errorMessageCodes.errorMessageRes))
                            }
                            null -> {
                            }
                            else -> UiHelper.showToastResource(this@DomainActivity, errorMessageCodes.errorMessageRes)
                        }
                        return@observeLiveData
                    }
                    // The region domain is saved before login opens. LoginNavigator receives the
                    // input with its scheme removed by UrlUtils, and launchLogin then uses the
                    // view model's normalized form.
                    viewModel.saveDomainFromRegion(result)
                    val strippedInput = UrlUtils.stripScheme(domain)
                    LoginNavigator.openLogin(this@DomainActivity, strippedInput)
                    launchLogin()
                }
            }
        }
    }

    override fun getDomainErrors(): (String) -> Unit {
        // Keeps domainUrl in step with each text it receives and clears the field error once that
        // text is blank; non-blank text leaves any error in place.
        return { domainText ->
            viewModel.domainUrl = domainText
            if (StringUtils.isBlank(domainText)) {
                loginFragment.setError(false, "")
            }
        }
    }

    override fun getActions(): Array<String> {
        // The one action handled in onActionReceived; the two strings must match for the reload to
        // happen.
        return arrayOf("ACTION_NETWORK_STATE_UPDATED")
    }

    override fun onActionReceived(context: Context?, intent: Intent?) {
        if (intent == null) return
        val action = intent.action
        if (action != null && StringUtils.isNotBlank(action)) {
            when (action) {
                "ACTION_NETWORK_STATE_UPDATED" -> {
                    // Reloads only when the network is actually available; the view model decides
                    // whether a reload is needed at all.
                    if (NetworkUtils.isNetworkAvailable(this)) {
                        viewModel.reloadLoginMetaIfNeeded()
                    }
                }
            }
        }
    }

    override fun shouldRegisterNetworkReceiver(): Boolean {
        return true
    }

    private fun applySavedDomain() {
        // A null or blank cached domain leaves the field as the layout created it.
        val savedDomain = viewModel.getCachedDomain()
        if (savedDomain != null && StringUtils.isNotBlank(savedDomain)) {
            loginFragment.setDomainText(savedDomain)
        }
    }

}
