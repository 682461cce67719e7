/*
 * Finds helpdesk ticket links in chat message text and replaces them with a bold, theme-colored
 * label showing the ticket ID. It also builds contact and ticket URLs for a subdomain and reports
 * whether integrations on the current agent are enabled. buildTicketLinkText drives the main path:
 * extractTicketUrl picks the first matching link, getTicketIdFromUrl reads the ID from it, and if
 * either returns null the message is left unstyled. The integration checks read the current agent
 * from AgentState.
 */
package com.freshchat.agent.android.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.model.Integration;
import com.freshchat.agent.android.util.helper.AgentState;
import com.freshchat.agent.android.util.helper.MessageHelper;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TicketUrlUtils {

    public static Long getTicketIdFromUrl(URL ticketUrl) {
        Long ticketId = null;
        if (ticketUrl == null) {
            return null;
        }
        try {
            String path = ticketUrl.getPath();
            // The ID is the last path segment; for example, /helpdesk/tickets/42 gives 42. A
            // trailing slash, non-digits or a value above Long.MAX_VALUE make Long.valueOf throw,
            // which is reported and yields null.
            String idStr = path.substring(path.lastIndexOf("/") + 1);
            ticketId = Long.valueOf(idStr);
        } catch (Exception ex) {
            CrashReporter.recordException(ex);
        }
        return ticketId;
    }

    public static URL extractTicketUrl(String msg, MessageHelper.MessageType messageType) {
        if (StringUtils.isBlank(msg)) {
            return null;
        }

        String urlRegex = null;
        if (messageType == MessageHelper.MessageType.FRESHDESK_TICKET_CREATED ||
                messageType == MessageHelper.MessageType.FRESHDESK_APPEND_TICKET) {
            urlRegex = "https://{{account-sub-domain}}.freshdesk.com/helpdesk/tickets/{{ticket-id}}";
            // The template placeholders become regex fragments: the subdomain becomes
            // [a-zA-Z0-9.-]+ and the ticket ID becomes one to twenty digits.
            urlRegex = urlRegex.replace("{{account-sub-domain}}", "[a-zA-Z0-9.-]+");
            urlRegex = urlRegex.replace("{{ticket-id}}", "[0-9]{1,20}");//1000000000000000001 is a 19 digit number
        } else if (messageType == MessageHelper.MessageType.FRESHSERVICE_TICKET_CREATED) {
            urlRegex = "https://{{account-sub-domain}}.freshservice.com/helpdesk/tickets/{{ticket-id}}";
            urlRegex = urlRegex.replace("{{account-sub-domain}}", "[a-zA-Z0-9.-]+");
            urlRegex = urlRegex.replace("{{ticket-id}}", "[0-9]{1,20}");//1000000000000000001 is a 19 digit number
        } else {
            // Other message types have no ticket link to look for, so they return null without
            // logging.
            return null;
        }


        Pattern regexPattern = Pattern.compile(urlRegex);
        Matcher match = regexPattern.matcher(msg);
        String url = null;

        // Only the first match is used. The digit run stops at the first non-digit, so a link
        // ending in /tickets/123abc yields a URL ending in 123.
        if (match.find()) {
            url = match.group(0);
            try {
                return new URL(url);
            } catch (MalformedURLException ex) {
                CrashReporter.recordException(ex);
                return null;
            }
        }

        // Log message with no ticket ID
        CrashReporter.logErrorWithData(ErrorMessageCode.ERROR_TICKET_LINK_NOT_PRESENT, null);
        return null;
    }

    public static SpannableStringBuilder buildTicketLinkText(Context context, String msg, MessageHelper.MessageType messageType) {
        if (context == null || StringUtils.isBlank(msg)) {
            // With no context or no text there is nothing to style, so the message is wrapped
            // unchanged.
            return new SpannableStringBuilder(msg);
        }

        URL ticketUrl = extractTicketUrl(msg, messageType);
        Long ticketId = getTicketIdFromUrl(ticketUrl);

        if (ticketUrl == null || ticketId == null) {
            return new SpannableStringBuilder(msg);
        }

        // The label comes from a string resource, with the app_ticket_id placeholder text replaced
        // by the numeric ID. Every occurrence of the URL in the message is then swapped for this
        // label.
        String result = context.getString(R.string.fch_append_ticket_link);
        result = result.replace(context.getString(R.string.app_ticket_id), String.valueOf(ticketId));

        msg = msg.replace(ticketUrl.toString(), result);

        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(msg);

        // Styling covers only the first occurrence of the label, so if the same label text already
        // appeared earlier in the message, the spans land on that earlier copy.
        int spanStart = msg.indexOf(result);
        int spanEnd = spanStart + result.length();

        TypedValue typedValue = new TypedValue();
        // resolveRefs is true, so a theme attribute that points at a color resource is followed to
        // its final value, which data then holds.
        context.getTheme().resolveAttribute(R.attr.fch_chat_message_text_color_agent, typedValue, true);
        int color = typedValue.data;

        spanBuilder.setSpan(new ForegroundColorSpan(color), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        spanBuilder.setSpan(styleSpan, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanBuilder;
    }

    public static URL buildContactUrl(String subDomain, long contactId) {
        String urlStr = "https://{{account-sub-domain}}.freshdesk.com/contacts/{{contact-id}}";

        // The subdomain is inserted as it is; if the URL cannot be built, the error is reported
        // and null is returned.
        urlStr = urlStr.replace("{{account-sub-domain}}", subDomain);
        urlStr = urlStr.replace("{{contact-id}}", String.valueOf(contactId));

        try {
            return new URL(urlStr);
        } catch (MalformedURLException e) {
            CrashReporter.recordException(e);
            return null;
        }
    }

    public static URL buildTicketUrl(String subDomain, long ticketId) {
        String urlStr = "https://{{account-sub-domain}}.freshdesk.com/helpdesk/tickets/{{ticket-id}}";

        urlStr = urlStr.replace("{{account-sub-domain}}", subDomain);
        urlStr = urlStr.replace("{{ticket-id}}", String.valueOf(ticketId));

        try {
            return new URL(urlStr);
        } catch (MalformedURLException e) {
            CrashReporter.recordException(e);
            return null;
        }
    }

    /**
     * Returns the first integration of the given type from the current agent, or null when there
     * is no agent, no list or no match.
     */
    private static Integration findIntegration(IntegrationType integrationType) {
        if (integrationType == null || AgentState.getInstance().getAgent() == null) {
            return null;
        }

        List<Integration> integrationList = AgentState.getInstance().getAgent().getIntegrations();

        if (CollectionUtils.isNotEmptyCollection(integrationList)) {
            for (Integration integration : integrationList) {
                if (integration.getType() == integrationType) {
                    return integration;
                }
            }
        }

        return null;
    }

    public static boolean isFreshdeskV2Enabled() {
        Integration fdIntegration = findIntegration(IntegrationType.FRESHDESK);
        if (fdIntegration != null) {
            boolean isEnabled = fdIntegration.isEnabled();
            boolean isV2 = StringUtils.equalsNullSafe("V2", fdIntegration.getVersion());

            return isEnabled && isV2;
        }
        return false;
    }

    public static boolean isFreshsalesEnabled() {
        return isIntegrationEnabled(IntegrationType.FRESHSALES);
    }

    /**
     * A null type, a missing agent or a missing integration all read as disabled.
     */
    public static boolean isIntegrationEnabled(IntegrationType integrationType) {
        if (integrationType == null) {
            return false;
        }

        Integration integration = findIntegration(integrationType);

        if (integration != null) {
            return integration.isEnabled();
        }
        return false;
    }
}
